package dralalio.launcher.savesystem

import androidx.room.Entity
import androidx.room.PrimaryKey
import b.ItemKey

/**
 * One use of an item at a time.
 */
@Entity(tableName = "usage_events")
class UsageEvent(
    val itemType: Int,
    val itemKey: Int,
    val time: Long,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
) {
    fun itemId() = ItemKey(itemType, itemKey)

    fun timestamp() = time
}
