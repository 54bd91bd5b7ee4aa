/*
 * Drives the launcher's dialogs on a started home screen: a confirm bottom sheet, radio list
 * dialogs with switches and action rows, and the rules the dialog builder keeps. Taps starts
 * HomeActivity with a HOME intent, finds a view by its shown text and clicks the nearest ancestor
 * that has a click listener. It idles the paused main looper after each step so posted work runs.
 * Each DialogsTest instance gets its own home screen and reaches the dialog manager through the
 * application's launcherContext. Results are read from listener calls, isDismissed and the home
 * decor's child count, which rises while a dialog's views are attached and falls back once they
 * go.
 */
package dralalio.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import billing.BillingStore
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.dialog.ConfirmDialog
import dralalio.launcher.dialog.DialogContentHolder
import dralalio.launcher.dialog.LauncherDialog
import dralalio.launcher.dialog.RadioListDialog
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.ElasticDragDismissFrameLayout
import dralalio.launcher.ui.HomeActivity
import java.time.Duration
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Steps a user takes on the started app, shared by the dialog, icon and theming tests.
 */
internal object Taps {
    /**
     * Runs the paused main looper for millis of simulated time; with the default 0 it runs only
     * the tasks that are already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper until [done] holds, for work that comes back from other threads */
    fun waitFor(done: () -> Boolean) {
        // Up to 200 rounds of idling, checking and then sleeping 10 ms of real time, so a
        // background thread gets about two seconds to post its result back before the
        // AssertionError.
        repeat(200) { idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible; the
     * trailing idle runs whatever those steps posted.
     */
    fun startHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get().also { idle() }

    /**
     * Reads launcherContext from the application, so the same extension works for home and for
     * settings activities alike.
     */
    val Activity.hub get() = (application as LauncherApplication).launcherContext

    /** Home, then settings as HomeActivity starts them, then the Display section */
    fun openDisplaySettings(): SettingsActivity {
        val home = startHome()
        home.openSettings()
        // openSettings only asks for the activity to start; the recorded intent is then used to
        // build SettingsActivity as the system would.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()
        // The Display row can only be found after the idle above has let the settings list lay
        // out.
        tap(settings, "Display")
        return settings
    }

    /** The topmost text view that shows [text] (a list row's label before its summary) */
    fun find(activity: Activity, text: String): TextView? = find(activity.window.decorView, text)

    /**
     * Children are searched from last to first, so the later, topmost view wins where views
     * overlap. Only shown views count, and only the text before the first newline is compared: a
     * row reading "Default\nPrimary font: Work Sans" matches "Default".
     */
    private fun find(view: View, text: String): TextView? {
        if (view is TextView && view.isShown && view.text.toString().substringBefore('\n') == text) return view
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun tap(activity: Activity, text: String) {
        // Fails with "no <text>" when no shown view carries that text.
        var view: View = checkNotNull(find(activity, text)) { "no $text" }
        // Climbs to the first ancestor with a click listener, since a row's listener may sit on
        // its container rather than on the label.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    /** The rows of the open list dialog: their texts, and their indicators' states */
    fun rows(activity: Activity): List<LinearLayout> {
        // R.id.list_items is the open list dialog's row container; every child is cast to
        // LinearLayout, one per row.
        val list = activity.window.decorView.findViewById<LinearLayout>(R.id.list_items)
        return (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }
    }

    /**
     * The label is the row's last child, after any indicator or icon.
     */
    fun LinearLayout.label() = (getChildAt(childCount - 1) as TextView).text.toString()

    /**
     * null when the first child is no CompoundButton, as in a row without an indicator; otherwise
     * the checked state.
     */
    fun LinearLayout.checked() = (getChildAt(0) as? CompoundButton)?.isChecked

    /**
     * single() fails unless the row holds exactly one ImageView; its drawable can be null until
     * the icon arrives, which waitFor polls on.
     */
    fun LinearLayout.icon() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<ImageView>().single().drawable
}

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own home screen here.
     */
    private val home = Taps.startHome()
    private val hub = with(Taps) { home.hub }
    /**
     * The child count of this decor measures what dialogs attach to the home window.
     */
    private val decor = home.window.decorView as ViewGroup

    /**
     * Reads null for a hidden view, so an unused field of the sheet shows up as null rather than
     * as stale text.
     */
    private fun ViewGroup.text(id: Int) = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    @Test
    fun confirmSheetAndListDialogsShowTakeAPressAndGo() {
        val before = decor.childCount
        val pressed = ArrayList<String>()
        // Created later but not resumed: the dialog still goes to the resumed home screen.
        Robolectric.buildActivity(SettingsActivity::class.java).create()
        // The builder block returns a LauncherDialog; the cast to DialogContentHolder exposes
        // sheetContent and dimView for the checks below.
        val sheet = hub.dialogManager.show {
            setTitle(R.string.icon_shape)
            setMessageRes(R.string.icon_shape_notice)
            setSubtitleWithActionRes(R.string.button_learn_more)
            setButtonsRes(R.string.button_okay, R.string.button_cancel, R.string.button_more) { dialog, view ->
                pressed += "${(view as Button).text} ${dialog.context === home}"
            }
            setPositiveIconRes(R.drawable.ic_replay_24dp)
            setIcon()
        } as DialogContentHolder
        Taps.idle()
        // The sheet attaches exactly two views to the home window's decor.
        assertEquals(before + 2, decor.childCount)
        val content = sheet.sheetContent
        // The button texts come from button_okay, button_cancel and button_more, which show as OK,
        // Cancel and More.
        assertEquals(listOf("Icon shape", "Your icon pack decides the shape of its icons.", "Learn more", "OK", "Cancel", "More"),
            listOf(R.id.title_text, R.id.message_text, R.id.subtitle_text, R.id.positive_button, R.id.negative_button,
                R.id.neutral_button).map { content.text(it) })
        val sheetColor = (content.background as ColorDrawable).color
        listOf(R.id.title_text, R.id.message_text).forEach {
            // Title and message must stay readable on the sheet's own background colour: a
            // contrast ratio above 3.
            assertTrue(ColorUtils.calculateContrast(content.findViewById<TextView>(it).currentTextColor, sheetColor) > 3)
        }
        assertNotNull(content.findViewById<ImageView>(R.id.icon_view).takeIf { it.isShown }?.drawable)
        assertNotNull(content.findViewById<Button>(R.id.positive_button).compoundDrawablesRelative[0])
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(content).state)
        // Once settled as expanded, the dim view is fully opaque.
        assertEquals(1f, sheet.dimView.alpha)

        content.findViewById<Button>(R.id.positive_button).performClick()
        // dialog.context === home shows that the dialog was built on the resumed home screen and
        // not on the settings activity created above.
        assertEquals(listOf("OK true"), pressed)
        // No setAutoDismiss was given, so a button press leaves the sheet open.
        assertFalse(sheet.isDismissed)
        // A tap on the dim view dismisses the sheet and removes both of its views.
        sheet.dimView.performClick()
        assertTrue(sheet.isDismissed)
        assertEquals(before, decor.childCount)

        var chosen: List<Int>? = null
        // Two radio options with values 2 and 3; select(2) checks Circle before the dialog shows.
        val list = hub.dialogManager.show(RadioListDialog<Int>(hub) {
            it.setTitle(R.string.icon_shape)
            it.addOption(2, R.string.icon_shape_circle)
            it.addOption(3, R.string.icon_shape_squircle)
            it.select(2)
            it.setSelectionListener { values -> chosen = values }
        })
        Taps.idle()
        // One entry per row, in order: value 2 checked and value 3 not.
        assertEquals(listOf(true, false), Taps.rows(home).map { with(Taps) { it.checked() } })
        // In a list of radio rows only, one tap confirms: the listener gets [3] and the dialog
        // closes.
        Taps.tap(home, "Squircle")
        assertEquals(listOf(3), chosen)
        assertTrue(list.isDismissed)
        assertEquals(before, decor.childCount)
    }

    @Test
    fun builderKeepsItsStatedRules() {
        // A block without a title fails while the dialog is constructed.
        assertThrows(IllegalStateException::class.java) { ConfirmDialog(home, true) { setMessage("no title") } }
        var checkableBeforeIcon = false
        val dialog = ConfirmDialog(home, true) {
            setTitle(R.string.icon_shape)
            setMessageRes(R.string.icon_shape_notice, true)
            // Without the flag, setMessage turns the checkbox off again.
            setMessage("plain")
            // Read mid-block: checkable is still on here, after setMessage, while enabledCheckbox
            // has been turned off.
            checkableBeforeIcon = checkable
            setIcon()
            setButtonsRes(R.string.button_okay, R.string.button_cancel, R.string.button_more)
            // Through setButtonsRes: the negative and neutral texts go.
            setEnableAction(false, null)
            setCancelAction()
            setDisableAction(true)
            setAutoDismiss()
        }
        assertFalse(dialog.enabledCheckbox)
        assertTrue(checkableBeforeIcon)
        // Once the block ends, checkable is off even though it was on before setIcon.
        assertFalse(dialog.checkable)
        assertNotNull(dialog.negativeIcon)
        // After setEnableAction and setDisableAction, the positive text reads Enable and the
        // subtitle reads Disable.
        assertEquals("Enable", dialog.positiveText.toString())
        assertNull(dialog.negativeText)
        assertNull(dialog.neutralText)
        assertEquals("Disable", dialog.subtitle.toString())
        assertTrue(dialog.autoDismiss)
        // themeRes stays 0 when the block sets no theme.
        assertEquals(0, dialog.themeRes)

        // Unpaid, a toggle offers the upgrade; its subtitle always ends as disable or keep disabled.
        val offer = ConfirmDialog(home, true) {
            setTitle(R.string.icon_shape)
            // No purchase is stored, so the toggle's texts become the upgrade offer checked below.
            setToggle(hub.settings, false, null)
        }
        assertEquals(listOf("Unlock all features", "Try it first", "Keep disabled"),
            listOf(offer.positiveText, offer.negativeText, offer.subtitle).map { it.toString() })
    }

    @Test
    fun buttonsRunTheirOwnActions() {
        val calls = ArrayList<String>()
        val dialog = hub.dialogManager.show {
            setTitle(R.string.icon_shape)
            // The positive and neutral actions run without closing the sheet, since no
            // setAutoDismiss is given.
            setButtons("Yes", "No", "Later") { _, _ -> calls += "positive" }
            setSubtitleWithAction("Why") { _, _ -> calls += "subtitle" }
            setThemeAndNeutralAction(0) { _, _ -> calls += "neutral" }
        } as DialogContentHolder
        listOf("Yes", "Later").forEach { Taps.tap(home, it) }
        assertFalse(dialog.isDismissed)
        Taps.tap(home, "Why")
        // The calls come in the order of the taps: positive, neutral, then the subtitle action,
        // which closes the sheet.
        assertEquals(listOf("positive", "neutral", "subtitle"), calls)
        assertTrue(dialog.isDismissed)

        // Paid and not yet enabled: the enable button reports true, and autoDismiss closes it.
        BillingStore.setPurchasedForTest(true)
        // BillingStore is shared by all tests in the process, so finally puts it back to unpaid.
        try {
            val toggle = hub.dialogManager.show {
                setTitle(R.string.icon_shape)
                setToggle(hub.settings, false) { _, enabled -> calls += "toggle $enabled" }
                setAutoDismiss()
            }
            // A single tap both reports enabled = true to the listener and closes the dialog
            // through setAutoDismiss.
            Taps.tap(home, "Enable")
            assertEquals("toggle true", calls.last())
            assertTrue(toggle.isDismissed)
        } finally {
            BillingStore.setPurchasedForTest(false)
        }
    }

    @Test
    fun viewsGoBeforeTheListenerIsTold() {
        val before = decor.childCount
        val events = ArrayList<String>()
        val sheet = hub.dialogManager.show {
            setTitle(R.string.icon_shape)
            setOnDismissListener { _, _ -> events += "model" }
        } as DialogContentHolder
        Taps.idle()
        // Dismissed while a swipe carries the sheet away: its views wait for it to settle.
        BottomSheetBehavior.from<View>(sheet.sheetContent).state = BottomSheetBehavior.STATE_HIDDEN
        // The listener reads the decor count when it is called, so "listener 0" proves the views
        // were already removed.
        sheet.dismiss(object : LauncherDialog.DismissListener {
            override fun onDismissed() {
                events += "listener ${decor.childCount - before}"
            }
        })
        // Seen as a coroutine scope, the dialog stops being active at once, while its views and
        // listeners still wait for the sheet to settle.
        assertFalse(sheet.isActive)
        assertEquals(emptyList<String>(), events)
        Taps.idle(1000)
        // After one second of looper time, the dismiss listener set in the builder runs first and
        // the listener passed to dismiss runs second.
        assertEquals(listOf("model", "listener 0"), events)
        // The dim view has faded fully out.
        assertEquals(0f, sheet.dimView.alpha)

        // A swipe to hidden dismisses by itself.
        val swiped = hub.dialogManager.show { setTitle(R.string.icon_shape) }
        // The sheet must be laid out and settled before its state changes.
        Taps.idle()
        // Only the behaviour's state is set and dismiss is never called: the dialog notices the
        // hidden state and dismisses itself.
        BottomSheetBehavior.from<View>((swiped as DialogContentHolder).sheetContent).state = BottomSheetBehavior.STATE_HIDDEN
        Taps.idle(1000)
        assertTrue(swiped.isDismissed)
        assertEquals(before, decor.childCount)

        // An elastic dialog fades its dim in after the first layout and goes when dragged away.
        val list = hub.dialogManager.show(RadioListDialog<Int>(hub) { it.setTitle(R.string.icon_shape) })
        // The list dialog's frame is the last decor child and its dim view the one before it.
        val frame = decor.getChildAt(decor.childCount - 1) as ElasticDragDismissFrameLayout
        val dim = decor.getChildAt(decor.childCount - 2)
        // Lowered to 0.5 so the check below proves that the fade after layout brings it back to 1.
        dim.alpha = 0.5f
        Taps.idle(1000)
        assertEquals(1f, dim.alpha)
        // One gesture from y 100 down to y 700, a 600 px drag with every event at the same time,
        // is enough for the frame to dismiss the dialog.
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 700f,
            MotionEvent.ACTION_UP to 700f).forEach { (action, y) ->
            frame.dispatchTouchEvent(MotionEvent.obtain(start, start, action, 50f, y, 0))
        }
        assertTrue(list.isDismissed)
        assertEquals(before, decor.childCount)
    }

    @Test
    fun listChoicesFollowTheirRules() {
        var values: List<Int>? = null
        var radio: Int? = null
        var loaderThread: Thread? = null
        val dialog = hub.dialogManager.show(RadioListDialog<Int>(hub) {
            it.setTitle(R.string.pref_background_color_mode)
            // loadIcon records the thread it runs on, and the check below requires that this is
            // not the main thread.
            it.addOption(1, R.string.background_color_light, loadIcon = {
                loaderThread = Thread.currentThread()
                ColorDrawable(Color.RED)
            })
            it.addOption(2, R.string.background_color_dark)
            it.addSwitch(-1, R.string.pref_use_black_as_dark_theme, R.string.pref_use_black_as_dark_theme_summary)
            it.select(1)
            // -1 is the switch's value, so the switch becomes checked next to radio value 1.
            it.select(-1)
            // A radio value unchecks the other radio values, not the switch.
            it.select(2)
            it.setSelectionListener { selected -> values = selected }
            it.onSelect { value -> radio = value }
        })
        with(Taps) {
            // The red icon comes from another thread, so this polls until row 0 shows a drawable.
            waitFor { rows(home)[0].icon() != null }
            assertNotSame(Looper.getMainLooper().thread, loaderThread)
            // Rows are Light, Dark and the switch: select(2) took the radio from Light, and the
            // switch kept its check.
            assertEquals(listOf(false, true, true), rows(home).map { it.checked() })
            // With a switch in the list, rows only check; OK confirms.
            tap(home, "Light")
            // With a switch in the list, neither tap confirms: Light takes the radio from Dark,
            // and the switch goes off.
            tap(home, "Use black")
            assertNull(values)
            assertEquals(listOf(true, false, false), rows(home).map { it.checked() })
            // OK reports only the checked values, here [1], and onSelect gets the checked radio
            // value 1.
            tap(home, "OK")
            assertEquals(listOf(1), values)
            assertEquals(1, radio)
            assertTrue(dialog.isDismissed)

            // An action row confirms alone, whatever radio value is checked.
            radio = null
            // Each show call builds a new dialog, so the earlier selection does not carry over.
            hub.dialogManager.show(RadioListDialog<Int>(hub) {
                it.addOption(1, R.string.background_color_light)
                // A NO_INDICATOR row with value 9 and the text More is an action row.
                it.addItem(RadioListDialog.ListIndicatorType.NO_INDICATOR, 9, "More")
                it.select(1)
                it.setSelectionListener { selected -> values = selected }
                it.onSelect { value -> radio = value }
            })
            tap(home, "More")
            // Tapping the action row reports [9] alone and never calls onSelect, even though 1 was
            // selected.
            assertEquals(listOf(9), values)
            assertNull(radio)
        }
    }
}
