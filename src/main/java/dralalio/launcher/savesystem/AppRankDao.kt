/*
 * Saves app usage levels to app_ranks, one row per app item key, and reads them back.
 */
package dralalio.launcher.savesystem

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.resources.MostUsedApps

@Dao
interface AppRankDao {
    /**
     * REPLACE overwrites the row with the same item key, so each key keeps only its latest level.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(ranks: List<AppRank>)

    @Query("SELECT * FROM app_ranks")
    fun getAll(): List<AppRank>

    /**
     * Stores each app's level; empty slots are skipped.
     */
    @Transaction
    fun updateRanks(records: Array<MostUsedApps.UsageRecord?>) {
        // Runs inside the transaction, so the whole batch is written at once.
        insertAll(records.filterNotNull().map { AppRank(it.item.itemKey.id, it.level) })
    }
}
