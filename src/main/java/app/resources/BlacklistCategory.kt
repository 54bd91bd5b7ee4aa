package app.resources

import android.view.View
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.ConfirmDialog
import dralalio.launcher.dialog.LauncherDialog
import dralalio.launcher.scrollbar.AppListBuilder

/**
 * Page shown for the blacklist tab; its item model holds the apps hidden from the list.
 */
internal class BlacklistCategory(h: LauncherContext) :
    BaseCategory(h, TabType.BLACKLIST, arrayOf(9), null) {
        override fun onShow() {
            super.onShow()
            // Item keys are refreshed on every show, not only on first creation.
            context.itemUpdater.refreshItemKey()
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
            // Headers are added before the sorted apps, so the list always starts with the
            // category and section headers.
            val itemsList = context.dataSource.itemModel.items.sortedWith(AppItem.of(this.context))
            val itemsBuilder = AppListBuilder(context, itemsList.size)
            itemsBuilder.add(CategoryHeader(this.context, context.categories.category))
            itemsBuilder.add(SectionHeader(context, R.string.category_blacklist))
            itemsList.forEach { itemsBuilder.add(ItemEntry(this.context, it)) }
            // Items and loaded flag come from the same builder so they stay consistent.
            this.items = itemsBuilder.items
            this.isLoaded = itemsBuilder.isLoaded
            return true
        }

        override fun createPageInfo() = PageInfo(resources.getText(R.string.category_blacklist), priority = 1)

        private val editIcon = ItemIcon(this.resources, R.drawable.ic_edit_24dp)

        override fun getIcon() = editIcon

        companion object {
            private fun openAppsPage(h: LauncherContext, o: ScreenState) {
                // The navigator is reset before selection, so the page opens from a fresh
                // navigation state.
                h.navigator.reset()
                h.presenter.changeScreen(o)
                h.analytics.logEvent("menu_open_hidden_apps")
            }

            fun openHiddenAppsMenu(h: LauncherContext) {
                when {
                    // Nothing hidden yet: explain the feature before opening the page
                    h.dataSource.itemModel.items.isEmpty() -> {
                        h.dialogManager.showDialog(builder = HideAppsDialogAction(h))
                    }
                    else -> {
                        // With hidden apps present, the blacklist page opens directly and no
                        // dialog is shown.
                        openAppsPage(h, BlacklistCategory(h))
                        h.statusBar.setLoaded(8L)
                    }
                }
            }

            private class HideAppsDialogAction(private val context: LauncherContext) :
                (ConfirmDialog.Builder) -> Unit {
                    override fun invoke(y: ConfirmDialog.Builder) {
                        y.setTitle(R.string.hide_apps_optimize_app_list)
                        y.setMessageRes(R.string.hide_apps_explanation)
                        y.setButtonsRes(R.string.hide_apps_title) { dialog, _ ->
                            context.statusBar.setLoaded(8L)
                            // The page opens only once dismissal has finished, so navigation never
                            // runs under a closing dialog.
                            dialog.dismiss(object : LauncherDialog.DismissListener {
                                override fun onDismissed() {
                                    openAppsPage(context, AppEntry(context))
                                }
                            })
                        }
                        // Cancel updates the status bar the same way as confirm but opens nothing.
                        y.setSubtitleWithActionRes(R.string.button_cancel) { _, _ ->
                            context.statusBar.setLoaded(8L)
                        }
                    }
                }
        }
}
