package app.resources

import android.view.View
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext

/**
 * The FAB's menu: settings, hidden apps and, while rows are selected, removing them. It also knows
 * which list a tap and a swipe on the FAB open.
 */
class FabActions(launcher: LauncherContext, private val adapter: ItemAdapter) :
    ScreenState(launcher, PageType.FAB_MENU, TabType.FAB) {

    private class MenuItem(override val label: CharSequence, private val action: (View) -> Unit) : ClickableItem {
        override fun onClick(view: View) = action(view)
    }

    var selection: List<SelectedItem> = emptyList()
        private set

    val tapAction: String
        get() = launcher.preferences.getString("dralalio.launcher.key.FAB_TAP_ACTION", ACTION_ALL_APPS) ?: ACTION_ALL_APPS

    val swipeAction: String
        get() = launcher.preferences.getString("dralalio.launcher.key.FAB_SWIPE_ACTION", ACTION_MOST_USED) ?: ACTION_MOST_USED

    override val items: List<LauncherItem>
        get() {
            val context = launcher.context
            val menu = mutableListOf<LauncherItem>(
                MenuItem(context.getText(R.string.pref_title)) { launcher.navigator.activityStarter.openSettings(LaunchTarget.LAUNCH_SETTINGS) },
                MenuItem(context.getText(R.string.category_blacklist)) { BlacklistCategory.openHiddenAppsMenu(launcher) })
            selection.map { it.item }.filterIsInstance<RemovableItem>().forEach { item ->
                // The item's rows are on the home screen, not among the menu's own rows.
                menu.add(MenuItem(context.getString(R.string.fab_remove, item.label)) {
                    launcher.navigator.reset()
                    launcher.presenter.removeMatchingItems(item)
                })
            }
            return menu
        }

    fun onSelectionChanged(selected: List<SelectedItem>) {
        selection = selected.toList()
        // Rebinding the home rows would drop a drag that the same long press started.
        if (launcher.presenter.isCurrentScreen(this)) adapter.refresh()
    }

    companion object {
        const val ACTION_ALL_APPS = "all_apps"
        const val ACTION_MOST_USED = "most_used"
        const val ACTION_HIDDEN_APPS = "hidden_apps"
    }
}
