/*
 * Ranks apps and shortcuts by use over the last 30 days and returns the ranked items for display.
 * computeMostUsed resets the window and the running total, then replays stored usage events into
 * UsageRecord objects. It gives each record a level, keeps the records that pass a share-of-total
 * threshold, and sorts them by level. UsageRecord adds to the outer totalWeight and reads
 * windowStart through months, so records only hold meaning inside one computeMostUsed call. Items
 * already in the primary or secondary group are removed, and ranks are written back to the
 * database.
 */
package app.resources

import dralalio.launcher.core.LauncherCore
import dralalio.launcher.savesystem.Database

class MostUsedApps(private val launcher: LauncherCore) {
    class MostUsedResult(
        val apps: List<AppItem>,
        val scale: Int
    )

    companion object {
        /**
         * Converts to fixed point with 128 steps per unit, truncating, so a score of 2.5 gives
         * 320.
         */
        private fun scaleOf(value: Float): Int {
            return (value * 128f).toInt()
        }
    }

    /**
     * Sum of every counted use's weight across all records, reset by computeMostUsed before events
     * are replayed.
     */
    private var totalWeight: Float = 0.0f
    /**
     * Set only after all events are replayed, so isEligible must not run earlier.
     */
    private var threshold: Float = 0.0f

    private val decay: UsageDecay = UsageDecay()

    private val showMostUsed: Boolean =
        launcher.preferences.getBoolean("dralalio.launcher.key.SHOW_MOST_USED_APPS", true)

    inner class UsageRecord(val item: AppItem) {
        private var nextCountedAt: Long = 0L
        var useCount: Int = 0
            private set
        var level: Int = 0
            private set
        var score: Float = 0f
            private set

        fun recordUsage(timestamp: Long) {
            // Uses within ten minutes of a counted use are not counted again
            if (timestamp < nextCountedAt) return
            val weight = decay.weight(months(timestamp)).toFloat()
            score += weight
            totalWeight += weight
            useCount++
            nextCountedAt = timestamp + 600_000L
        }

        fun updateLevel() {
            // Scores below 1 give level 0; a score of 3.0 gives 384, and large scores stop at
            // 65534.
            val newLevel = if (score < 1f) 0 else scaleOf(score).coerceAtMost(65534)
            level = newLevel
            item.setPosition(newLevel)
        }
    }

    object UsageComparator : Comparator<UsageRecord> {
        override fun compare(a: UsageRecord, b: UsageRecord): Int {
            // Sorts by descending level, and the subtraction cannot overflow because levels stay
            // within 0..65534.
            return b.level - a.level
        }
    }

    private var windowStart: Long = 0L

    // Time since the start of the window, in units of 30 days
    private fun months(time: Long): Double {
        // An event 15 days after windowStart gives 0.5.
        return (time - windowStart).toDouble() / 2_592_000_000L
    }

    private fun isEligible(record: UsageRecord): Boolean {
        // With the ten-minute rule, three counted uses must span at least twenty minutes.
        return showMostUsed && record.score >= threshold && record.useCount >= 3 && record.item.isVisible()
    }

    fun computeMostUsed(): MostUsedResult {
        val catalog: AppCatalog = launcher.appCatalog
        val db: Database = launcher.database

        val installedApps = catalog.apps()
        // Null catalog slots stay null, so the array index still equals the app key used below.
        val appUsage = Array(installedApps.size) { i -> installedApps[i]?.let { UsageRecord(it) } }
        val shortcutUsage = catalog.shortcuts().map { UsageRecord(it) }

        val now = System.currentTimeMillis()
        windowStart = now - 2_592_000_000L
        totalWeight = 0f
        val usageEntries = db.usageEventDao().eventsBetween(windowStart, now)

        for (entry in usageEntries) {
            val id = entry.itemId()
            val key = id.key()
            val target: UsageRecord? = when (id.type()) {
                // Type 0 is an app keyed by its index, and keys past the array end are ignored.
                0 -> if (key < appUsage.size) appUsage[key] else null
                // Type 2 is a shortcut, found by a linear search that takes the first matching
                // key.
                2 -> shortcutUsage.find { it.item.itemKey.key() == key }
                else -> null
            }
            target?.recordUsage(entry.timestamp())
        }

        val eligible = ArrayList<UsageRecord>()
        // An item needs at least 3.5% of the total weight to be listed
        threshold = totalWeight * 0.035f

        for (record in appUsage) {
            if (record == null) continue
            record.updateLevel()
            if (isEligible(record)) eligible.add(record)
        }
        for (record in shortcutUsage) {
            record.updateLevel()
            if (isEligible(record)) eligible.add(record)
        }

        // The sort is stable, so at equal level apps keep their place ahead of shortcuts.
        eligible.sortWith(UsageComparator)

        val result = ArrayList<AppItem>()
        for (record in eligible) result.add(record.item)
        result.removeAll(launcher.appCatalog.primaryGroup().items())
        result.removeAll(launcher.appCatalog.secondaryGroup().items())

        // A database failure is reported, but the computed result is still returned.
        try {
            db.appRankDao().updateRanks(appUsage)
            db.shortcutRankDao().applyUsageAdjustments(shortcutUsage)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        return MostUsedResult(result, scaleOf(totalWeight))
    }
}
