/*
 * Builds the general settings section: two weather entries that pass taps to the weather manager,
 * and one that opens the hidden apps menu.
 */
package app.resources

import de.Maxr1998.modernpreferences.PreferenceScreen
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext

/**
 * Weather units and location, hidden apps.
 */
class GeneralSection(launcher: LauncherContext) : SettingsSection(launcher, "KEY_GENERAL", R.string.pref_general) {
    override fun PreferenceScreen.Builder.addEntries() {
        val weather = launcher.weatherManager
        entry("KEY_WEATHER_UNITS", R.string.pref_weather_units) { _, _ -> weather.chooseUnits() }
        // The location summary is read once, when the section is built, so it shows the value from
        // that moment.
        entry("KEY_WEATHER_LOCATION", R.string.pref_weather_location, weather.locationSummary) { _, _ ->
            weather.showLocationDialog()
        }
        entry("KEY_HIDDEN_APPS", R.string.hide_apps_title) { _, _ -> BlacklistCategory.openHiddenAppsMenu(launcher) }
    }
}
