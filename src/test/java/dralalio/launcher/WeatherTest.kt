/*
 * Drives the weather settings and the weather manager as a user would, under Robolectric, with
 * geocoder answers taken from a fixed list. setUp resets that list to two Paris entries, only one
 * of which has coordinates, and turns the location feature on. The tests then open settings
 * through UserSteps, tap rows by their text, and check the manager's saved location, summary,
 * units and icons. UserSteps idles the main looper around each tap, and waitFor polls for results
 * that arrive later. Some tests change the default locale, and tearDown restores it.
 */
package dralalio.launcher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import dralalio.launcher.UserSteps.checkedRows
import dralalio.launcher.UserSteps.click
import dralalio.launcher.UserSteps.idle
import dralalio.launcher.UserSteps.listRows
import dralalio.launcher.UserSteps.openSettings
import dralalio.launcher.UserSteps.startHome
import dralalio.launcher.UserSteps.texts
import dralalio.launcher.UserSteps.views
import dralalio.launcher.UserSteps.waitFor
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.weather.SavedLocation
import dralalio.launcher.weather.WeatherAdapter
import dralalio.launcher.weather.WeatherManager
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * The shadows setting makes Robolectric use Places for Geocoder in every test of this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WeatherTest.Places::class])
class WeatherTest {
    /**
     * The geocoder's answers for a run: a place search by feature name, a reverse lookup by
     * coordinates. Robolectric's own geocoder shadow keeps answers per instance, and the manager
     * makes a new Geocoder for each lookup.
     */
    @Implements(Geocoder::class)
    class Places {
        /**
         * Static, so every Geocoder instance shares the same answers; setUp resets both fields
         * before each test.
         */
        companion object {
            val known = ArrayList<Address>()
            var present = true

            /**
             * Static because Geocoder.isPresent is static; returning false makes the app act as if
             * the device has no geocoder.
             */
            @JvmStatic @Implementation fun isPresent() = present
        }

        /**
         * Matches on feature name alone, so a search for Paris returns both Paris entries, capped
         * at max.
         */
        @Implementation fun getFromLocationName(name: String, max: Int) = known.filter { it.featureName == name }.take(max)

        /**
         * Only entries whose latitude is set and whose coordinates are exactly equal match, so a
         * reverse lookup of 48.85, 2.35 finds the first Paris entry and any other pair finds
         * nothing.
         */
        @Implementation fun getFromLocation(lat: Double, lon: Double, max: Int) =
            known.filter { it.hasLatitude() && it.latitude == lat && it.longitude == lon }.take(max)
    }

    private val app = ApplicationProvider.getApplicationContext<LauncherApplication>()
    /**
     * These are getters, not stored values, so each use reads the launcher context and its weather
     * manager afresh.
     */
    private val hub get() = app.launcherContext
    private val weather get() = hub.weatherManager
    /**
     * Captured when the test instance is built, before any test changes it, so that tearDown can
     * put it back.
     */
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        Places.present = true
        Places.known.clear()
        Places.known += Address(Locale.US).apply {
            featureName = "Paris"
            locality = "Paris"
            countryName = "France"
            latitude = 48.85
            longitude = 2.35
        }
        // A match without coordinates is of no use and is not offered.
        Places.known += Address(Locale.US).apply { featureName = "Paris"; locality = "Paris" }
        // Location support is on by default; the chooser test turns it off to reach the
        // unsupported branch.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION, true)
    }

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun weatherSettingsFromTheStartedApp() {
        // Under the US locale, the imperial row is the one shown checked.
        Locale.setDefault(Locale.US)
        val settings = openSettings("General")
        settings.click("Weather units")
        assertEquals(listOf("Metric (°C)", "Imperial (°F)"), settings.listRows())
        assertEquals(listOf(false, true), settings.checkedRows())
        settings.click("Metric")
        // Choosing Metric stores the preference and changes the forecast: the first item, which
        // reads 82° under imperial units in unitsAndFormatting, now reads 28° with the clear icon.
        assertTrue(hub.preferences.getBoolean("dralalio.launcher.key.USE_METRIC_UNITS", false))
        assertEquals(WeatherAdapter.FontSet("28°", R.drawable.ic_weather_clear), weather.forecastItems[0])

        settings.click("Weather location")
        assertTrue("None" in settings.texts())
        settings.click("Choose location")
        assertEquals(listOf("Current position", "Search for a place"), settings.listRows())
        settings.click("Search for a place")
        // The search text goes into the newest shown edit field, which is the dialog's.
        settings.views<EditText>().last().setText("Paris")
        settings.click("OK")
        // The place search answers later, so the rows are polled until the one offered match
        // appears.
        waitFor { settings.listRows() == listOf("Paris, France") }
        settings.click("Paris, France")
        // The stored location holds the coordinates as floats, 48.85f and 2.35f.
        assertEquals(SavedLocation(48.85f, 2.35f), weather.savedLocation)
        assertEquals("Paris, France", weather.locationSummary)

        settings.click("Weather location")
        settings.click("Choose location")
        // Clearing drops the saved coordinates, and the summary falls back to None.
        settings.click("Clear location")
        assertNull(weather.savedLocation)
        assertEquals("None", weather.locationSummary)
    }

    @Test
    fun currentPositionFollowsThePermissionAnswer() {
        val settings = openSettings("General")
        // A location is saved first, so that the later wait can see it removed when the
        // current-position path fails.
        runBlocking { weather.applyLocation(48.85, 2.35) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        chooseCurrentPosition(settings)
        // Without Google Play services the location settings check fails on its failure path.
        waitFor { weather.savedLocation == null }
        // The failure still leaves automatic location switched on and shows a toast.
        assertTrue(weather.isDynamicLocation)
        assertEquals("Your location is not available", ShadowToast.getTextOfLatestToast())

        // After a denial, automatic location is switched off in both cases. If the system would
        // still show its own rationale, the app shows no text; if it would not, the settings
        // screen shows the text beginning with The weather needs.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        answerPermission(settings, rationale = true)
        assertFalse(weather.isDynamicLocation)
        assertFalse(settings.texts().any { it.startsWith("The weather needs") })
        answerPermission(settings, rationale = false)
        assertFalse(weather.isDynamicLocation)
        assertTrue(settings.texts().any { it.startsWith("The weather needs") })
    }

    @Test
    fun chooserDependsOnLocationSupportAndGeocoder() {
        val settings = openSettings("General")
        // With weather enabled and the location feature off, the chooser shows a message instead
        // of choices, and the manager stops asking for a location.
        hub.preferences.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true).commit()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION, false)
        settings.click("Weather location")
        settings.click("Choose location")
        assertTrue("This device cannot tell its location" in settings.texts())
        assertFalse(weather.shouldRequestLocation)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION, true)
        // Location support is restored, but the geocoder is now reported absent.
        Places.present = false
        settings.click("Weather location")
        settings.click("Choose location")
        // Without a geocoder the chooser is skipped and the permission asked at once.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
            shadowOf(settings).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    fun locationSummaryForms() {
        hub.preferences.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true).commit()
        // With weather enabled and no saved location, the manager wants a location.
        assertTrue(weather.shouldRequestLocation)
        // No known address lies at 1.0, 2.0, so the location is saved but the summary stays None;
        // once a location is saved, no further request is wanted.
        runBlocking { weather.applyLocation(1.0, 2.0) }
        assertEquals(SavedLocation(1f, 2f), weather.savedLocation)
        assertEquals("None", weather.locationSummary)
        assertFalse(weather.shouldRequestLocation)
        // These coordinates match the first Paris entry, so the reverse lookup names it.
        runBlocking { weather.applyLocation(48.85, 2.35) }
        assertEquals("Paris, France", weather.locationSummary)
        // Automatic mode puts Automatic and a middle dot before the place name.
        weather.setDynamicLocation(true)
        assertEquals("Automatic · Paris, France", weather.locationSummary)
        weather.clearLocation()
        assertNull(weather.savedLocation)
        assertEquals("None", weather.locationSummary)
    }

    @Test
    fun unitsAndFormatting() {
        // Liberia's locale is not metric, so the ten forecast items show their imperial numbers.
        Locale.setDefault(Locale("en", "LR"))
        assertFalse(weather.isMetricUnits)
        assertEquals(listOf("82°", "61°", "54°", "72°", "79°", "28°", "50°", "64°", "32°", "37°"), weather.forecastItems.map { it.text })
        // Germany is metric: item 5, which reads 28° under imperial units, reads -2° here and
        // shows the snow icon.
        Locale.setDefault(Locale.GERMANY)
        assertTrue(weather.isMetricUnits)
        assertEquals("-2°", weather.forecastItems[5].text)
        assertEquals(R.drawable.ic_weather_snow, weather.forecastItems[5].iconRes)

        // A precipitation chance of 0.2 gives no text, while 0.25 is shown as 30%.
        assertNull(WeatherManager.formatPrecipitation(0.2f))
        assertEquals("30%", WeatherManager.formatPrecipitation(0.25f))
        // An unknown icon name gives -1 and logs exactly one SwitchCaseException under the
        // Launcher tag, which single checks.
        assertEquals(-1, WeatherManager.getIconRes("hail"))
        assertTrue(ShadowLog.getLogsForTag("Launcher").single().throwable is SwitchCaseException)
        assertEquals(R.drawable.ic_weather_partly_cloudy_night, WeatherManager.getNightAwareIconRes("partly-cloudy-night"))
        assertEquals(R.drawable.ic_weather_clear_night, WeatherManager.getNightAwareIconRes("clear-night"))

        val home = startHome()
        // Under the default day configuration the dark weather style is chosen, while a context
        // built with night mode on gets the light one.
        assertEquals(R.style.weatherDark, WeatherManager.getThemeRes(home))
        val night = Configuration(home.resources.configuration).apply { uiMode = Configuration.UI_MODE_NIGHT_YES }
        assertEquals(R.style.weatherLight, WeatherManager.getThemeRes(home.createConfigurationContext(night)))
    }

    /**
     * Taps through the location chooser to pick the current position and confirm it, which leads
     * on to the permission check.
     */
    private fun chooseCurrentPosition(settings: Activity) {
        settings.click("Weather location")
        settings.click("Choose location")
        settings.click("Current position")
        settings.click("OK")
    }

    /**
     * Sets whether the system would show a rationale, and turns automatic location on so that its
     * switch-off is visible. It then feeds a denial for the last requested permission back into
     * the activity with that request's own code, and idles so posted work runs.
     */
    private fun answerPermission(settings: Activity, rationale: Boolean) {
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, rationale)
        weather.setDynamicLocation(true)
        chooseCurrentPosition(settings)
        val request = shadowOf(settings).lastRequestedPermission
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
    }
}

/**
 * What a user does on the started app: start home, open the settings, tap what is shown.
 */
internal object UserSteps {
    /**
     * Runs the main looper tasks due within one second of Robolectric's clock, so posted UI work
     * and short delays complete.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Polls up to 500 times, idling the looper and then sleeping 20 ms of real time, which gives
     * work off the looper about ten seconds before the AssertionError.
     */
    fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("Condition not met")
    }

    /**
     * Starts home with ACTION_MAIN and the home category; setup takes the activity through create,
     * start and resume and makes it visible.
     */
    fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()

    /**
     * home.openSettings only records a start request. The next started intent is taken from the
     * shadow and built into a running SettingsActivity, and then the given section is tapped.
     */
    fun openSettings(section: String): SettingsActivity {
        val home = startHome()
        home.openSettings()
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
            .also { it.click(section) }
    }

    /**
     * Walks depth first with each view before its children, so later entries sit deeper or further
     * along in the tree.
     */
    fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Keeps only views currently shown, in tree order; the reified type lets the type filter work
     * at run time.
     */
    inline fun <reified V : View> Activity.views() = allViews(window.decorView).filterIsInstance<V>().filter { it.isShown }

    /**
     * Idles first, so that text set by posted work is included.
     */
    fun Activity.texts(): List<String> {
        idle()
        return views<TextView>().map { it.text.toString() }
    }

    /**
     * The rows of the newest list dialog: each row's texts, joined.
     */
    fun Activity.listRows() = views<ViewGroup>().lastOrNull { it.id == R.id.list_items }?.let { list ->
        (0 until list.childCount).map { row -> allViews(list.getChildAt(row)).filterIsInstance<TextView>().last().text.toString() }
    }

    /**
     * Each row must hold exactly one compound button, or single throws; last throws when no list
     * is shown.
     */
    fun Activity.checkedRows() = views<ViewGroup>().last { it.id == R.id.list_items }.let { list ->
        (0 until list.childCount).map { allViews(list.getChildAt(it)).filterIsInstance<CompoundButton>().single().isChecked }
    }

    /**
     * Taps the newest shown view whose text starts with the given text, or the row that holds it.
     */
    fun Activity.click(text: String, long: Boolean = false) {
        idle()
        // The last match is taken as the newest one; last throws when nothing matches.
        var view: View? = views<TextView>().last { it.text.startsWith(text) }
        // A text view often has no click listener of its own, so the walk climbs to the nearest
        // ancestor that has one. If none has, view becomes null and the !! below throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        if (long) view!!.performLongClick() else view!!.performClick()
        // Idles again, so the tap's effects are visible to the next step.
        idle()
    }
}
