/*
 * Builds the all-apps page: on each load it sorts the visible apps with the AppItem comparator,
 * then lays out a category header followed by one row per app.
 */
package app.resources

import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.AppListBuilder

/**
 * The page of all visible apps.
 */
class AppEntry(launcher: LauncherContext) : BaseCategory(launcher, TabType.ALL, arrayOf(0), null) {
    override fun loadItems(): Boolean {
        val apps = context.appCatalog.appList.items.sortedWith(AppItem.of(context))
        // The size passed is one more than the app count, matching the header row added first; 40
        // apps gives 41.
        val builder = AppListBuilder(context, apps.size + 1)
        builder.add(CategoryHeader(context, context.appCatalog.category))
        apps.forEach { builder.add(ItemEntry(context, it)) }
        items = builder.items
        isLoaded = builder.isLoaded
        // Returns true whatever builder.isLoaded holds; the load state is carried separately in
        // isLoaded.
        return true
    }

    override fun createPageInfo() = PageInfo(resources.getText(R.string.category_apps))

    override fun getIcon() = ItemIcon(resources, R.drawable.ic_home_24dp)
}
