package dralalio.launcher.text

import dralalio.launcher.core.LauncherContext

/**
 * Applies the confirmed font: a type (the custom one only with file access) or an imported file.
 * Choosing the active custom font again opens its options.
 */
class FontChoiceAction(
    private val settings: FontSettings,
    private val launcher: LauncherContext,
    private val current: FontChoice
) : (Any) -> Unit {
    override fun invoke(choice: Any) {
        val canAccessFiles = launcher.settings.fileAccess().canAccessFiles()
        when {
            choice == current && current.type == FontSettings.FONT_HYBRID -> settings.showCustomFontOptions(launcher)
            choice is FontChoice && choice != current &&
                (choice.type != FontSettings.FONT_HYBRID || canAccessFiles) -> {
                settings.setFontType(choice.type)
                settings.applyFontChange()
            }
            choice is FontFileItem && canAccessFiles -> settings.installFontFile(choice.file)
        }
    }
}
