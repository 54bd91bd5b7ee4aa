package dralalio.launcher.scrollbar

import app.resources.InfoItem
import app.resources.LauncherItem
import dralalio.launcher.core.LauncherContext

/**
 * Collects a page's rows.
 */
class AppListBuilder(launcher: LauncherContext, capacity: Int) {
    private val rows = ArrayList<LauncherItem>(capacity)

    val items: List<LauncherItem> get() = rows

    /**
     * True when every item row already has its icon.
     */
    val isLoaded: Boolean get() = rows.filterIsInstance<InfoItem>().all { it.info().loaded }

    fun add(item: LauncherItem) {
        rows.add(item)
    }
}
