package dralalio.launcher.weather

import dralalio.launcher.R
import dralalio.launcher.dialog.ConfirmDialog

/**
 * Tells the user that this device cannot locate itself.
 */
object ServicesOffNotice : (ConfirmDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmDialog.Builder) {
        builder.setTitle(R.string.dialog_location_services_off)
        builder.setButtonsRes(R.string.button_okay)
    }
}
