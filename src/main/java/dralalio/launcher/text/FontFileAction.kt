/*
 * Shows a dialog for one imported font file, titled by its cleaned name; each of its two actions
 * closes both this dialog and the font list.
 */
package dralalio.launcher.text

import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import java.io.File

/**
 * An imported font's actions: use it, or remove the file.
 */
class FontFileAction(
    private val file: File,
    private val settings: FontSettings,
    private val fontList: FontListDialog.Content.RadioListDialogBuilder,
    private val launcher: LauncherContext
) : () -> Unit {
    override fun invoke() {
        launcher.dialogManager.showDialog { builder ->
            builder.title = settings.sanitizedName(file.name)
            builder.setButtonsRes(R.string.font_use) { dialog, _ ->
                dialog.dismiss()
                fontList.dismiss()
                // File access is checked again when the button is pressed, so the font is
                // installed only if access is still granted.
                if (launcher.settings.fileAccess().canAccessFiles()) settings.installFontFile(file)
            }
            builder.setSubtitleWithActionRes(R.string.font_remove) { dialog, _ ->
                dialog.dismiss()
                fontList.dismiss()
                file.delete()
                // The font dialog is shown again because the old list was dismissed above.
                settings.showFontDialog(launcher)
            }
        }
    }
}
