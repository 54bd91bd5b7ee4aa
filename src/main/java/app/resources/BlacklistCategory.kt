/*
 * Builds the page listing hidden apps from the catalog's hidden items. The companion's
 * openHiddenAppsMenu opens this page when apps are hidden and otherwise shows a confirm dialog
 * whose main button opens an AppEntry screen; both go through openAppsPage.
 */
package app.resources

import android.view.View
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.ConfirmDialog
import dralalio.launcher.dialog.LauncherDialog
import dralalio.launcher.scrollbar.AppListBuilder

/**
 * Page shown for the blacklist tab; it lists the apps hidden from the list.
 */
internal class BlacklistCategory(launcher: LauncherContext) :
    BaseCategory(launcher, TabType.BLACKLIST, arrayOf(9), null) {
        override fun onShow() {
            super.onShow()
            // Asks the catalog to reload on every show, after the base class's own handling.
            context.appCatalog.reload()
        }

        override fun openSettings(): Boolean {
            context.navigator.activityStarter.openSettings(LaunchTarget.LAUNCH_SETTINGS)
            return true
        }

        override fun onViewCreated(view: View) {
            super.onViewCreated(view)
            presenter.changeScreen(AppEntry(this.context))
        }

        override fun loadItems(): Boolean {
            // The comparator from AppItem.of fixes the display order, and the builder receives the
            // app count before the two headers are added.
            val itemsList = context.appCatalog.hiddenApps.items.sortedWith(AppItem.of(this.context))
            val itemsBuilder = AppListBuilder(context, itemsList.size)
            itemsBuilder.add(CategoryHeader(this.context, context.appCatalog.category))
            itemsBuilder.add(SectionHeader(context, R.string.category_blacklist))
            itemsList.forEach { itemsBuilder.add(ItemEntry(this.context, it)) }
            this.items = itemsBuilder.items
            // Items and isLoaded both come from the builder, and true is returned even when no
            // apps are hidden.
            this.isLoaded = itemsBuilder.isLoaded
            return true
        }

        override fun createPageInfo() = PageInfo(resources.getText(R.string.category_blacklist), priority = 1)

        private val editIcon = ItemIcon(this.resources, R.drawable.ic_edit_24dp)

        override fun getIcon() = editIcon

        companion object {
            private fun openAppsPage(launcher: LauncherContext, screen: ScreenState) {
                // Reset runs before changeScreen, so the screen change is the first step after the
                // reset, and the event is logged last.
                launcher.navigator.reset()
                launcher.presenter.changeScreen(screen)
                launcher.analytics.logEvent("menu_open_hidden_apps")
            }

            fun openHiddenAppsMenu(launcher: LauncherContext) {
                when {
                    // Nothing hidden yet: explain the feature before opening the page
                    launcher.appCatalog.hiddenApps.items.isEmpty() -> {
                        launcher.dialogManager.showDialog(builder = HideAppsDialogAction(launcher))
                    }
                    else -> {
                        openAppsPage(launcher, BlacklistCategory(launcher))
                        // The same setLoaded(8L) call is made by both dialog buttons, so every
                        // route through this menu ends with it.
                        launcher.statusBarSettings.setLoaded(8L)
                    }
                }
            }

            private class HideAppsDialogAction(private val context: LauncherContext) :
                (ConfirmDialog.Builder) -> Unit {
                    override fun invoke(builder: ConfirmDialog.Builder) {
                        builder.setTitle(R.string.hide_apps_optimize_app_list)
                        builder.setMessageRes(R.string.hide_apps_explanation)
                        builder.setButtonsRes(R.string.hide_apps_title) { dialog, _ ->
                            context.statusBarSettings.setLoaded(8L)
                            // The page opens only from onDismissed, so the screen change waits
                            // until the dialog has finished dismissing.
                            dialog.dismiss(object : LauncherDialog.DismissListener {
                                override fun onDismissed() {
                                    openAppsPage(context, AppEntry(context))
                                }
                            })
                        }
                        // Cancel only records setLoaded(8L) and opens nothing, so while nothing is
                        // hidden the next call shows this dialog again.
                        builder.setSubtitleWithActionRes(R.string.button_cancel) { _, _ ->
                            context.statusBarSettings.setLoaded(8L)
                        }
                    }
                }
        }
}
