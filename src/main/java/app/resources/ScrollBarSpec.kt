package app.resources

/**
 * How a scrollbar divides its item's list: in sections or as one run.
 */
class ScrollBarSpec(val item: AppItem, val sectioned: Boolean) {
    companion object {
        fun unsectioned(item: AppItem) = ScrollBarSpec(item, false)

        fun sectioned(item: AppItem) = ScrollBarSpec(item, true)
    }
}
