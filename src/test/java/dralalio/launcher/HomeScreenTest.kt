/*
 * Tests the home screen activity: its views and presenter wiring, inset handling, FAB gestures,
 * intents and back presses, the rules for changing screens, batched selection, dragging rows and
 * the hide-status-bar preference. Each test starts HomeActivity with a HOME intent through an
 * ActivityController, then runs the paused main looper for two seconds so that posted layout and
 * loading can finish. touch() builds raw MotionEvents for taps, holds and flings. systemBars()
 * sets Robolectric's simulated status and navigation bars by reflection and has to run before a
 * window is added. The After hook removes both bars, so the next test starts without them.
 */
package dralalio.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppItem
import app.resources.BlacklistCategory
import app.resources.ExitRequest
import app.resources.HomeScreen
import app.resources.ItemEntry
import app.resources.PageType
import app.resources.ScreenState
import app.resources.SelectedItem
import app.resources.TabType
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.ui.HomeActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    private fun start(): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, home).setup().also { settle() }

    /**
     * Advances the main looper by two seconds of simulated time and runs everything posted in that
     * span.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Touches the view: down, an optional hold, a move by (dx, dy) over 20 ms, up. */
    private fun touch(view: View, dx: Float = 0f, dy: Float = 0f, holdMs: Long = 0) {
        // All events share down as their down time; the move comes at half the distance and the up
        // at the full one, 10 and 20 ms after t. For example, dy = -100 puts the move at y 0 and
        // the up at y -50: 100 px up in 20 ms.
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        // A hold lets the long-press timeout run out before the up, so the touch becomes a long
        // press.
        if (holdMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs))
        val t = SystemClock.uptimeMillis()
        if (dx != 0f || dy != 0f) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_MOVE, 50 + dx / 2, 50 + dy / 2, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, t + 20, MotionEvent.ACTION_UP, 50 + dx, 50 + dy, 0))
        // Runs the work posted by the gesture, such as the screen change the tests check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Sets Robolectric's simulated system bars (its SystemUi behaviours) for windows added next. */
    private fun systemBars(status: String, navigation: String) {
        // SystemUi is not public, so the class, its behaviour constants and its methods are all
        // reached by reflection.
        val systemUi = Class.forName("org.robolectric.shadows.SystemUi")
        fun behaviour(name: String) = systemUi.getDeclaredField(name).apply { isAccessible = true }.get(null)
        val ui = systemUi.getDeclaredMethod("systemUiForDefaultDisplay").apply { isAccessible = true }.invoke(null)
        // Sets both behaviours on the default display's system UI; windows added after this get
        // those bars.
        systemUi.declaredMethods.first { it.name == "setBehavior" }.apply { isAccessible = true }
            .invoke(ui, behaviour(status), behaviour(navigation))
    }

    @After
    fun noSystemBars() = systemBars("NO_STATUS_BAR", "NO_NAVIGATION_BAR")

    @Test
    fun homeIntentShowsTheHomeList() {
        val controller = start()
        val activity = controller.get()
        val hub = activity.launcherContext
        // Each of these ids must be present in the inflated home layout.
        listOf(R.id.root_view, R.id.scrollbar_handle, R.id.large_fab, R.id.guideline_top, R.id.guideline_bottom,
            R.id.scrim_view_top, R.id.scrim_view_bottom).forEach { assertNotNull(activity.findViewById(it)) }
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The recycler sits directly inside a ScrollbarView.
        assertTrue(recycler.parent is ScrollbarView)
        val presenter = hub.presenter
        assertSame(presenter.adapter, recycler.adapter)
        assertSame(presenter.layoutManager, recycler.layoutManager)
        assertEquals(PageType.HOME, presenter.screenType)
        // The launcher lists itself: its own MAIN/LAUNCHER activity is installed.
        assertTrue(hub.appCatalog.appList.items.isNotEmpty())
        // Only the ItemEntry rows are compared, in order, with the catalog's app list; other
        // adapter items are skipped.
        assertEquals(hub.appCatalog.appList.items, presenter.adapter.items.filterIsInstance<ItemEntry>().map { it.info() })
        // Every adapter item has a laid-out child, so the whole list fits on the screen.
        assertEquals(recycler.adapter!!.itemCount, recycler.childCount)

        // activityResume.resumed holds the activity between resume and pause and is null
        // otherwise.
        assertSame(activity, hub.activityResume.resumed)
        controller.pause()
        assertNull(hub.activityResume.resumed)
        controller.resume()
        assertSame(activity, hub.activityResume.resumed)
        controller.pause().stop().destroy()
        // Destroying the activity clears homeController and takes the presenter out of
        // callbackRegistry.
        assertNull(hub.homeController)
        assertFalse(hub.callbackRegistry.snapshot().contains(presenter))
        // No listener of the destroyed screen is left to reach for the missing home controller.
        hub.preferences.edit().putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", true).commit()
    }

    @Test
    @Config(qualifiers = "h400dp")
    fun insetsPlaceGuidesScrimsAndContentInsets() {
        // Six numbers: top guide begin, bottom guide end, top scrim height, bottom scrim height
        // (or -1 when it is hidden), and the recycler's top and bottom padding.
        fun layout(activity: HomeActivity): List<Int> {
            fun params(id: Int) = activity.findViewById<View>(id).layoutParams as ConstraintLayout.LayoutParams
            val bottomScrim = activity.findViewById<View>(R.id.scrim_view_bottom)
            val recycler = activity.findViewById<View>(R.id.recycler_view)
            return listOf(params(R.id.guideline_top).guideBegin, params(R.id.guideline_bottom).guideEnd,
                params(R.id.scrim_view_top).height,
                if (bottomScrim.visibility == View.VISIBLE) bottomScrim.layoutParams.height else -1,
                recycler.paddingTop, recycler.paddingBottom)
        }
        // A 24 px status bar and a 48 px button bar (mdpi): the top scrim's 60 px is clamped to an eighth
        // of the 400 px screen, the bottom scrim is 8 scaled units over the bar, as is the bottom inset.
        systemBars("STANDARD_STATUS_BAR", "THREE_BUTTON_NAVIGATION")
        // The bars are set before start, so the new window gets them.
        val buttons = start()
        assertEquals(listOf(24, 48, 50, 56, 36, 56), layout(buttons.get()))
        // The first activity is destroyed before the bars change, so the next start adds a window
        // with the gesture bar.
        buttons.pause().stop().destroy()
        // A 24 px gesture bar is not past max_gesture_nav_bar_size (32 dp): no bottom scrim or inset.
        systemBars("STANDARD_STATUS_BAR", "GESTURAL_NAVIGATION")
        // The bottom guide still follows the 24 px bar; the top values are unchanged, and the
        // bottom scrim and padding are gone.
        assertEquals(listOf(24, 24, 50, -1, 36, 0), layout(start().get()))
    }

    @Test
    fun fabGesturesChangeTheScreen() {
        val activity = start().get()
        val presenter = activity.launcherContext.presenter
        val fab = activity.findViewById<View>(R.id.large_fab)
        // A plain tap gives FAB_ACTION, a 1000 ms hold gives FAB_MENU, and 100 px upward in 20 ms
        // gives FAB_SWIPE.
        touch(fab)
        assertEquals(PageType.FAB_ACTION, presenter.screenType)
        touch(fab, holdMs = 1000)
        assertEquals(PageType.FAB_MENU, presenter.screenType)
        touch(fab, dy = -100f)
        assertEquals(PageType.FAB_SWIPE, presenter.screenType)

        var handled = false
        // The posted ExitRequest is handed this activity, which ends up finishing.
        activity.launcherContext.homeGestures().exitRequests().post(ExitRequest { handled = it === activity })
        assertTrue(handled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyAnUpwardMostlyVerticalFlingRunsTheSwipe() {
        val activity = start().get()
        val presenter = activity.launcherContext.presenter
        val fab = activity.findViewById<View>(R.id.large_fab)
        // A right fling, a down fling and a diagonal whose horizontal part (90) is larger than its
        // vertical part (80) all leave the screen at HOME.
        listOf(100f to 0f, 0f to 100f, -90f to -80f).forEach { (dx, dy) ->
            touch(fab, dx, dy)
            assertEquals("fling ($dx, $dy)", PageType.HOME, presenter.screenType)
        }
        // 30 right by 80 up is mostly vertical and upward, so it runs the swipe.
        touch(fab, 30f, -80f)
        assertEquals(PageType.FAB_SWIPE, presenter.screenType)
    }

    @Test
    fun intentsAndBackReachTheHomeController() {
        // Window focus is given first; the last case below shows that without focus the intent no
        // longer resets the screen.
        val controller = start().windowFocusChanged(true)
        val activity = controller.get()
        val presenter = activity.launcherContext.presenter
        fun after(intent: Intent): PageType {
            // Each case starts from the FAB menu: HOME afterwards means the intent reset the
            // screen, and FAB_MENU means it was ignored.
            presenter.showFabMenu()
            controller.newIntent(intent)
            return presenter.screenType
        }
        assertEquals(PageType.HOME, after(Intent(home)))
        // Only a plain HOME intent or a MAIN/LAUNCHER intent resets the screen; BROUGHT_TO_FRONT,
        // an action other than MAIN, or MAIN without a category does not.
        assertEquals(PageType.FAB_MENU, after(Intent(home).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)))
        assertEquals(PageType.HOME, after(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)))
        assertEquals(PageType.FAB_MENU, after(Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_HOME)))
        assertEquals(PageType.FAB_MENU, after(Intent(Intent.ACTION_MAIN)))
        controller.windowFocusChanged(false)
        assertEquals(PageType.FAB_MENU, after(Intent(home)))

        // Back: an open dialog goes first, then a transient screen returns home; back is never passed on.
        BlacklistCategory.openHiddenAppsMenu(activity.launcherContext)
        activity.onBackPressed()
        settle()
        // The first back closes the hidden-apps dialog, so no title_text is left, and the FAB menu
        // stays open.
        assertNull(activity.window.decorView.findViewById(R.id.title_text))
        assertEquals(PageType.FAB_MENU, presenter.screenType)
        activity.onBackPressed()
        assertEquals(PageType.HOME, presenter.screenType)
        // A third back at HOME changes nothing and does not finish the activity.
        activity.onBackPressed()
        assertEquals(PageType.HOME, presenter.screenType)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun screenChangesFollowTheLockAndTypeRules() {
        val activity = start().get()
        val hub = activity.launcherContext
        val presenter = hub.presenter
        // While scrolling is locked, search cannot open but the FAB menu can.
        presenter.setScrollLocked(true)
        assertFalse(presenter.canOpenSearch())
        assertEquals(PageType.HOME, presenter.screenType)
        assertTrue(presenter.showFabMenu())
        presenter.setScrollLocked(false)
        assertFalse(presenter.isFabVisible())
        // canOpenSearch both asks and opens: true when it switches to SEARCH, false once search is
        // already showing.
        assertTrue(presenter.canOpenSearch())
        assertFalse(presenter.canOpenSearch())
        assertEquals(PageType.SEARCH, presenter.screenType)

        // A screen may change the screen while it is shown, never while it is being entered.
        val showsHome = object : ScreenState(hub, PageType.CATEGORY, TabType.ALL) {
            // Changing screen from onShow is allowed.
            override fun onShow() {
                presenter.changeScreen(HomeScreen(hub))
            }
        }
        assertTrue(presenter.changeScreen(showsHome))
        // The screen that onShow asked for wins: changeScreen returns true and the screen ends as
        // HOME.
        assertEquals(PageType.HOME, presenter.screenType)
        val entersMenu = object : ScreenState(hub, PageType.CATEGORY, TabType.ALL) {
            override fun onEnter() {
                presenter.showFabMenu()
            }
        }
        // Changing screen from onEnter is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { presenter.changeScreen(entersMenu) }
    }

    @Test
    fun selectionsAreReportedOncePerBatch() {
        val activity = start().get()
        val presenter = activity.launcherContext.presenter
        presenter.showFabMenu()
        settle()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        // Long presses are collected and not reported yet: the selection stays empty until the
        // looper runs.
        rows.forEach { it.performLongClick() }
        assertEquals(emptyList<Any>(), presenter.fabActions.selection)
        shadowOf(Looper.getMainLooper()).idle()
        // After one idle, the whole batch is reported at once, every row's item in adapter order.
        assertEquals(presenter.adapter.items, presenter.fabActions.selection.map { it.item })

        presenter.onItemSelected(SelectedItem(presenter.adapter.items[0]), false)
        rows[1].performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The next batch replaces the earlier selection, leaving only item 1.
        assertEquals(listOf(presenter.adapter.items[1]), presenter.fabActions.selection.map { it.item })
    }

    @Test
    fun rowsMoveOntoMovableRowsOfTheHomeScreenAndTheFirstItemRowTakesTheClick() {
        val activity = start().get()
        val packageManager = shadowOf(activity.packageManager)
        // Apps installed while the launcher runs become rows.
        listOf("com.example.mail", "com.example.maps", "com.example.news").forEach { name ->
            val component = ComponentName(name, "$name.Main")
            packageManager.addActivityIfNotPresent(component)
            packageManager.addIntentFilterForActivity(component,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            // Each new package gets a MAIN/LAUNCHER activity and then a PACKAGE_ADDED broadcast to
            // the running launcher.
            activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", name, null)))
        }
        settle()
        val presenter = activity.launcherContext.presenter
        val rows = presenter.adapter.items
        val first = rows.indexOfFirst { it is ItemEntry }
        // Four app rows from the first ItemEntry on: the launcher's own entry plus the three added
        // apps.
        assertEquals(4, rows.size - first)
        // A long press on a row drags it two rows down.
        val dragged = rows[first]
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val row = recycler.getChildAt(first)
        val down = SystemClock.uptimeMillis()
        // y is row.top plus (rowsDown + 0.5) row heights, the middle of the row that many places
        // down; x stays at 50.
        fun send(action: Int, rowsDown: Float) = recycler.dispatchTouchEvent(MotionEvent.obtain(down,
            SystemClock.uptimeMillis(), action, 50f, row.top + (rowsDown + 0.5f) * row.height, 0))
        send(MotionEvent.ACTION_DOWN, 0f)
        // Settling holds the press past the long-press timeout, so the later moves drag the row.
        settle()
        listOf(0.5f, 2.5f).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, 2.5f)
        // The dragged item now sits two places lower, both in the adapter list and in the bound
        // view's text.
        assertSame(dragged, rows[first + 2])
        assertEquals(dragged.label, (recycler.findViewHolderForAdapterPosition(first + 2)!!.itemView as TextView).text)
        // Moving a row onto its own place is refused, while moving it back from first + 2 to first
        // is allowed.
        assertFalse(presenter.canMoveItem(first, first))
        assertTrue(presenter.canMoveItem(first + 2, first))
        val moved = listOf(rows[first + 2], rows[first], rows[first + 1])
        // Traced: with a, b, c at first..first+2, moving c to first shifts the two rows between
        // down by one, giving c, a, b.
        presenter.moveItemInAdapter(first + 2, first)
        assertEquals(moved, rows.subList(first, first + 3))
        // A target of rows.size is past the end and throws.
        assertThrows(IndexOutOfBoundsException::class.java) { presenter.canMoveItem(first, rows.size) }
        // The row after a cleared one moves in its place.
        presenter.clearAndMove(first, first + 1)
        assertEquals(listOf(moved[2], moved[1]), rows.subList(first, first + 2))

        // Search rows are items too, but the search screen keeps its order.
        presenter.canOpenSearch()
        // On the search screen, moving rows is refused.
        assertFalse(presenter.canMoveItem(1, 0))
        // The click goes to the first item row; the next started activity carries that app's
        // component.
        presenter.dispatchItemClick(recycler)
        val opened = (presenter.adapter.items[0] as ItemEntry).info() as AppItem
        assertEquals(opened.component, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component)
    }

    @Test
    fun hideStatusBarFollowsThePreferenceInLauncherMode() {
        val controller = start()
        val activity = controller.get()
        val preferences = activity.launcherContext.preferences
        // A pair: whether the window has FLAG_FULLSCREEN, and the decor's systemUiVisibility
        // flags.
        fun state() = Pair(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0,
            activity.window.decorView.systemUiVisibility)
        val layoutUnderNavigation = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        preferences.edit().putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", true).commit()
        // The preference sets both the window flag and SYSTEM_UI_FLAG_FULLSCREEN; layout under the
        // navigation bar stays set either way.
        assertEquals(Pair(true, layoutUnderNavigation or View.SYSTEM_UI_FLAG_FULLSCREEN), state())
        preferences.edit().putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", false).commit()
        assertEquals(Pair(false, layoutUnderNavigation), state())
        // Hiding the bar directly also adds SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        activity.setStatusBarHidden(true)
        assertEquals(Pair(true, layoutUnderNavigation or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN),
            state())

        // Another app made the default home: a launcher intent leaves launcher mode, the preference no
        // longer hides the bar.
        val other = ComponentName("com.example.home", "com.example.home.Home")
        // Another app's activity that answers HOME and DEFAULT.
        shadowOf(activity.packageManager).addActivityIfNotPresent(other)
        shadowOf(activity.packageManager).addIntentFilterForActivity(other, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
            priority = 1000
        })
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        activity.setStatusBarHidden(false)
        preferences.edit().putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", true).commit()
        // After the launcher intent, setting the preference to true leaves the window without the
        // fullscreen flag.
        assertEquals(Pair(false, layoutUnderNavigation), state())
    }
}
