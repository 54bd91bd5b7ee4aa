package dralalio.launcher.savesystem

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An app's usage level, by the key of its type-0 item.
 */
@Entity(tableName = "app_ranks")
class AppRank(
    @PrimaryKey
    val itemKey: Int,
    val rank: Int
)
