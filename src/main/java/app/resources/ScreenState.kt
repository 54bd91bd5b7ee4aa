package app.resources

import android.view.View
import android.view.ViewGroup
import dralalio.launcher.core.LauncherContext

/**
 * One screen of the home list: its rows, the views it adds and how it reacts to back. Transient
 * screens are entered and left; the home screen stays.
 */
abstract class ScreenState(protected val launcher: LauncherContext, val type: PageType, val tabType: TabType) {
    private val views = ArrayList<View>()

    open val isTransient: Boolean get() = true

    open val items: List<LauncherItem> get() = emptyList()

    open fun onEnter() {
        launcher.analytics.logEvent("screen_${type.name.lowercase()}")
    }

    open fun onLeave() {
        views.toList().forEach { dismissView(it) }
    }

    open fun onHide() {
        views.forEach { it.visibility = View.GONE }
    }

    /**
     * Shows the screen's rows and views and the scrollbar's sections for them.
     */
    open fun onShow() {
        views.forEach { it.visibility = View.VISIBLE }
        val rows = items
        launcher.presenter.updateItems(rows, true)
        launcher.scrollbarStateSource().publish(
            rows.filterIsInstance<InfoItem>().mapNotNull { it.label.firstOrNull()?.uppercase() }.distinct())
    }

    open fun acceptsView(view: View): Boolean = view.parent == null

    open fun addView(view: View) {
        views.add(view)
    }

    open fun dismissView(view: View) {
        views.remove(view)
        (view.parent as? ViewGroup)?.removeView(view)
    }

    open fun canMoveItem(start: Int, end: Int): Boolean = false

    /**
     * True when the screen handled back itself; otherwise the home screen returns.
     */
    open fun handleBack(): Boolean = false
}
