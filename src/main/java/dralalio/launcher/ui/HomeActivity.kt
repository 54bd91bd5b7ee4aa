/*
 * Runs the launcher's home screen: it inflates the layout, binds the scroll view, scrollbar,
 * floating button, guidelines and scrims, and forwards lifecycle, intent and back events to a
 * HomeController. Window insets, layout changes and the first global layout all lead into
 * updateInsets, which resizes the guidelines and scrims and passes the new offsets to the
 * scrollbar delegate, scroll view and page dragger. Observed sources feed the scrollbar model and
 * page dragger. The layoutReady flag keeps inset work from running before the first layout.
 * onCreate must run bindViews before scrollbarModel is read and before any observers are
 * registered.
 */
package dralalio.launcher.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.resources.GestureTouchHandler
import app.resources.HomeController
import app.resources.InsetsHelper
import app.resources.IntentChecker
import app.resources.ScrollbarDelegate
import app.resources.SettingsChangeSource
import app.resources.StringUtils
import app.resources.ThemeResources
import app.resources.WindowInsetsHelper
import dralalio.launcher.R
import dralalio.launcher.dialog.LauncherMode
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarModel
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.util.AppTheme
import dralalio.launcher.util.MathUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs

class HomeActivity : BaseActivity(),
    ViewTreeObserver.OnGlobalLayoutListener,
    View.OnApplyWindowInsetsListener,
    SettingsChangeSource.Listener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    View.OnLayoutChangeListener {

    /**
     * Assigned in bindViews. Every lazy view below resolves from it, so none of them may be
     * touched before bindViews runs.
     */
    lateinit var rootView: ViewGroup
    lateinit var scrollbarModel: ScrollbarModel
    /**
     * Built in bindViews. onCreate then reads its scrollbarModel into the field above.
     */
    lateinit var scrollbarDelegate: ScrollbarDelegate
    lateinit var insetsHelper: InsetsHelper
        private set

    // Window / system state tracked across events
    private var hasWindowFocus = false
    /**
     * Becomes true on the first global layout. onLayoutChange and onApplyWindowInsets skip
     * updateInsets until then, because updateInsets stores rootView.height as the screen height.
     */
    private var layoutReady = false
    /**
     * An explicit hide request set through setStatusBarHidden. updateStatusBarVisibility ORs it
     * with the preference, and getSystemUiFlags also reads it.
     */
    private var statusBarHidden = false

    // The views
    private val scrollView: ScrollbarView by lazy { rootView.findViewById(R.id.scroll_view) }
    /**
     * Looked up inside scrollView rather than rootView.
     */
    private val recyclerView: RecyclerView by lazy { scrollView.findViewById(R.id.recycler_view) }
    private val scrollbarHandle: ScrollbarHandle by lazy { rootView.findViewById(R.id.scrollbar_handle) }
    private val fab: FloatingActionButton by lazy { rootView.findViewById(R.id.large_fab) }
    private val topGuideline: Guideline by lazy { rootView.findViewById(R.id.guideline_top) }
    private val bottomGuideline: Guideline by lazy { rootView.findViewById(R.id.guideline_bottom) }
    private val topScrim: View by lazy { rootView.findViewById(R.id.scrim_view_top) }
    private val bottomScrim: View by lazy { rootView.findViewById(R.id.scrim_view_bottom) }
    /**
     * Created on first access, which happens when bindViews builds the ScrollbarDelegate. Creating
     * it also resolves recyclerView and scrollView.
     */
    private val pageDragger: PageDragger by lazy { PageDragger(this, launcherContext, recyclerView) }

    private lateinit var homeController: HomeController

    private val windowInsetsHelper: WindowInsetsHelper by lazy { launcherContext.windowInsetsHelper() }

    override fun getActivityType(): LauncherMode = LauncherMode.HOME

    /**
     * Any settings event, whatever its content, re-evaluates the status bar.
     */
    override fun onSettingsChanged(event: SettingsChangeSource.Event) {
        updateStatusBarVisibility()
    }

    /**
     * The base class gets the first chance to handle back. Otherwise the home controller handles
     * it. Both paths return true, so back is always consumed here.
     */
    override fun handleBackPress(): Boolean {
        if (super.handleBackPress()) {
            return true
        }
        homeController.onBackPressed()
        return true
    }

    fun openSettings() {
        // The flag is written only on the first call. Later calls skip the write.
        if (!launcherContext.preferences.getBoolean("dralalio.launcher.key.SETTINGS_OPENED", false)) {
            val edit = launcherContext.preferences.edit()
            edit.putBoolean("dralalio.launcher.key.SETTINGS_OPENED", true)
            edit.apply()
        }
        launcherContext.analytics.log("hsi_open_settings")
        startActivity(Intent(this, SettingsActivity::class.java))
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
    }

    /**
     * LAYOUT_HIDE_NAVIGATION is set in both cases, so content is always laid out behind the
     * navigation bar. HIDE_NAVIGATION is added only while statusBarHidden is true.
     */
    override fun getSystemUiFlags(): Int =
        if (statusBarHidden) (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        else View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

    fun updateClipBounds() {
        // While a page drag is active, drawing is clipped to start at the vertical middle of the
        // dragged view. For example, y=400 and height=200 give offset 500, so Rect(0, 500, width,
        // height) hides everything above 500. Setting null removes the clip.
        scrollView.clipBounds = if (pageDragger.isDragging) {
            val view = pageDragger.contentView
            val offset = view.y + view.height / 2f
            Rect(0, offset.toInt(), scrollView.width, scrollView.height)
        } else null
    }

    fun setStatusBarHidden(hidden: Boolean) {
        // The flag is stored first so that updateStatusBarVisibility, called next, ORs in the new
        // value.
        statusBarHidden = hidden
        updateSystemUi(hidden)
        updateStatusBarVisibility()
    }

    /**
     * Раскладывает все inset-чувствительные вьюхи, настраивает scrollbar/pageDragger.
     */
    private fun updateInsets() {
        val statusBarHeight = windowInsetsHelper.statusBarHeight()
        val navBarHeight = windowInsetsHelper.navBarHeight()

        val topLP = topGuideline.layoutParams as ConstraintLayout.LayoutParams
        // The layout params are reassigned only when the value differs, so unchanged insets don't
        // queue another layout pass.
        if (topLP.guideBegin != statusBarHeight) {
            topLP.guideBegin = windowInsetsHelper.statusBarHeight()
            topGuideline.layoutParams = topLP
        }

        val bottomLP = bottomGuideline.layoutParams as ConstraintLayout.LayoutParams
        if (bottomLP.guideEnd != navBarHeight) {
            bottomLP.guideEnd = windowInsetsHelper.navBarHeight()
            bottomGuideline.layoutParams = bottomLP
        }

        // The bottom scrim is the nav bar height plus 8 scaled units. For example, scale 2.75 and
        // a 132 px bar give 22 + 132 = 154, which is then passed through clampSize with maxHeight.
        val bottomScrimHeight = MathUtils.clampSize(
            (windowInsetsHelper.scale() * 8f).toInt() + navBarHeight,
            windowInsetsHelper.maxHeight(),
        )
        // The top scrim is 2.5 times the status bar height. For example, 63 becomes 157, which is
        // then passed through clampSize with navBarMinHeight.
        val topScrimHeight = MathUtils.clampSize(
            (statusBarHeight * 2.5).toInt(),
            windowInsetsHelper.navBarMinHeight(),
        )
        // The scrollbar always gets the bottom scrim height, even when that scrim is hidden below.
        scrollbarDelegate.updateOffsets(statusBarHeight, bottomScrimHeight)
        topScrim.layoutParams.apply {
            height = topScrimHeight
            topScrim.layoutParams = this
        }

        // The bottom scrim is shown and sized only when the nav bar is taller than
        // max_gesture_nav_bar_size. Otherwise it is GONE and the content's bottom inset is 0.
        val hasTallNavBar = navBarHeight > ThemeResources.getDimension(this, R.dimen.max_gesture_nav_bar_size)
        bottomScrim.visibility = if (hasTallNavBar) View.VISIBLE else View.GONE
        if (hasTallNavBar) {
            bottomScrim.layoutParams.apply {
                height = bottomScrimHeight
                bottomScrim.layoutParams = this
            }
        }
        // The top content inset is 1.5 times the status bar height, for example 63 becomes 94.
        scrollView.setContentInsets(
            (statusBarHeight * 1.5f).toInt(),
            if (hasTallNavBar) bottomScrimHeight else 0,
        )
        windowInsetsHelper.setScreenHeight(rootView.height)

        // The dragger is told first, then the clip is recomputed from the dragged view's current
        // position.
        pageDragger.onInsetsChanged()
        updateClipBounds()

        // These calls apply the guideline and scrim changes made above.
        rootView.requestLayout()
        rootView.invalidate()
    }

    private fun applyOrientation(allowRotation: Boolean) {
        // The allow_rotation resource decides this. UNSPECIFIED lets the system choose the
        // orientation, while NOSENSOR ignores the rotation sensor.
        requestedOrientation = if (allowRotation) {
            SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            SCREEN_ORIENTATION_NOSENSOR
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews() {
        rootView = findViewById(R.id.root_view)
        val gestureTouchHandler = GestureTouchHandler(this, object : GestureDetector.OnGestureListener {
            override fun onDown(motionEvent: MotionEvent) = false

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling counts only when it is upward and more vertical than horizontal. For
                // example, vx=300, vy=-900 passes (900 > 300), but vx=500, vy=-200 does not. The
                // result of onFlingUp becomes the return value.
                return (velocityY < 0 && (-velocityY) > abs(velocityX) && !isDestroyed &&
                    launcherContext.homeGestures().onFlingUp(fab))
            }

            override fun onLongPress(motionEvent: MotionEvent) {
                launcherContext.homeGestures().onLongPress(fab)
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float) = false

            override fun onShowPress(motionEvent: MotionEvent) {}

            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                // The tap is still reported as handled after the activity is destroyed, but the
                // gesture is skipped.
                if (!isDestroyed) {
                    launcherContext.homeGestures().onTap(fab)
                }
                return true
            }
        })
        gestureTouchHandler.isEnabled = true
        // Returning false lets the button keep processing the event itself after the gesture
        // handler has seen it.
        fab.setOnTouchListener { _, motionEvent ->
            gestureTouchHandler.onTouchEvent(motionEvent)
            false
        }

        bindScrims(topScrim, bottomScrim)
        // This needs rootView to be set already. Constructing the delegate forces the lazy scroll
        // views and pageDragger.
        scrollbarDelegate = ScrollbarDelegate(launcherContext, recyclerView, scrollView, scrollbarHandle, pageDragger)
    }

    private fun observeViewModel() {
        val source = launcherContext.scrollbarStateSource()
        // Null emissions here and in the observers below are ignored.
        source.entries().observe(this, { entries ->
            if (entries != null) scrollbarModel.setEntries(entries)
        })
        source.hidden().observe(this, { hidden ->
            if (hidden != null) scrollbarModel.setHidden(hidden)
        })
        launcherContext.statusBarHiddenSource().observe(this, fab)
        // Each position pair updates the scrollbar model, the page dragger and the status bar
        // source, in that order.
        launcherContext.appearance().position().observe(this, { position ->
            if (position != null) {
                scrollbarModel.setPosition(position.first, position.second)
                pageDragger.onPositionChanged(position)
                launcherContext.statusBarHiddenSource().onScrollbarChanged(fab, position)
            }
        })
        val settings = launcherContext.settings().navigator()
        settings.preferences().observe(this, { enabled ->
            if (enabled != null) scrollbarDelegate.setEnabled(enabled)
        })
        // Attached only after the preference observer above is registered.
        settings.attach(this)
    }

    private fun updateStatusBarVisibility() {
        // The preference hides the bar only while launcher mode is on, but statusBarHidden can
        // hide it regardless. For example, pref true with launcher mode false and statusBarHidden
        // false leaves the bar visible.
        val hidden = launcherContext.preferences.getBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", false) &&
            launcherContext.homeController().isLauncherMode.value()
        applyStatusBarHidden(hidden || statusBarHidden)
    }

    override val contentView: ViewGroup?
        get() = rootView

    /**
     * peekDecorView does not create the decor. The result is null until the decor exists and has a
     * window token.
     */
    fun getWindowToken(): IBinder? = window.peekDecorView()?.windowToken

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppTheme.onAppCreate(resources)
        applyOrientation(resources.getBoolean(R.bool.allow_rotation))
        // The theme is set before setContentView so the inflated views use it.
        setTheme(launcherContext.appearance().themeId())
        setContentView(R.layout.home_activity)

        homeController = HomeController(this, launcherContext)
        bindViews()
        // This must follow bindViews, which creates scrollbarDelegate. It must also precede the
        // insets attach and observeViewModel, which use the model.
        scrollbarModel = scrollbarDelegate.scrollbarModel
        insetsHelper = InsetsHelper(launcherContext, this)

        // Insets wiring
        windowInsetsHelper.attach(scrollbarModel, false)
        rootView.setOnApplyWindowInsetsListener(this)
        rootView.addOnLayoutChangeListener(this)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)

        observeViewModel()
        launcherContext.preferences.registerOnSharedPreferenceChangeListener(this)
        launcherContext.homeController().attach(this, false)
        launcherContext.callbackRegistry.register(launcherContext)
        updateStatusBarVisibility()
        homeController.init()

        // Each exit request is handled and then the activity finishes.
        launcherContext.homeGestures().exitRequests().observe(this) { request ->
            request.handle(this)
            finish()
        }

        // localeSettings is attached only when the action matches and IntentChecker.isValid
        // returns false.
        if (StringUtils.equals(intent.action, "com.twofortyfouram.locale.intent.action.EDIT_SETTING") &&
            !IntentChecker.isValid(intent)) {
            launcherContext.localeSettings().attach(this)
        }
    }

    /**
     * These calls undo the listeners and attachments registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        scrollbarDelegate.onDestroy()
        launcherContext.preferences.unregisterOnSharedPreferenceChangeListener(this)
        launcherContext.homeController().detach(this)
        windowInsetsHelper.detach(scrollbarModel)
        homeController.onDestroy()
    }

    override fun onGlobalLayout() {
        // The listener is removed on its first call, so this runs once. layoutReady is set even if
        // the activity is already destroyed.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        layoutReady = true
        if (isDestroyed) return
        updateInsets()
        // The window token is pushed here and in onAttachedToWindow, whichever finds it non-null.
        getWindowToken()?.let { launcherContext.appearance().setWindowToken(it) }
    }

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (!layoutReady) return
        // Changes that are only horizontal are ignored.
        if (oldTop != top || oldBottom != bottom) {
            updateInsets()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!StringUtils.equals(Intent.ACTION_MAIN, intent.action)) return
        // Only MAIN intents that carry categories are handled.
        val categories = intent.categories ?: return
        when {
            categories.contains(Intent.CATEGORY_HOME) -> {
                // True only when the window has focus and the BROUGHT_TO_FRONT flag is absent.
                val focusedNotBroughtToFront = hasWindowFocus &&
                    (intent.flags and STARTUP_FLAG) != STARTUP_FLAG
                homeController.onHomeIntent(this, focusedNotBroughtToFront)
            }
            // Checked after HOME, so an intent with both categories is treated as HOME.
            categories.contains(Intent.CATEGORY_LAUNCHER) -> homeController.onLauncherIntent()
        }
    }

    override fun onPause() {
        // The resumed state is cleared before the base onPause runs.
        launcherContext.activityResume.setResumed(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        launcherContext.activityResume.resume()
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (StringUtils.equals(key, "dralalio.launcher.key.HIDE_STATUS_BAR")) {
            updateStatusBarVisibility()
        }
    }

    override fun onStart() {
        super.onStart()
        homeController.onStart()
    }

    override fun onStop() {
        super.onStop()
        homeController.onStop()
    }

    override fun onWindowFocusChanged(focused: Boolean) {
        super.onWindowFocusChanged(focused)
        // Read by onNewIntent to decide the home-intent case.
        hasWindowFocus = focused
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        if (!isDestroyed) {
            // shouldUpdateInsets is evaluated before layoutReady, so it runs on every
            // non-destroyed dispatch, even before the first layout.
            if (windowInsetsHelper.shouldUpdateInsets(insets) && layoutReady) {
                updateInsets()
            }
        }
        // The insets are returned unchanged, so child views still receive them.
        return insets
    }

    override fun onAttachedToWindow() {
        getWindowToken()?.let { launcherContext.appearance().setWindowToken(it) }
    }

    companion object {
        /**
         * Compared against the incoming intent's flags in onNewIntent.
         */
        private const val STARTUP_FLAG = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
    }
}
