package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * A row that titles the rows below it.
 */
class SectionHeader(launcher: LauncherContext, titleRes: Int) : LauncherItem {
    override val label: CharSequence = launcher.context.getText(titleRes)
}
