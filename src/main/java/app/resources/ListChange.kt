package app.resources

import b.ItemKey

/**
 * An item inserted into a range of the list, at its index among the inserted items.
 */
data class ListChange(val start: Int, val count: Int, val key: ItemKey, val index: Int)
