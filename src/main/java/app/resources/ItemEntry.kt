/*
 * Wraps an AppItem as a removable, FAB-capable info row; every property reads through to the item,
 * and removal hands the launcher context to the item.
 */
package app.resources

import b.ItemInfo
import dralalio.launcher.core.LauncherContext

/**
 * The row of an app in a list.
 */
class ItemEntry(private val launcher: LauncherContext, private val item: AppItem) : InfoItem, RemovableItem, FabItem {
    override val label: CharSequence get() = item.label

    override val itemInfo: ItemInfo get() = item

    override val isFabEnabled: Boolean get() = item.isDraggable

    override fun info(): ItemInfo = item

    override fun onRemove() = item.onRemove(launcher)
}
