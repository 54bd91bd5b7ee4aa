package app.resources

import b.ItemInfo

/**
 * What the home list hears from the rest of the launcher.
 */
interface HomeItemsCallbacks {
    fun onItemSelected(item: SelectedItem, selected: Boolean)

    fun onItemsUpdated(pinnedChanges: List<ItemInfo>, previewChanges: List<ItemInfo>, latestChanges: List<ItemInfo>)

    fun onDetached()

    fun isBackAllowed(): Boolean
}
