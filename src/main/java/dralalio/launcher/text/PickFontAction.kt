/*
 * Fills a confirm dialog whose OK button closes it and opens the system document picker. The
 * picked file comes back to launcher.activity's onActivityResult under
 * FontSettings.FONT_REQUEST_CODE, so the code that reads the font must check that same request
 * code.
 */
package dralalio.launcher.text

import android.content.Intent
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.ConfirmDialog

/**
 * Explains which files can be imported, then opens the system's file picker for fonts.
 */
class PickFontAction(private val settings: FontSettings, private val launcher: LauncherContext) : (ConfirmDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmDialog.Builder) {
        builder.setTitle(R.string.font_add_custom_font)
        builder.setMessageRes(R.string.font_pick_hint)
        builder.setButtonsRes(R.string.button_okay) { dialog, _ ->
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("font/ttf", "font/otf", "application/x-font-ttf", "application/octet-stream"))
            launcher.activity.startActivityForResult(intent, FontSettings.FONT_REQUEST_CODE)
        }
        builder.setCancelAction()
    }
}
