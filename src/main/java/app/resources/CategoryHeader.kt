package app.resources

import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ItemCategory

/**
 * The title row of a category page.
 */
class CategoryHeader(launcher: LauncherContext, val category: ItemCategory) : LauncherItem {
    override val label: CharSequence = launcher.context.getText(category.titleRes)
}
