package app.resources

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The home list's vertical layout, starting at the given row and offset.
 */
class ItemLayoutManager(initialPosition: Int, initialOffset: Int, adapter: ItemAdapter) :
    LinearLayoutManager(adapter.context) {
    init {
        scrollToPositionWithOffset(initialPosition, initialOffset)
    }
}
