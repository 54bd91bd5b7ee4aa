/*
 * Robolectric tests for launcher items: the hidden apps menu and page, removing a selected app,
 * item sorting and key equality, load throttling, asynchronous icon loading, and tab keys for
 * analytics. Most tests install fake launcher activities, start HomeActivity, and then drive the
 * presenter's FAB menu and the RecyclerView rows. Because dialogs and pages post work to the main
 * looper, each action is followed by settle(), or by waitUntil() when the work also runs off the
 * main thread. The inner Item class is a minimal ItemInfo whose default icon counts its reads, so
 * tests can see when and on which thread an icon loads.
 */
package dralalio.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.resources.AppEntry
import app.resources.AppItem
import app.resources.BlacklistCategory
import app.resources.ItemEntry
import app.resources.LauncherItem
import app.resources.OrientedScrollBar
import app.resources.SearchScreen
import app.resources.SectionType
import app.resources.StatusBarSettings
import app.resources.TabKeyResolver
import app.resources.TutorialScreen
import b.HomePage
import b.IconHolder
import b.ItemData
import b.ItemInfo
import b.ItemKey
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.ItemCategory
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import java.time.Duration
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ItemsTest {
    /**
     * A getter rather than a stored value, so each use reads the application's current launcher
     * context.
     */
    private val hub: LauncherContext
        get() = ApplicationProvider.getApplicationContext<LauncherApplication>().launcherContext

    private fun text(res: Int, vararg args: Any) = hub.context.getString(res, *args)

    /**
     * Advances the main looper's clock by two seconds and runs what becomes due, including delayed
     * posts from dialogs and page changes.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Polls up to 300 times, sleeping 10 ms and idling the main looper between checks. That is
     * about three seconds for background work to post its result, and then the test fails with
     * "timed out".
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fail("timed out")
    }

    /** Installs a launcher activity per package, then reads the apps again, as the catalog does. */
    private fun install(vararg packages: String) {
        // Adds one component per package with a MAIN/LAUNCHER intent filter, so the catalog reload
        // sees each package as a launchable app.
        val packageManager = shadowOf(hub.context.packageManager)
        packages.forEach { name ->
            val component = ComponentName(name, "$name.Main")
            packageManager.addActivityIfNotPresent(component)
            packageManager.addIntentFilterForActivity(component,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        hub.appCatalog.reload()
    }

    /**
     * Starts the home screen through the HOME intent, then settles so the first page is built
     * before the test reads it.
     */
    private fun start(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        settle()
        return activity
    }

    private fun click(list: RecyclerView, label: String) {
        // Walks a child's view tree recursively for a TextView with exactly this label. Only rows
        // currently attached to the RecyclerView are searched, and first() throws if none matches.
        fun View.shows(): Boolean = (this is TextView && text.toString() == label) ||
            (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows() })
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.shows() }.performClick()
        settle()
    }

    private fun View.textOf(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun labels(items: List<LauncherItem>) = items.map { it.label.toString() }

    /**
     * Keeps only the apps installed by these tests, skipping null entries and anything else the
     * catalog holds.
     */
    private fun apps() = hub.appCatalog.apps().filterNotNull().filter { it.dataName.startsWith("com.example") }

    /** An item bound to the given values; it counts its default icon reads. */
    private inner class Item(
        id: Int, subtitle: String, position: Int = 0, count: Int = 0,
        category: ItemCategory = ItemCategory.APPS, type: Int = 0, private val onRead: () -> Unit = {}
    ) : ItemInfo(hub, ItemData("item$id"), ItemKey(type, id)) {
        // Incremented on every defaultIcon read, so tests can prove a second request reused the
        // loaded icon.
        var reads = 0
        var readOn: Thread? = null

        // Binds once with this item's own id. A later bind with another id throws, as rebind
        // shows.
        init {
            bind(id, "Item $id", subtitle, null, 0, category, position, count)
        }

        fun rebind(id: Int) = bind(id, "Other", "x", null, 0, ItemCategory.APPS, 0, 0)

        // Records the calling thread and runs the onRead hook, which lets a test cancel the load
        // job midway. It returns a new ColorDrawable each time.
        override val defaultIcon: Drawable
            get() {
                reads++
                readOn = Thread.currentThread()
                onRead()
                return ColorDrawable()
            }

        override fun open(launcher: LauncherContext, view: View?, home: HomePage?, extras: Bundle?) {}
    }

    /**
     * With no app hidden, the hidden apps entry in settings only explains itself. Its cancel
     * choice keeps the current screen, and its confirm choice opens the all-apps page on the home
     * screen.
     */
    @Test
    fun hiddenAppsMenuWithNoneHiddenExplainsThenOpensTheAppsPage() {
        install("com.example.mail", "com.example.maps")
        val home = start()
        val presenter = hub.presenter
        val recycler = home.findViewById<RecyclerView>(R.id.recycler_view)
        presenter.showFabMenu()
        settle()
        click(recycler, text(R.string.pref_title))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        settle()
        val list = settings.findViewById<RecyclerView>(android.R.id.list)
        click(list, text(R.string.pref_general))
        click(list, text(R.string.hide_apps_title))

        // The dialog is drawn into the settings window's own decor view, so its fields are looked
        // up there.
        val dialog = settings.window.decorView
        // The cancel label sits in subtitle_text, which is why clicking that view below acts as
        // Cancel.
        assertEquals(listOf(text(R.string.hide_apps_optimize_app_list), text(R.string.hide_apps_explanation),
            text(R.string.hide_apps_title), text(R.string.button_cancel)),
            listOf(R.id.title_text, R.id.message_text, R.id.positive_button, R.id.subtitle_text).map { dialog.textOf(it) })
        var loaded = 0
        // Counts status bar loads whose flags include bit 8. Each way of closing the dialog should
        // cause exactly one such load.
        hub.statusBarSettings.addListener(object : StatusBarSettings.Listener {
            override fun onStatusBarLoaded(flags: Long) {
                if (flags and 8L != 0L) loaded++
            }
        })
        val menu = presenter.screenState
        dialog.findViewById<View>(R.id.subtitle_text).performClick()
        settle()
        assertEquals(1, loaded)
        assertNull(dialog.textOf(R.id.title_text))
        // Cancel leaves the presenter on the screen it showed before the dialog.
        assertSame(menu, presenter.screenState)
        click(list, text(R.string.hide_apps_title))
        dialog.findViewById<View>(R.id.positive_button).performClick()
        settle()
        assertEquals(2, loaded)
        assertNull(dialog.textOf(R.id.title_text))
        assertTrue(presenter.screenState is AppEntry)
        // Confirming leaves settings by starting HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        // The all-apps page lists a category header followed by the catalog's apps in AppItem
        // order.
        assertEquals(listOf(text(R.string.category_apps)) + labels(hub.appCatalog.appList.items.sortedWith(AppItem.of(hub))),
            labels(presenter.adapter.items))
    }

    /**
     * With hidden apps, the FAB menu opens their page directly, with no dialog.
     */
    @Test
    fun hiddenAppsMenuOpensThePageOfHiddenApps() {
        install("com.example.alpha", "com.example.beta", "com.example.gamma")
        // Destructures the first and third test apps in catalog order. They are hidden in reverse
        // order, yet the page lists alpha before gamma.
        val (alpha, _, gamma) = apps()
        hub.appCatalog.setHidden(gamma, true)
        hub.appCatalog.setHidden(alpha, true)
        val home = start()
        val presenter = hub.presenter
        presenter.showFabMenu()
        settle()
        // Captures the app list before the page opens, to show that opening it replaced the
        // catalog's list.
        val keys = hub.appCatalog.apps()
        click(home.findViewById(R.id.recycler_view), text(R.string.category_blacklist))

        val page = presenter.screenState as BlacklistCategory
        assertNull(home.window.decorView.textOf(R.id.title_text))
        val hidden = text(R.string.category_blacklist)
        // The page starts with two rows bearing the category's title, followed by the hidden apps.
        assertEquals(listOf(hidden, hidden, alpha.title, gamma.title), labels(presenter.adapter.items))
        assertNotSame(keys, hub.appCatalog.apps())
        // The page's info uses the category title with priority 1.
        assertEquals(hidden to 1, page.createPageInfo().let { it.title.toString() to it.priority })
        assertEquals(R.drawable.ic_edit_24dp, shadowOf(page.getIcon().drawable).createdFromResId)
        assertTrue(hub.statusBarSettings.loaded and 8L != 0L)
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "menu_open_hidden_apps" })
        // The page's settings action reports that it handled the request and opens
        // SettingsActivity.
        assertTrue(page.openSettings())
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /**
     * A long press selects the app, so the FAB menu offers to remove it by title. Confirming hides
     * it and drops its row.
     */
    @Test
    fun removingASelectedAppAsksWithItsTitleAndIconThenHidesIt() {
        install("com.example.mail")
        val home = start()
        val presenter = hub.presenter
        val recycler = home.findViewById<RecyclerView>(R.id.recycler_view)
        val mail = apps().single()
        // Finds the app's row by its ItemEntry and scrolls it into view, because only attached
        // rows have view holders.
        val row = presenter.adapter.items.indexOfFirst { it is ItemEntry && it.info() == mail }
        recycler.scrollToPosition(row)
        settle()
        recycler.findViewHolderForAdapterPosition(row)!!.itemView.performLongClick()
        settle()
        presenter.showFabMenu()
        settle()
        click(recycler, text(R.string.fab_remove, mail.title))

        val dialog = home.window.decorView
        // The confirmation dialog fills in asynchronously, so the test waits for its title instead
        // of settling once.
        waitUntil { dialog.textOf(R.id.title_text) != null }
        assertEquals(listOf(mail.title, text(R.string.hide_apps_explanation), text(R.string.button_okay)),
            listOf(R.id.title_text, R.id.message_text, R.id.positive_button).map { dialog.textOf(it) })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.icon_view).visibility)
        dialog.findViewById<View>(R.id.positive_button).performClick()
        settle()
        assertTrue(hub.appCatalog.isHidden(mail))
        assertEquals(listOf(mail), hub.appCatalog.hiddenApps.items)
        assertFalse(presenter.adapter.items.any { it is ItemEntry && it.info() == mail })
    }

    /**
     * Checks sort order with smart sort on and off, and checks that equality and hash codes follow
     * the item key alone.
     */
    @Test
    fun itemsSortSmartlyUnlessSmartSortIsOffAndEqualByKey() {
        val a = Item(1, "b", position = 1)
        val b = Item(2, "a", count = 5)
        val c = Item(3, "a")
        val d = Item(4, "a")
        // e is the only SHORTCUTS item and has the largest position and count, yet it sorts last
        // in both orders.
        val e = Item(5, "a", position = 9, count = 9, category = ItemCategory.SHORTCUTS)
        val items = listOf(e, c, a, d, b)
        assertEquals(listOf(a, b, d, c, e), items.sortedWith(AppItem.of(hub)))
        hub.preferences.edit().putBoolean("dralalio.launcher.key.SMART_SORT", false).commit()
        // Committed synchronously, so the next sort already reads smart sort as off.
        assertEquals(listOf(d, c, b, a, e), items.sortedWith(AppItem.of(hub)))

        // The same key (type 0, id 1) with a different subtitle and count still equals a, while a
        // different type with the same id does not.
        val sameKey = Item(1, "z", count = 3)
        assertEquals(a, sameKey)
        assertEquals(a.hashCode(), sameKey.hashCode())
        assertNotEquals(a, Item(1, "b", position = 1, type = 2))
    }

    /**
     * Covers three rules: an item cannot be rebound to another id, loads are throttled, and only
     * persistable items convert.
     */
    @Test
    fun bindChecksTheIdLoadsAreThrottledAndOnlyPersistableItemsPersist() {
        val item = Item(7, "a")
        assertThrows(IllegalArgumentException::class.java) { item.rebind(8) }
        // After a load is accepted at 1000, the next is accepted only at least 1,800,000 later. At
        // 1_800_999 the gap is 1_799_999, so it is refused. At 1_801_000 the gap is exactly
        // 1,800,000, so it is accepted and becomes the new start, which makes 1_801_001 too early
        // again.
        assertEquals(listOf(true, false, false, true, false),
            listOf(1000L, 1000L, 1_800_999L, 1_801_000L, 1_801_001L).map { item.shouldLoadAt(it) })

        install("com.example.mail")
        val app = apps().single()
        // A catalog app is already persistable and returns itself. The test Item throws
        // IllegalStateException instead.
        assertSame(app, app.asPersistable())
        assertThrows(IllegalStateException::class.java) { item.asPersistable() }
        // The key is checked before the persistable flag.
        assertThrows(IllegalArgumentException::class.java) { Item(-1, "a").asPersistable() }
    }

    /**
     * A missing icon loads once, off the main thread. A later request reuses it, and a job
     * cancelled during the read never reports back to its holder.
     */
    @Test
    fun aMissingIconLoadsOnceOffTheMainThreadUnlessTheJobIsCancelled() {
        val item = Item(7, "a")
        assertFalse(item.loaded)
        val shown = mutableListOf<Drawable?>()
        val holder = object : IconHolder {
            override fun showIcon(icon: Drawable?) { shown += icon }
            override fun setLoadJob(job: Job) {}
            override fun onIconLoaded(icon: Drawable?) { shown += icon }
        }
        item.setImageAsync(holder)
        waitUntil { shown.isNotEmpty() }
        assertTrue(item.loaded)
        // The read ran on a different thread from the test, which here is the main thread.
        assertNotSame(Thread.currentThread(), item.readOn)
        item.setImageAsync(holder)
        // The second request reused the loaded icon and did not read defaultIcon again.
        assertEquals(1, item.reads)
        // Both deliveries carry the icon now stored on the item.
        assertEquals(listOf(item.icon, item.icon), shown)

        // The holder moved on to another item while the icon loaded.
        var loadJob: Job? = null
        var told = false
        // Cancels its own load job from inside the read, as happens when a recycled view's holder
        // moves on.
        val cancelled = Item(8, "b", onRead = { loadJob!!.cancel() })
        cancelled.setImageAsync(object : IconHolder {
            override fun showIcon(icon: Drawable?) {}
            override fun setLoadJob(job: Job) { loadJob = job }
            override fun onIconLoaded(icon: Drawable?) { told = true }
        })
        waitUntil { cancelled.reads == 1 }
        // Gives a late result several chances to reach the main thread before checking that none
        // arrived.
        repeat(5) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertFalse(told)
    }

    /**
     * Tab keys: on the home screen the key follows the item's section, and on any other screen it
     * names that screen.
     */
    @Test
    fun tabKeysFollowTheTabAndTheHomeSection() {
        install("com.example.mail")
        start()
        val presenter = hub.presenter
        val app = apps().single()
        fun key(item: LauncherItem) = TabKeyResolver.resolveTabKey(hub, item)
        // An anonymous scroll-bar section that is also a LauncherItem, so resolveTabKey sees the
        // section type given here.
        fun section(type: SectionType): LauncherItem = object : OrientedScrollBar(hub, 0, type, 3, app), LauncherItem {
            override val label = "section"
        }
        val tutorial = object : TutorialScreen {
            override val label = "tutorial"
        }
        // Both a CLOCK section and a TutorialScreen. It still resolves to "home_tutorial", so the
        // tutorial check wins over the section type.
        val tutorialSection = object : OrientedScrollBar(hub, 0, SectionType.CLOCK, 3, app), TutorialScreen {
            override val label = "both"
        }
        assertEquals("home_tutorial", key(tutorial))
        assertEquals("home_tutorial", key(tutorialSection))
        // A plain app entry that is not a section falls back to "home_misc".
        assertEquals("home_misc", key(ItemEntry(hub, app)))
        // Several section types share a key: ACTIVITY and RECENT both give "home_media", and
        // MESSAGE and LOST both give "home_warning".
        mapOf(SectionType.FAVORITE to "home_favorite", SectionType.PREDICTION to "home_prediction",
            SectionType.ACTIVITY to "home_media", SectionType.RECENT to "home_media", SectionType.CLOCK to "home_clock",
            SectionType.MESSAGE to "home_warning", SectionType.LOST to "home_warning", SectionType.NONE to "home_misc")
            .forEach { (type, expected) -> assertEquals(expected, key(section(type))) }
        // After each screen change, the same tutorial item takes that screen's key. The FAB
        // actions screen has no name of its own and gives "unknown".
        listOf(BlacklistCategory(hub) to "blacklist", SearchScreen(hub, null) to "search", AppEntry(hub) to "all",
            presenter.fabActions to "unknown").forEach { (screen, expected) ->
            presenter.changeScreen(screen, true)
            assertEquals(expected, key(tutorial))
        }
    }
}
