package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * The apps whose name contains the query, all of them without one.
 */
class SearchScreen(launcher: LauncherContext, private val query: String?) :
    ScreenState(launcher, PageType.SEARCH, TabType.SEARCH) {
    override val items: List<LauncherItem>
        get() = launcher.appCatalog.appList.items
            .filter { query == null || it.label.contains(query, ignoreCase = true) }
            .sortedBy { it.label.toString().lowercase() }
            .map { ItemEntry(launcher, it) }
}
