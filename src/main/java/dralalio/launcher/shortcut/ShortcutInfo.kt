package dralalio.launcher.shortcut

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shortcuts")
class ShortcutInfo(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    val packageName: String,
    val shortcutId: String,
    val userSerial: Long,
    val className: String,
    val shortLabel: String,
    val longLabel: String,
    var label: String,
    var disabledMessage: String? = null,
    var intentUri: String,
    var iconResId: Int,
    var icon: ByteArray,
    var rank: Int = 0,
    var lastSeen: Long,
    val type: Int,
    var position: Int,
    var visitCount: Int,
    var level: Int = 0,
    val sourceTag: String,
    var badgeLabel: String? = null,
    val accessLevel: Int = 0
) {
    /**
     * Declared outside the constructor, so every new instance starts with badgeIcon null and
     * maxCount 0 until set.
     */
    var badgeIcon: ByteArray? = null
    var maxCount: Int = 0

    companion object
}
