/*
 * Confirm dialog content explaining the location permission. Only the OK button, after dismissing
 * the dialog, goes on to manager.chooseDynamicLocation with the activity.
 */
package dralalio.launcher.weather

import android.app.Activity
import dralalio.launcher.R
import dralalio.launcher.dialog.ConfirmDialog

/**
 * Says why the location permission is asked for before asking.
 */
class PermissionNotice(private val manager: WeatherManager, private val activity: Activity) : (ConfirmDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmDialog.Builder) {
        builder.setTitle(R.string.dialog_permission_required_location_weather)
        builder.setButtonsRes(R.string.button_okay) { dialog, _ ->
            dialog.dismiss()
            manager.chooseDynamicLocation(activity)
        }
        builder.setCancelAction()
    }
}
