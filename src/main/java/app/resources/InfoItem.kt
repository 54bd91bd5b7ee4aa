package app.resources

import b.HomePage
import b.ItemInfo

/**
 * A row that stands for an item; tapping it opens the item.
 */
interface InfoItem : LauncherItem, HomePage {
    fun info(): ItemInfo
}
