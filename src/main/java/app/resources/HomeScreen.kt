package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * The resting screen: tip cards, then the apps. Back stays here.
 */
class HomeScreen(launcher: LauncherContext) : ScreenState(launcher, PageType.HOME, TabType.HOME) {
    override val isTransient: Boolean get() = false

    override val items: List<LauncherItem>
        get() = launcher.tipManager.cards + launcher.appCatalog.appList.items.map { ItemEntry(launcher, it) }

    override fun canMoveItem(start: Int, end: Int) = true

    override fun handleBack() = true
}
