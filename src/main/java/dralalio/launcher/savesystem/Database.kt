package dralalio.launcher.savesystem

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dralalio.launcher.shortcut.ShortcutDao
import dralalio.launcher.shortcut.ShortcutInfo

/**
 * The launcher's database: app shortcuts, usage events and app ranks.
 */
@androidx.room.Database(entities = [ShortcutInfo::class, UsageEvent::class, AppRank::class], version = 1, exportSchema = false)
abstract class Database : RoomDatabase() {
    abstract fun shortcutDao(): ShortcutDao

    abstract fun usageEventDao(): UsageEventDao

    abstract fun appRankDao(): AppRankDao

    /**
     * The shortcut ranks live in the shortcuts table.
     */
    fun shortcutRankDao(): ShortcutDao = shortcutDao()

    companion object {
        /**
         * The queries are small, so they may run on the calling thread.
         */
        fun open(context: Context): Database =
            Room.databaseBuilder(context, Database::class.java, "launcher.db").allowMainThreadQueries().build()
    }
}
