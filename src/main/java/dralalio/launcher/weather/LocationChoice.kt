package dralalio.launcher.weather

import dralalio.launcher.R
import dralalio.launcher.dialog.ConfirmDialog

/**
 * The weather location: what it is now, a button to choose another and, when one is saved, to
 * clear it.
 */
class LocationChoice(private val manager: WeatherManager) : (ConfirmDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmDialog.Builder) {
        builder.setTitle(R.string.pref_weather_location)
        builder.setMessage(manager.locationSummary)
        builder.setButtonsRes(R.string.weather_location_choose) { dialog, _ ->
            dialog.dismiss()
            manager.registerUiCallback()
        }
        if (manager.savedLocation != null) {
            builder.setSubtitleWithActionRes(R.string.weather_location_clear) { dialog, _ ->
                manager.clearLocation()
                dialog.dismiss()
            }
        } else {
            builder.setCancelAction()
        }
    }
}
