/*
 * Robolectric tests for the launcher's icon settings: the shape dialog, the icon pack dialog and
 * its Dots preview behind the purchase check, the per-app icon dialog, and the IconManager helpers
 * for bitmaps, densities, sizes and shape paths. The tests drive the real display settings screen
 * through the Taps helpers, then check the shared preferences the dialogs write. They also count
 * "icon_cache_invalidated" entries in the Analytics log to see whether icons were reloaded.
 */
package dralalio.launcher

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.DisplayMetrics
import android.widget.ImageView
import androidx.core.content.edit
import androidx.test.core.app.ApplicationProvider
import billing.BillingStore
import dralalio.launcher.Taps.checked
import dralalio.launcher.Taps.hub
import dralalio.launcher.Taps.icon
import dralalio.launcher.Taps.label
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.icon.IconBitmapDrawable
import dralalio.launcher.icon.IconManager
import dralalio.launcher.icon.IconPackDialogFactory
import dralalio.launcher.icon.IconPackFactory
import dralalio.launcher.icon.IconPackInfo
import dralalio.launcher.util.SwitchCaseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IconsTest {
    /**
     * Tests write these shared launcher preferences directly to set up state, and read them back
     * to see what a dialog stored.
     */
    private val prefs = ApplicationProvider.getApplicationContext<LauncherApplication>().launcherContext.preferences

    /**
     * Counts the cache invalidations logged under the Analytics tag. A real shape change should
     * log exactly one, and a choice that leaves the path unchanged should log none.
     */
    private fun invalidations() = ShadowLog.getLogsForTag("Analytics").count { it.msg == "icon_cache_invalidated" }

    @Test
    fun shapeDialogStoresTheNewShapeAndReloadsIcons() {
        // With no icon pack stored, the dialog shows the pack-independent shapes, and Squircle is
        // checked as the default.
        val settings = Taps.openDisplaySettings()
        val app = settings.hub.appCatalog.apps().first()!!
        Taps.tap(settings, "Icon shape")
        val rows = Taps.rows(settings)
        assertEquals(listOf("Circle", "Squircle\nDefault", "Rounded square", "System"), rows.map { it.label() })
        assertEquals(listOf(false, true, false, false), rows.map { it.checked() })
        // Shape previews load asynchronously, so the test waits for the first three rows. "System"
        // never gets a preview.
        Taps.waitFor { rows.take(3).all { it.icon() != null } }
        assertNull(rows[3].icon())
        assertNull(Taps.find(settings, "Your icon pack decides the shape of its icons."))

        // A red ColorDrawable marks the app's current icon. Once the shape changes and icons
        // reload, the icon is no longer a ColorDrawable.
        app.icon = ColorDrawable(Color.RED)
        Taps.tap(settings, "Rounded square")
        // Picking "Rounded square" stores 4 as the shape id and also stores its SVG-style path,
        // which IconManager then serves.
        assertEquals(4, prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 0))
        val path = "M50,0L80,0 A20,20,0,0 1 100,20 L100,80 A20,20,0,0 1 80,100 L20,100 A20,20,0,0 1 0,80 L 0,20 A20,20,0,0 1 20,0z"
        assertEquals(path, prefs.getString("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH", null))
        assertEquals(path, IconManager.getShapePathString().get())
        assertEquals(1, invalidations())
        assertFalse(app.icon is ColorDrawable)
        // Four sides of 60 and four quarter circles of radius 20.
        assertEquals(240 + Math.PI * 40, PathMeasure(IconManager.loadShapePath(), false).length.toDouble(), 0.5)
    }

    /**
     * Changing the shape id without changing the effective path must neither write a path nor
     * invalidate the icon cache.
     */
    @Test
    fun aShapeWithTheSamePathChangesNothing() {
        // Circle stored before any path was: the path in use is still the squircle's.
        prefs.edit { putInt("dralalio.launcher.key.ICON_SHAPE", 2).putString("dralalio.launcher.key.ICON_PACK_PACKAGE", "~dots~") }
        val settings = Taps.openDisplaySettings()
        // As loading the home icons does; their cache can outlive a test.
        settings.hub.iconManager.loadIconPack()
        // A stored pack ("~dots~") makes the dialog add the hint that the pack decides the shape.
        Taps.tap(settings, "Icon shape")
        assertNotNull(Taps.find(settings, "Your icon pack decides the shape of its icons."))
        Taps.tap(settings, "Squircle")
        // Squircle's id (3) replaces the stored circle id (2). Since the path in use was already
        // the squircle's, no path key is written.
        assertEquals(3, prefs.getInt("dralalio.launcher.key.ICON_SHAPE", 0))
        assertFalse(prefs.contains("dralalio.launcher.key.ADAPTIVE_ICON_SHAPE_PATH"))
        assertEquals(0, invalidations())
    }

    /**
     * Registers a fake installed package whose activity answers the THEMES intent, with label
     * "Mono Pack" and a blue app icon, so the pack dialog can list it.
     */
    private fun installPack() {
        val packageManager = shadowOf(ApplicationProvider.getApplicationContext<LauncherApplication>().packageManager)
        packageManager.installPackage(PackageInfo().apply {
            packageName = "org.example.pack"
            applicationInfo = ApplicationInfo().apply { packageName = "org.example.pack"; nonLocalizedLabel = "Mono Pack" }
        })
        val component = ComponentName("org.example.pack", "org.example.pack.Themes")
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter("org.adw.launcher.THEMES"))
        packageManager.setApplicationIcon("org.example.pack", ColorDrawable(Color.BLUE))
    }

    @Test
    fun iconPackDialogListsThePacksAndStoresTheChosenOne() {
        installPack()
        val settings = Taps.openDisplaySettings()
        Taps.tap(settings, "Icon pack")
        val rows = Taps.rows(settings)
        // "More" is an action row, not a pack, so it has no checked state (null).
        assertEquals(listOf("Default", "Dots", "Mono Pack", "More"), rows.map { it.label() })
        assertEquals(listOf(true, false, false, null), rows.map { it.checked() })
        Taps.waitFor { rows.all { it.icon() != null } }
        Taps.tap(settings, "Mono Pack")
        // Choosing a pack stores both its package name and its label.
        assertEquals("org.example.pack", prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null))
        assertEquals("Mono Pack", prefs.getString("dralalio.launcher.key.ICON_PACK_LABEL", null))
        // Mono Pack has no app filter: it lists no app, so each keeps its own icon.
        assertNull(settings.hub.iconManager.loadIconPack()!!.getIcon(settings.hub.appCatalog.apps().first()!!))
        Taps.tap(settings, "Icon pack")
        Taps.tap(settings, "More")
        // The "More" row opens a market search for icon packs.
        assertEquals("market://search?q=icon%20pack", shadowOf(settings.application).nextStartedActivity.dataString)
    }

    /**
     * Picking the current pack writes nothing. Dots first shows a preview that asks for an unlock,
     * and only applies once the purchase flag is set.
     */
    @Test
    fun dotsPreviewsBehindTheUnlockCheck() {
        // A label left without a package shows whether "~none~" was applied again.
        prefs.edit { putString("dralalio.launcher.key.ICON_PACK_LABEL", "left") }
        // A stored label with no package means no pack is in use, so "Default" is already the
        // current choice.
        val settings = Taps.openDisplaySettings()
        Taps.tap(settings, "Icon pack")
        Taps.tap(settings, "Default")
        // The label is still "left", which shows that choosing the already active default pack did
        // not write "~none~" again.
        assertEquals("left", prefs.getString("dralalio.launcher.key.ICON_PACK_LABEL", null))

        Taps.tap(settings, "Icon pack")
        Taps.tap(settings, "Dots")
        // Lets the preview load the first app's label and icon.
        Taps.idle(1000)
        val app = settings.hub.appCatalog.apps().first()!!
        assertNotNull(Taps.find(settings, app.label.toString()))
        assertNotNull(settings.findViewById<ImageView>(R.id.icon_image_view).drawable)
        assertNull(Taps.find(settings, "Apply"))
        assertNotNull(Taps.find(settings, "Unlock all features"))
        // Cancel leaves the preview, returns to the pack list, and stores no pack.
        Taps.tap(settings, "Cancel")
        assertEquals("Default", Taps.rows(settings).first().label())
        assertNull(prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null))

        BillingStore.setPurchasedForTest(true)
        try {
            Taps.tap(settings, "Dots")
            Taps.tap(settings, "Apply")
            assertEquals("~dots~", prefs.getString("dralalio.launcher.key.ICON_PACK_PACKAGE", null))
            // Applying closed the preview and brought the list back.
            assertNull(Taps.find(settings, "Apply"))
            assertEquals("Dots", Taps.rows(settings)[1].label())
        } finally {
            BillingStore.setPurchasedForTest(false)
        }
    }

    /**
     * The per-app icon dialog stores its choice under a key built from the app's id.
     */
    @Test
    fun oneAppsIconGoesToTheIconUpdater() {
        val home = Taps.startHome()
        val hub = home.hub
        val app = hub.appCatalog.apps().first()!!
        val key = "dralalio.launcher.key.CUSTOM_ICON_${app.itemKey.id}"
        // Pack infos whose package and label are both "~none~" or "~reset~". They appear in the
        // dialog by those names.
        val packs = listOf("~none~", "~reset~").map { IconPackInfo(it, it) }
        val factory = IconPackDialogFactory(hub, packs, IconPackFactory(hub), app, "org.example.pack")
        factory.showIconPackDialog()
        // "~none~" stores "none" for this app, while "~reset~" removes the app's key entirely.
        Taps.tap(home, "~none~")
        assertEquals("none", prefs.getString(key, null))
        factory.showIconPackDialog()
        Taps.tap(home, "~reset~")
        assertFalse(prefs.contains(key))
    }

    @Test
    fun iconImagesRoundTripAndScale() {
        val icons = Taps.startHome().hub.iconManager
        // A 3×2 bitmap with one red pixel lets the round trip check both the size and the pixel
        // data.
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }
        val decoded = IconManager.decodeBitmapIcon(IconManager.encodeBitmap(bitmap))!!.getIconBitmap()
        assertEquals(listOf(3, 2, Color.RED), listOf(decoded.width, decoded.height, decoded.getPixel(1, 1)))
        assertNull(IconManager.decodeBitmapIcon(null))

        assertNull(IconManager.toBitmap(null))
        // Bitmap-backed drawables hand back their own bitmap instance rather than a copy.
        assertSame(bitmap, IconManager.toBitmap(IconBitmapDrawable(bitmap)))
        assertSame(bitmap, IconManager.toBitmap(BitmapDrawable(null, bitmap)))
        val sized = ShapeDrawable().apply { intrinsicWidth = 5; intrinsicHeight = 4 }
        assertEquals(listOf(5, 4), IconManager.toBitmap(sized)!!.let { listOf(it.width, it.height) })
        // A ColorDrawable has no intrinsic size (-1), and toBitmap then falls back to a 1×1
        // bitmap.
        assertEquals(listOf(1, 1), IconManager.toBitmap(ColorDrawable(Color.RED))!!.let { listOf(it.width, it.height) })

        // 72 maps to DENSITY_HIGH, and 1000 maps to the highest bucket, DENSITY_XXXHIGH.
        assertEquals(DisplayMetrics.DENSITY_HIGH, IconManager.densityForIconSize(72))
        assertEquals(DisplayMetrics.DENSITY_XXXHIGH, IconManager.densityForIconSize(1000))

        // Size settings -1 to 6 map to 36 + 4·setting: -1 gives 32, 0 gives 36, and 6 gives 60.
        // Any value outside that range throws SwitchCaseException.
        assertEquals(listOf(32, 36, 40, 44, 48, 52, 56, 60), (-1..6).map { icons.resolveIconSize(it) })
        listOf(-2, 7).forEach { assertThrows(SwitchCaseException::class.java) { icons.resolveIconSize(it) } }

        // Shape paths are drawn in a 100×100 box whose bounds start at the origin.
        val bounds = RectF().also { IconManager.loadShapePath().computeBounds(it, true) }
        assertEquals(RectF(0f, 0f, 100f, 100f), bounds)
        // The default squircle: four cubic quarters.
        assertEquals(338.0, PathMeasure(IconManager.loadShapePath(), false).length.toDouble(), 0.5)
    }
}
