package app.resources

import dralalio.launcher.core.LauncherContext

/**
 * The FAB holding the rows the user selected.
 */
class FabHandler(launcher: LauncherContext, private val fabActions: FabActions) :
    ScreenState(launcher, PageType.FAB_HANDLER, TabType.FAB) {
    override val items: List<LauncherItem> get() = fabActions.selection.map { it.item }

    /**
     * Shows the new selection when this screen is up.
     */
    fun onSelectionChanged(selection: List<SelectedItem>) {
        if (selection.isNotEmpty() && launcher.presenter.isCurrentScreen(this)) onShow()
    }
}
