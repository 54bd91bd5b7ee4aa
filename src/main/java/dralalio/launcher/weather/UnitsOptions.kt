/*
 * Builds a two-option list keyed true for metric and false for imperial, preselects the current
 * setting, and stores the picked value in the launcher's preferences.
 */
package dralalio.launcher.weather

import androidx.core.content.edit
import dralalio.launcher.R
import dralalio.launcher.dialog.RadioListDialog

/**
 * Metric or imperial units; the choice is stored.
 */
class UnitsOptions(private val manager: WeatherManager, private val metric: Boolean) : (RadioListDialog.Builder<Boolean>) -> Unit {
    override fun invoke(builder: RadioListDialog.Builder<Boolean>) {
        builder.setTitle(R.string.pref_weather_units)
        builder.addOption(true, R.string.weather_units_metric)
        builder.addOption(false, R.string.weather_units_imperial)
        builder.select(metric)
        builder.onSelect { useMetric ->
            manager.launcher.preferences.edit { putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", useMetric) }
        }
    }
}
