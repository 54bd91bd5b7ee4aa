package app.resources

import b.ItemInfo

/**
 * A row the user can remove from the list.
 */
interface RemovableItem : LauncherItem {
    val itemInfo: ItemInfo

    fun onRemove()
}
