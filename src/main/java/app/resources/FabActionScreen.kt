package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * The apps a FAB action lists: the most used ones, the hidden ones or all of them.
 */
open class FabActionScreen(
    launcher: LauncherContext,
    private val key: String,
    private val action: String,
    type: PageType = PageType.FAB_ACTION
) : ScreenState(launcher, type, TabType.FAB) {
    override val items: List<LauncherItem>
        get() = when (action) {
            FabActions.ACTION_MOST_USED -> MostUsedApps(launcher).computeMostUsed().apps
            FabActions.ACTION_HIDDEN_APPS -> launcher.appCatalog.hiddenApps.items
            else -> launcher.appCatalog.appList.items
        }.map { ItemEntry(launcher, it) }

    override fun onEnter() {
        super.onEnter()
        launcher.analytics.logEvent("fab_action_${key.substringAfterLast('.').lowercase()}_$action")
    }
}
