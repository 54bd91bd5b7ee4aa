/*
 * Fills a confirm dialog for the custom font with a title, the font's name and an enable and a
 * disable action, each given the current hybrid state. It also logs that the options were shown.
 */
package dralalio.launcher.text

import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.ConfirmDialog

/**
 * Turns hybrid mode (Work Sans as the primary face) on or off for the custom font.
 */
class CustomFontOptionsAction(private val settings: FontSettings, private val launcher: LauncherContext) : (ConfirmDialog.Builder) -> Unit {
    override fun invoke(builder: ConfirmDialog.Builder) {
        val hybrid = settings.isHybridMode()
        builder.setTitle(R.string.font_hybrid_mode)
        builder.setMessage(settings.fontName())
        // Each action writes the setting only when that changes it, then closes the dialog.
        builder.setEnableAction(hybrid) { dialog, _ ->
            if (!hybrid) settings.setHybridMode(true)
            dialog.dismiss()
        }
        builder.setDisableAction(hybrid) { dialog, _ ->
            if (hybrid) settings.setHybridMode(false)
            dialog.dismiss()
        }
        launcher.analytics.logEvent("font_hybrid_options")
    }
}
