package dralalio.launcher.scrollbar

import dralalio.launcher.R

/**
 * The group an item is listed under; groups are ordered by id.
 */
data class ItemCategory(val id: Int, val titleRes: Int) : Comparable<ItemCategory> {
    override fun compareTo(other: ItemCategory) = id.compareTo(other.id)

    companion object {
        val APPS = ItemCategory(0, R.string.category_apps)
        val SHORTCUTS = ItemCategory(2, R.string.category_shortcuts)
        val HIDDEN = ItemCategory(9, R.string.category_blacklist)

        fun of(id: Int) = listOf(APPS, SHORTCUTS, HIDDEN).firstOrNull { it.id == id } ?: APPS
    }
}

/**
 * The scrollbar's name for [ItemCategory].
 */
typealias ScrollbarCategory = ItemCategory
