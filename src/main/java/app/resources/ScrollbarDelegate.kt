/*
 * Keeps the scrollbar model's progress in step with the RecyclerView's scrolling and forwards
 * insets and the enabled state to it. The scroll listener is added at construction, so onDestroy
 * must be called to remove it.
 */
package app.resources

import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarModel
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.ui.PageDragger

/**
 * Moves the scrollbar handle with the home list; it stays put while a row is dragged.
 */
class ScrollbarDelegate(
    launcher: LauncherContext,
    private val recyclerView: RecyclerView,
    scrollView: ScrollbarView,
    handle: ScrollbarHandle,
    private val pageDragger: PageDragger
) {
    val scrollbarModel = ScrollbarModel(handle)

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (pageDragger.isDragging) return
            // The distance the list can scroll. It is zero or less when the content fits, and
            // progress then stays 0 instead of dividing by zero. For example, range 2000, extent
            // 500 and offset 750 give 750 / 1500 = 0.5.
            val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
            scrollbarModel.setProgress(if (range > 0) recyclerView.computeVerticalScrollOffset().toFloat() / range else 0f)
        }
    }

    init {
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun updateOffsets(top: Int, bottom: Int) = scrollbarModel.setInsets(top, bottom)

    fun setEnabled(enabled: Boolean) = scrollbarModel.setEnabled(enabled)

    fun onDestroy() = recyclerView.removeOnScrollListener(scrollListener)
}
