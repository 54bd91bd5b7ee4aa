/*
 * Room data-access interface over the shortcuts table, which acts as its only store; callers
 * insert or replace rows, read them back ordered by rank, position or lastSeen, look them up by
 * the packageName, shortcutId and userSerial trio, and delete them by id. Rank is the value that
 * usage data rewrites, through the transactional applyUsageAdjustments, which turns usage records
 * into per-row rank updates.
 */
package dralalio.launcher.shortcut

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.resources.MostUsedApps

@Dao
interface ShortcutDao {

    /**
     * REPLACE deletes any existing row with the same primary key before inserting, so an entity
     * carrying a known id overwrites that row, while id 0 lets Room generate a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(shortcutInfo: ShortcutInfo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(shortcuts: List<ShortcutInfo>)

    /**
     * Rows with equal rank come back in no defined order relative to each other.
     */
    @Query("SELECT * FROM shortcuts ORDER BY rank")
    fun getAllSorted(): List<ShortcutInfo>

    @Query("SELECT * FROM shortcuts ORDER BY position")
    fun getAllByPosition(): List<ShortcutInfo>

    @Query("SELECT id FROM shortcuts WHERE type = :type")
    fun getIdsByType(type: Int): List<Int>

    @Update
    fun update(shortcutInfo: ShortcutInfo)

    /**
     * Writes only the rank column, and an id with no row changes nothing.
     */
    @Query("UPDATE shortcuts SET rank = :rank WHERE id = :id")
    fun updateRank(id: Int, rank: Int)

    @Update
    fun updateAll(shortcutInfo: List<ShortcutInfo>)

    @Query("DELETE FROM shortcuts WHERE id = :id")
    fun deleteById(id: Int)

    @Delete
    fun delete(shortcutInfo: ShortcutInfo)

    @Query("DELETE FROM shortcuts")
    fun clearAll()

    /**
     * Same delete as deleteIdArray, taking a List instead of an IntArray.
     */
    @Query("DELETE FROM shortcuts WHERE id in (:id)")
    fun deleteIds(id: List<Int>)

    @Query("DELETE FROM shortcuts WHERE id in (:id)")
    fun deleteIdArray(id: IntArray)

    @Query("SELECT * FROM shortcuts")
    fun getAllEntries() : List<ShortcutInfo>

    /**
     * Compares since against stored lastSeen values in whatever unit they were written, newest
     * first.
     */
    @Query("SELECT * FROM shortcuts WHERE lastSeen >= :since ORDER BY lastSeen DESC")
    fun findSince(since: Long): List<ShortcutInfo>

    /**
     * MAX over zero matching rows yields NULL, so a user serial with no shortcuts returns null
     * rather than 0.
     */
    @Query("SELECT MAX(rank) FROM shortcuts WHERE userSerial = :userSerial")
    fun getMaxRank(userSerial: Long): Int?

    @Query("SELECT * FROM shortcuts WHERE packageName = :packageName AND shortcutId = :shortcutId AND userSerial = :userSerial")
    fun findByKeys(packageName: String, shortcutId: String, userSerial: Long): List<ShortcutInfo>

    @Query("SELECT * FROM shortcuts WHERE packageName = :packageName AND shortcutId = :shortcutId AND userSerial = :userSerial ORDER BY rank")
    fun findByKeysSorted(packageName: String, shortcutId: String, userSerial: Long): List<ShortcutInfo>

    /**
     * With several matching rows Room returns the id from the first row, and with none it returns
     * null.
     */
    @Query("SELECT id FROM shortcuts WHERE packageName = :packageName AND shortcutId = :shortcutId AND userSerial = :userSerial")
    fun findIdByKeys(packageName: String, shortcutId: String, userSerial: Long): Int?

    @Query("SELECT id FROM shortcuts WHERE packageName = :packageName AND userSerial = :userSerial LIMIT 1")
    fun findFirstIdByPackage(packageName: String, userSerial: Long): Int?

    @Query("SELECT * FROM shortcuts WHERE packageName = :packageName AND shortcutId = :shortcutId AND userSerial = :userSerial LIMIT 1")
    fun findFirstByKeys(packageName: String, shortcutId: String, userSerial: Long): ShortcutInfo?

    @Query("SELECT id FROM shortcuts WHERE packageName = :packageName AND userSerial = :userSerial")
    fun findIdsByPackage(packageName: String, userSerial: Long): IntArray

    /**
     * Selects full rows but maps them into ShortcutSummary, so only columns matching its fields
     * are used.
     */
    @Query("SELECT * FROM shortcuts WHERE packageName = :packageName AND userSerial = :userSerial")
    fun findByPackage(packageName: String, userSerial: Long): List<ShortcutSummary>

    @Query("SELECT * FROM shortcuts")
    fun getAllSummaries(): List<ShortcutSummary>

    @Query("SELECT * FROM shortcuts WHERE id = :id LIMIT 1")
    fun findById(id: Int): ShortcutInfo?

    @Transaction
    fun applyUsageAdjustments(records: List<MostUsedApps.UsageRecord>) {
        // Runs inside one transaction, so every rank update commits together or none does.
        for (record in records) {
            val item = record.item.itemKey
            // A key whose type() is not 2 throws IllegalStateException, which rolls back the ranks
            // already updated in this call.
            check(item.type() == 2)
            // The record's level becomes the row's rank, so a record for id 5 with level 3 sets
            // row 5 to rank 3.
            updateRank(item.id, record.level)
        }
    }
}
