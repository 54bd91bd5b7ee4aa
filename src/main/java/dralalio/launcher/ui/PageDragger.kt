/*
 * An ItemTouchHelper callback that attaches itself to the list when constructed. It lets
 * long-pressed rows move up and down but never swipe. A row can move only if the presenter's
 * isFabItem accepts it, and each step is checked with canMoveItem before the presenter moves it in
 * the adapter. During a drag the row gets a translucent background, its drawn offset is kept at or
 * below topLimit, and the activity's clip bounds are updated. topLimit and highlight are set from
 * outside through onInsetsChanged and onPositionChanged.
 */
package dralalio.launcher.ui

import android.graphics.Canvas
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.resources.ScrollbarPosition
import dralalio.launcher.core.LauncherContext

/**
 * Lets the user drag home rows to reorder them, as the current screen allows. The dragged row is
 * tinted with the wallpaper colour and kept below the status bar.
 */
class PageDragger(
    private val activity: HomeActivity,
    private val launcher: LauncherContext,
    private val recyclerView: RecyclerView
) : ItemTouchHelper.Callback() {
    var isDragging = false
        private set
    /**
     * This is the dragged row's view while a drag runs and the list otherwise; it changes just
     * before updateClipBounds is called.
     */
    var contentView: View = recyclerView
        private set
    private var highlight = 0
    private var topLimit = 0

    init {
        // Constructing the callback is enough to enable dragging, since it attaches itself here.
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val items = launcher.presenter.adapter.items
        // A position outside items, such as NO_POSITION (-1) during a layout change, gives null
        // and therefore no movement.
        val movable = items.getOrNull(viewHolder.bindingAdapterPosition)?.let { launcher.presenter.isFabItem(it) } ?: false
        return makeMovementFlags(if (movable) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)
    }

    override fun isLongPressDragEnabled() = true

    override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
        val start = from.bindingAdapterPosition
        val end = to.bindingAdapterPosition
        // Returning false leaves the row in place, and ItemTouchHelper keeps testing other targets
        // as the drag goes on.
        if (!launcher.presenter.canMoveItem(start, end)) return false
        launcher.presenter.moveItemInAdapter(start, end)
        return true
    }

    /**
     * Swipe flags are always 0, so this method is never reached.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // When the drag ends, ItemTouchHelper passes the idle state with a null holder, which
        // makes this false.
        isDragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null
        contentView = viewHolder?.itemView ?: recyclerView
        // Alpha 64 of 255 is about a quarter opacity over the highlight's RGB. If
        // onPositionChanged has not run yet, highlight is 0 and the row is tinted translucent
        // black.
        if (isDragging) contentView.setBackgroundColor(ColorUtils.setAlphaComponent(highlight, 64))
        activity.updateClipBounds()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Removes the tint set in onSelectedChanged once the row is released.
        viewHolder.itemView.background = null
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // The row's top cannot be drawn above topLimit. With topLimit 72 and itemView.top 200 the
        // floor is -128, so a dY of -300 is drawn as -128.
        val limitedY = maxOf(dY, (topLimit - viewHolder.itemView.top).toFloat())
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, limitedY, actionState, isCurrentlyActive)
        if (isDragging) activity.updateClipBounds()
    }

    fun onInsetsChanged() {
        // Until this runs, topLimit is 0 and a row can be drawn up to the top of the list.
        topLimit = launcher.windowInsetsHelper().statusBarHeight()
    }

    fun onPositionChanged(position: ScrollbarPosition) {
        // The first value of the scrollbar position becomes the colour used for the drag tint.
        highlight = position.first
    }
}
