/*
 * Records item uses and reads back those within a time window, oldest first.
 */
package dralalio.launcher.savesystem

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface UsageEventDao {
    /**
     * Each call adds a new row; an id of 0 lets the database generate it.
     */
    @Insert
    fun insert(event: UsageEvent)

    /**
     * Both bounds are inclusive.
     */
    @Query("SELECT * FROM usage_events WHERE time >= :from AND time <= :to ORDER BY time")
    fun eventsBetween(from: Long, to: Long): List<UsageEvent>
}
