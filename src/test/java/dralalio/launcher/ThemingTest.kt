/*
 * Tests the launcher context's theming manager, reached as hub.themingManager. Colour dialogs are
 * opened from Display settings or by calling the manager directly, and their rows are tapped by
 * label. Each choice is checked in up to three places: stored int or boolean preferences,
 * AppCompat's process-wide default night mode, and the summaries or theme resource ids the manager
 * returns. Some choices recreate the home activity, so hub.activity is read again afterwards and
 * compared by identity to tell whether that happened. Two pieces of AppCompat static state are
 * reset around every test.
 */
package dralalio.launcher

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Binder
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import app.resources.ScrollbarPosition
import app.resources.ThemingManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.Taps.checked
import dralalio.launcher.Taps.hub
import dralalio.launcher.Taps.label
import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Tall enough for every Display entry to be laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ThemingTest {
    /**
     * Robolectric keeps the windows of earlier tests' activities, so AppCompat still counts them
     * and would recreate them on a night mode change here; they are forgotten.
     */
    @Before
    fun forgetEarlierActivities() {
        // getDeclaredField reads a private static field, and setting isAccessible lets get(null)
        // read its collection. If the field is absent, NoSuchFieldException fails every test here
        // in setup.
        val delegates = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
        (delegates.apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    /**
     * AppCompat keeps its night mode across tests: left at "no", as a new launcher sets it, so the
     * next test's start changes nothing.
     */
    @After
    fun dayAgain() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

    @Test
    fun colourDialogsStoreTheirModesAndSummaries() {
        val settings = Taps.openDisplaySettings()
        val hub = settings.hub
        val theming = hub.themingManager
        val prefs = hub.preferences
        Taps.tap(settings, "Text color")
        assertEquals(listOf("Automatic", "Light", "Dark"), Taps.rows(settings).map { it.label() })
        // Before any choice the mode is automatic, and the summary adds the colour in effect after
        // a middle dot, here Light.
        assertEquals("Automatic · Light", theming.getTextColorSummary().toString())
        Taps.tap(settings, "Light")
        // Light is stored as 1 and the summary drops the Automatic prefix. The text dialog applies
        // on the row tap alone, with no OK.
        assertEquals(1, prefs.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0))
        assertEquals("Light", theming.getTextColorSummary().toString())

        Taps.tap(settings, "Background color")
        val rows = Taps.rows(settings)
        assertEquals(listOf("System", "Hybrid", "Dark", "Light", "Use black\nBlack instead of dark gray backgrounds"),
            rows.map { it.label() })
        // System, the first row, is checked by default and the black switch is off.
        assertEquals(listOf(true, false, false, false, false), rows.map { it.checked() })
        Taps.tap(settings, "Dark")
        Taps.tap(settings, "OK")
        // The background dialog applies only on OK: Dark is stored as 2 and sets the default night
        // mode to MODE_NIGHT_YES.
        assertEquals(2, prefs.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", theming.getBackgroundColorSummary().toString())

        // The black switch recreates an activity that is in night mode.
        val night = hub.activity
        assertTrue(ThemingManager.isNightMode(night))
        // The dialog is opened on the night-mode activity itself, passed as a WeakReference as the
        // method requires.
        theming.showBackgroundColorDialog(WeakReference(night))
        Taps.tap(night, "Use black")
        Taps.tap(night, "OK")
        assertTrue(prefs.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false))
        // Turning black on while in night mode recreates the activity, so hub.activity is now a
        // new instance.
        assertNotSame(night, hub.activity)
        assertEquals("Dark · Use black", theming.getBackgroundColorSummary().toString())
        // With black on, all three theme getters return their Black variants.
        assertEquals(listOf(R.style.BaseHomeTheme_Extras_Colors_Black, R.style.SettingsTheme_Black, R.style.DetailsTheme_Black),
            listOf(theming.getBaseHomeThemeRes(), theming.settingsThemeRes, theming.getDetailsTheme()))
    }

    @Test
    fun nightModeFollowsModeSystemAndWallpaper() {
        val hub = Taps.startHome().hub
        val prefs = hub.preferences
        // Reopens the dialog on whichever activity is current, because an earlier choice may have
        // recreated it, and returns the night mode set after OK.
        fun choose(label: String): Int {
            hub.themingManager.showBackgroundColorDialog(WeakReference(hub.activity))
            Taps.tap(hub.activity, label)
            Taps.tap(hub.activity, "OK")
            return AppCompatDelegate.getDefaultNightMode()
        }
        prefs.edit { putBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", true) }
        // With the wallpaper marked as dark, Hybrid follows it and gives night. System gives NO
        // because the device does not yet have the night qualifier.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, choose("Hybrid"))
        // With a system night mode, "System" ignores the wallpaper and follows the system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, choose("System"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, choose("Dark"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, choose("Light"))
        prefs.edit { putBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false) }
        // With a light wallpaper, Hybrid gives NO.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, choose("Hybrid"))
        // Adds the night qualifier to the device configuration, so System now returns
        // FOLLOW_SYSTEM instead of a fixed mode.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, choose("System"))
    }

    @Test
    fun textColourRefreshesThemesOnlyWhenItFlips() {
        val hub = Taps.startHome().hub
        val theming = hub.themingManager
        // Text colour applies on the row tap alone, with no OK button.
        fun choose(label: String) {
            theming.showTextColorDialog()
            Taps.tap(hub.activity, label)
        }
        val first = hub.activity
        choose("Light")
        // Light is the colour already in effect, so nothing flips and the same activity stays.
        assertSame(first, hub.activity)
        // The home list's rows take the theme's text colour.
        fun rowColor() = Taps.find(hub.activity, "Launcher")!!.currentTextColor
        val light = rowColor()
        choose("Dark")
        val second = hub.activity
        assertNotSame(first, second)
        // Switching to Dark flips the colour and recreates the activity: row text goes from white
        // to on_background_light, and the base theme becomes the DarkText variant.
        assertEquals(listOf(Color.WHITE, second.getColor(R.color.on_background_light)), listOf(light, rowColor()))
        assertEquals(R.style.BaseHomeTheme_Extras_Colors_DarkText, theming.getBaseHomeThemeRes())
        // Automatic with a dark-text wallpaper keeps dark text: nothing flips.
        hub.preferences.edit { putBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", true) }
        choose("Automatic")
        assertSame(second, hub.activity)
        // The summary shows the colour in effect, Dark, after the middle dot.
        assertEquals("Automatic · Dark", theming.getTextColorSummary().toString())
    }

    @Test
    fun wallpaperColoursAreStoredAndPublishedOnResume() {
        // The controller is kept so the test can drive pause and resume itself.
        val controller = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        Taps.idle()
        val hub = controller.get().hub
        val theming = hub.themingManager
        val prefs = hub.preferences
        val seen = ArrayList<ScrollbarPosition>()
        // observeForever needs no lifecycle owner, so seen collects every value published during
        // the test.
        theming.wallpaperData.observeForever { seen += it }
        val wallpapers = WallpaperManager.getInstance(controller.get())
        // Sets an 8 by 8 wallpaper of one colour, then pauses and resumes the activity so the
        // resume path reads the new wallpaper.
        fun resumeWith(color: Int) {
            wallpapers.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })
            controller.pause().resume()
            Taps.idle()
        }
        resumeWith(Color.BLACK)
        // On resume the system wallpaper id is stored and a black wallpaper is marked as a dark
        // background. The dark-text key is left absent rather than stored as false.
        assertEquals(wallpapers.getWallpaperId(WallpaperManager.FLAG_SYSTEM),
            prefs.getInt("dralalio.launcher.key.WALLPAPER_ID", -1))
        assertTrue(prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false))
        assertFalse(prefs.contains("dralalio.launcher.key.WALLPAPER_DARK_TEXT"))
        val black = theming.getWallpaperInfoValue()
        assertEquals(Color.BLACK, black.first)
        // The value from getWallpaperInfoValue, whose first item is the wallpaper colour, is also
        // the last one published to observers.
        assertEquals(black, seen.last())
        val fab = hub.activity.findViewById<FloatingActionButton>(R.id.large_fab)
        // With a black wallpaper, the large button's background tint is black and its icon tint is
        // white.
        assertEquals(listOf(Color.BLACK, Color.WHITE), listOf(fab.backgroundTintList, fab.supportImageTintList).map { it?.defaultColor })
        // The tap is sent to the wallpaper manager as a COMMAND_TAP at the given point, and the
        // shadow records it for the check.
        theming.sendWallpaperTap(Binder(), Point(3, 4))
        val tap = shadowOf(wallpapers).wallpaperCommandRecords.last()
        assertEquals(listOf(WallpaperManager.COMMAND_TAP, 3, 4), listOf(tap.action, tap.x, tap.y))

        // Observers holding an info set by hand keep it; the next colours are only stored.
        val custom = ScrollbarPosition(1, 2)
        theming.setWallpaperInfo(custom)
        val home = hub.activity
        // A white wallpaper stores dark text, which flips the text colour and so recreates the
        // home activity.
        resumeWith(Color.WHITE)
        assertEquals(listOf(Color.WHITE, home.getColor(R.color.on_background_light)),
            theming.getWallpaperInfoValue().let { listOf(it.first, it.second) })
        // The stored info follows the new wallpaper, but the observed value stays the one set by
        // hand.
        assertEquals(custom, theming.wallpaperData.value)
        assertTrue(prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false))
        assertTrue(theming.isDarkText())
        assertNotSame(home, hub.activity)
    }

    @Test
    fun wallpaperEntryStartsThePickerOrSaysWhyNot() {
        val settings = Taps.openDisplaySettings()
        Taps.tap(settings, "Wallpaper")
        val intent = shadowOf(settings.application).nextStartedActivity
        // The picker intent is implicit, with no package, and carries an offset extra of 1 and a
        // flavor string. It has NEW_TASK set, and its source bounds are not empty.
        assertEquals(Intent.ACTION_SET_WALLPAPER, intent.action)
        assertEquals(1, intent.getIntExtra("com.android.launcher3.WALLPAPER_OFFSET", 0))
        assertEquals("focus_wallpaper", intent.getStringExtra("com.android.launcher3.WALLPAPER_FLAVOR"))
        assertNull(intent.`package`)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertTrue(intent.sourceBounds!!.width() > 0)

        // With activity checking on, a start that no activity can resolve fails, and the launcher
        // shows a toast instead.
        shadowOf(settings.application).checkActivities(true)
        Taps.tap(settings, "Wallpaper")
        assertEquals("No app can set the wallpaper", ShadowToast.getTextOfLatestToast())
        // Once the device forbids setting a wallpaper, a tap shows a different toast.
        shadowOf(WallpaperManager.getInstance(settings)).setIsSetWallpaperAllowed(false)
        Taps.tap(settings, "Wallpaper")
        assertEquals("Setting the wallpaper is not allowed on this device", ShadowToast.getTextOfLatestToast())
    }
}
