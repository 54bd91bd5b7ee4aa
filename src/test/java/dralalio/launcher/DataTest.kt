/*
 * Robolectric tests of the shortcut DAO and of most-used ranking, run against the real
 * LauncherApplication's database, catalog and preferences. Helpers insert shortcuts, register
 * launcher activities in the shadowed package manager and reload the catalog. Further helpers
 * record usage events a given number of minutes before a fixed now. Expected ranks come from
 * level's 30-day half-life and are compared with a delta of 1. install must run before use,
 * because app events are keyed by the catalog item's id.
 */
package dralalio.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.resources.AppItem
import app.resources.ItemAdapter
import app.resources.ItemEntry
import app.resources.MostUsedApps
import dralalio.launcher.UserSteps.idle
import dralalio.launcher.UserSteps.startHome
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.savesystem.UsageEvent
import dralalio.launcher.shortcut.ShortcutInfo
import kotlin.math.pow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataTest {
    private val app = ApplicationProvider.getApplicationContext<LauncherApplication>()
    private val hub get() = app.launcherContext
    private val dao get() = hub.database.shortcutDao()
    /**
     * Fixed once per test instance, so event times and expected levels share one reference point.
     */
    private val now = System.currentTimeMillis()

    @Test
    fun shortcutQueriesRunAsWritten() {
        dao.insertAll(listOf(shortcut(1, "a", "x", rank = 3, lastSeen = 100, position = 2),
            shortcut(2, "a", "y", rank = 1, lastSeen = 200, position = 3, type = 2), shortcut(3, "b", "x", rank = 2, lastSeen = 300, position = 1)))
        // Inserting id 1 again replaces its rank 3 with 5, as the sort below shows.
        dao.insert(shortcut(1, "a", "x", rank = 5, lastSeen = 100, position = 2))
        // Ranks 5, 1 and 2 for ids 1, 2 and 3 sort ascending to ids 2, 3, 1.
        assertEquals(listOf(2, 3, 1), dao.getAllSorted().map { it.id })
        assertEquals(listOf(3, 1, 2), dao.getAllByPosition().map { it.id })
        assertEquals(listOf(2), dao.getIdsByType(2))
        dao.updateRank(2, 9)
        // Updating an id that does not exist changes nothing and does not throw.
        dao.updateRank(42, 1)
        assertEquals(listOf(3 to 2, 1 to 5, 2 to 9), dao.getAllSorted().map { it.id to it.rank })
        // The bound is inclusive: id 2, last seen at 200, is included.
        assertEquals(listOf(3, 2), dao.findSince(200).map { it.id })
        assertEquals(9, dao.getMaxRank(0))
        // No row has 7 in that field, so the maximum is null instead of 0.
        assertNull(dao.getMaxRank(7))

        dao.insert(shortcut(4, "a", "x", rank = 0, lastSeen = 50))
        assertEquals(listOf(1, 4), dao.findByKeys("a", "x", 0).map { it.id }.sorted())
        // Id 4, with rank 0, comes before id 1, with rank 5.
        assertEquals(listOf(4, 1), dao.findByKeysSorted("a", "x", 0).map { it.id })
        assertEquals(listOf(1, 1, 1), listOf(dao.findIdByKeys("a", "x", 0), dao.findFirstIdByPackage("a", 0), dao.findFirstByKeys("a", "x", 0)?.id))
        assertEquals(listOf(1, 2, 4), dao.findIdsByPackage("a", 0).sorted())
        // The helper gives label the same value as shortcutId, hence "x x".
        assertEquals(listOf("3 b x x 2"), dao.findByPackage("b", 0).map { "${it.id} ${it.packageName} ${it.shortcutId} ${it.label} ${it.rank}" })
        assertEquals(4, dao.getAllSummaries().size)
        assertEquals("y", dao.findById(2)?.shortcutId)
        assertNull(dao.findById(99))

        dao.deleteById(4)
        // An empty id list deletes nothing and does not fail.
        dao.deleteIds(emptyList())
        dao.deleteIds(listOf(1))
        dao.deleteIdArray(intArrayOf(2))
        assertEquals(listOf(3), dao.getAllEntries().map { it.id })
        dao.clearAll()
        assertEquals(0, dao.getAllEntries().size)
    }

    @Test
    fun mostUsedAppsOnTheFabSwipe() {
        // Shortcut 7 belongs to app.c; its uses below are recorded as type 2 under id 7.
        dao.insert(shortcut(7, "app.c", "compose", rank = 0, lastSeen = now))
        install("app.a", "app.b", "app.c")
        use(0, "app.a", 60, 120, 180)
        use(0, "app.b", 60, 120, 180, 240, 300)
        use(0, "app.c", 60, 120)
        use(2, "7", 60, 120, 180, 240)
        val home = startHome()
        hub.homeGestures().onFlingUp(home.findViewById(R.id.large_fab))
        idle()
        val rows = (home.findViewById<RecyclerView>(R.id.recycler_view).adapter as ItemAdapter).items
        // app.b's five uses come first. app.c comes next through its shortcut, whose four uses
        // outweigh app.a's three.
        assertEquals(listOf("app.b", "app.c", "app.a"), rows.map { ((it as ItemEntry).info() as AppItem).component.packageName })
        // The second row's key has type 2, meaning the shortcut's entry, not app.c's own.
        assertEquals(2, (rows[1] as ItemEntry).info().itemKey.type())

        val ranks = hub.database.appRankDao().getAll().associate { it.itemKey to it.rank }
        assertEquals(level(60, 120, 180, 240, 300), ranks.getValue(key("app.b")), 1)
        assertEquals(level(60, 120), ranks.getValue(key("app.c")), 1)
        assertEquals(level(60, 120, 180, 240), dao.findById(7)!!.rank, 1)
    }

    @Test
    fun usesWithinTenMinutesCountOnce() {
        install("app.a", "app.b")
        // Counted uses are 1200, 1190 and 1180. 1191 and 1181 fall within ten minutes of a counted
        // use, while a gap of exactly ten counts again.
        use(0, "app.a", 1200, 1191, 1190, 1181, 1180)
        use(0, "app.b", 300, 295, 291, 31 * 24 * 60)
        val mostUsed = MostUsedApps(hub)
        val result = mostUsed.computeMostUsed()
        assertEquals(listOf("app.a"), result.apps.map { it.component.packageName })
        // Uses of app.b count once, and its use 31 days ago not at all, on every call.
        assertEquals(level(1200, 1190, 1180, 300), result.scale, 1)
        // A second computation gives the same scale, so computing does not alter the stored usage.
        assertEquals(level(1200, 1190, 1180, 300), mostUsed.computeMostUsed().scale, 1)
        // currentPosition is app.a's own level, without app.b's share.
        assertEquals(level(1200, 1190, 1180), result.apps[0].currentPosition, 1)
    }

    @Test
    fun eligibilityAndGroups() {
        install("app.a", "app.b", "app.c", "app.d", "app.e")
        // Eighty uses ten minutes apart, from 60 to 850 minutes ago, each of which counts.
        val often = IntArray(80) { 60 + 10 * it }
        use(0, "app.a", *often)
        use(0, "app.b", 60, 120, 180, 240)
        use(0, "app.c", 60, 120, 180)
        use(0, "app.d", 60, 120, 180, 240, 300)
        use(0, "app.e", 60, 120, 180, 240, 300)
        hub.appCatalog.setHidden(item("app.d"), true)
        // Of about 96 weighted uses app.b's 4 are over 3.5 %, app.c's 3 under; app.d is hidden.
        assertEquals(listOf("app.a", "app.e", "app.b"), MostUsedApps(hub).computeMostUsed().apps.map { it.component.packageName })

        // Apps in the primary or secondary group drop out of the list, leaving only app.e.
        hub.preferences.edit().putStringSet("dralalio.launcher.key.GROUP_PRIMARY", setOf(item("app.a").dataName))
            .putStringSet("dralalio.launcher.key.GROUP_SECONDARY", setOf(item("app.b").dataName)).commit()
        assertEquals(listOf("app.e"), MostUsedApps(hub).computeMostUsed().apps.map { it.component.packageName })
        // A grouped app's rank is still stored in full.
        assertEquals(level(*often), hub.database.appRankDao().getAll().single { it.itemKey == key("app.a") }.rank, 1)

        // With the most-used setting off, the list is empty whatever the usage.
        hub.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_MOST_USED_APPS", false).commit()
        assertEquals(emptyList<AppItem>(), MostUsedApps(hub).computeMostUsed().apps)
    }

    @Test
    fun usageAdjustmentsAbortTheWholeBatch() {
        dao.insert(shortcut(7, "app.c", "compose", rank = 5, lastSeen = now))
        install("app.a")
        val mostUsed = MostUsedApps(hub)
        val shortcutRecord = mostUsed.UsageRecord(hub.appCatalog.shortcuts().single())
        // The shortcut's record on its own is applied, setting its rank to 0.
        dao.applyUsageAdjustments(listOf(shortcutRecord))
        assertEquals(0, dao.findById(7)!!.rank)
        dao.updateRank(7, 5)
        assertThrows(IllegalStateException::class.java) {
            dao.applyUsageAdjustments(listOf(shortcutRecord, mostUsed.UsageRecord(item("app.a"))))
        }
        // The failed batch leaves rank 5 in place, so none of its changes were kept.
        assertEquals(5, dao.findById(7)!!.rank)
    }

    private fun shortcut(id: Int, pkg: String, shortcutId: String, rank: Int, lastSeen: Long, position: Int = 0, type: Int = 1) =
        ShortcutInfo(id, pkg, shortcutId, 0, "$pkg.Main", shortcutId, shortcutId, shortcutId, null,
            "intent:#Intent;component=$pkg/.Main;end", 0, ByteArray(0), rank, lastSeen, type, position, 0, sourceTag = "test")

    /**
     * Installs launcher apps and has the catalog read the package manager again.
     */
    private fun install(vararg packages: String) {
        val packageManager = shadowOf(app.packageManager)
        packages.forEach {
            val component = ComponentName(it, "$it.Main")
            packageManager.addActivityIfNotPresent(component)
            // Without the LAUNCHER category filter, the catalog's reload would not see these
            // components.
            packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        hub.appCatalog.reload()
    }

    /**
     * Throws if the package was never installed through install.
     */
    private fun item(pkg: String) = hub.appCatalog.apps().first { it?.component?.packageName == pkg }!!

    private fun key(pkg: String) = item(pkg).itemKey.id

    /**
     * Records uses of an app (type 0, by package) or a shortcut (type 2, by id) the given minutes ago.
     */
    private fun use(type: Int, target: String, vararg minutesAgo: Int) = minutesAgo.forEach {
        // Type 0 looks up the package's catalog id; any other type parses target as a shortcut id.
        val id = if (type == 0) key(target) else target.toInt()
        hub.database.usageEventDao().insert(UsageEvent(type, id, now - it * MINUTE))
    }

    /**
     * The level of uses the given minutes ago: each counts half as much per 30 days of age.
     */
    private fun level(vararg minutesAgo: Int) = minutesAgo.sumOf { 0.5.pow(it * MINUTE / MONTH) } * 128

    /**
     * Compares a stored Int rank with a Double expectation.
     */
    private fun assertEquals(expected: Double, actual: Int, delta: Int) = assertEquals(expected, actual.toDouble(), delta.toDouble())

    private companion object {
        const val MINUTE = 60_000L
        // 30 days in milliseconds, used as level's half-life. Uses 60 and 120 minutes ago give 128
        // × (0.99904 + 0.99808) ≈ 255.6.
        const val MONTH = 2_592_000_000.0
    }
}
