package app.resources

import android.content.res.Resources
import android.view.View
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ItemCategory

/**
 * A page listing the items of some categories; it loads its rows each time it is shown. Back
 * returns to the parent page when there is one.
 */
abstract class BaseCategory(
    launcher: LauncherContext,
    tabType: TabType,
    private val categoryIds: Array<Int>,
    private val parent: BaseCategory?
) : ScreenState(launcher, PageType.CATEGORY, tabType) {
    protected val context: LauncherContext get() = launcher
    protected val resources: Resources get() = launcher.context.resources
    internal val presenter get() = launcher.presenter

    override var items: List<LauncherItem> = emptyList()
    var isLoaded = false

    abstract fun loadItems(): Boolean

    abstract fun createPageInfo(): PageInfo

    abstract fun getIcon(): ItemIcon

    open fun openSettings(): Boolean = false

    open fun onViewCreated(view: View) {
        addView(view)
    }

    override fun onShow() {
        launcher.appCatalog.category = ItemCategory.of(categoryIds.first())
        loadItems()
        super.onShow()
    }

    override fun handleBack(): Boolean = parent?.let { presenter.changeScreen(it, true) } ?: false
}
