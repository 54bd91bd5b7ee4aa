/*
 * Abstract store for list items; its two open insert helpers always report the changed range
 * first, then turn AppItems into ListChange records that they pass to the abstract add methods.
 */
package app.resources

import b.ItemKey

internal abstract class AppListStore {
    abstract fun getItemKeysInRange(start: Int, count: Int): List<ItemKey>

    abstract fun getCategories(): List<AppCategory>

    abstract fun findCategory(categoryName: String?): AppCategory?

    abstract fun getCount(category: AppCategory?): Long

    abstract fun getItems(): List<AppCategory>

    abstract fun setQuery(query: String?)

    abstract fun toArray(listType: Int): Array<ListChange>?

    abstract fun addItem(data: ListChange)

    abstract fun addItems(items: List<ListChange>)

    abstract fun removeItems(keys: List<Int>, listType: Int)

    abstract fun notifyRangeChanged(start: Int, count: Int)

    abstract fun clear()

    /**
     * A null key still reports the range change but adds nothing; otherwise one ListChange with
     * index 0 is added.
     */
    open fun insertItem(start: Int, count: Int, key: AppItem?) {
        notifyRangeChanged(start, count)
        if (key != null) {
            key.asPersistable()
            addItem(ListChange(start, count, key.itemKey, 0))
        }
    }

    open fun insertItems(start: Int, count: Int, keys: List<AppItem>) {
        notifyRangeChanged(start, count)
        // Each item's position becomes its index, so three items give indices 0, 1 and 2 with a
        // shared start and count.
        if (!keys.isEmpty()) addItems(keys.mapIndexed {
            index: Int, element: AppItem ->
                element.asPersistable()
                ListChange(start, count, element.itemKey, index) })
    }
}
