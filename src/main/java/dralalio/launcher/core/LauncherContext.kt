/*
 * Builds every launcher service once, in field order, when the application is created, and exposes
 * each one both as a property and through accessor methods. Order matters: services handed this
 * get a partly built hub, so their constructors must not read a field declared after them. The hub
 * is also a main-thread coroutine scope that services launch work in.
 */
package dralalio.launcher.core

import android.content.Context
import android.content.SharedPreferences
import app.resources.AppCatalog
import app.resources.HomeController
import app.resources.LauncherTips
import app.resources.Navigator
import app.resources.ResultHost
import app.resources.ScreenState
import app.resources.SettingsChangeSource
import app.resources.StatusBarSettings
import app.resources.ThemingManager
import app.resources.TipCard
import app.resources.TipManager
import app.resources.WindowInsetsHelper
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.icon.IconManager
import dralalio.launcher.notification.NotificationSource
import dralalio.launcher.savesystem.Database
import dralalio.launcher.savesystem.SettingsStore
import dralalio.launcher.text.FontSettings
import dralalio.launcher.ui.BaseActivity
import dralalio.launcher.weather.WeatherManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The launcher's one hub: it holds every service and knows the current activity. Feature code
 * reaches it under several names (see Aliases.kt) and reads a service by field or by call.
 */
class LauncherContext(application: LauncherApplication) : ThemingHost, TipCard.Owner,
    CoroutineScope by MainScope() {

    /**
     * The application context, so it outlives any activity.
     */
    val context: Context = application
    /**
     * One private preferences file; StatusBarHiddenSource, IconManager and FontSettings read their
     * keys from it.
     */
    val preferences: SharedPreferences =
        context.getSharedPreferences("dralalio.launcher_preferences", Context.MODE_PRIVATE)
    val analytics = Analytics()
    val dialogManager = DialogManager(this)
    private val settingsStore = SettingsStore(context)
    /**
     * settings(), getProManager() and unlockManager all return this same object.
     */
    val settings = SettingsChangeSource(this)
    private val activityRegistry = ActivityRegistry()
    val callbackRegistry = CallbackRegistry()
    /**
     * Must come before permissions, because Permissions registers itself with resultHost in its
     * init block.
     */
    val resultHost = ResultHost(this)
    val permissions = Permissions(this)
    /**
     * Shared by reference with ActivityResume, so listeners added later through
     * registerThemeListener are still called on every resume.
     */
    private val themeListeners = ArrayList<ResumeAware>()
    val activityResume = ActivityResume(this, themeListeners)
    val uiHost = UiHost(this)
    val navigator = Navigator(this)
    val themingManager = ThemingManager.create(this)
    private val appearance = Appearance(themingManager)
    internal val iconManager = IconManager(context, preferences, settings)
    val database: Database = Database.open(context)
    val appCatalog = AppCatalog(this)
    val notificationSource = NotificationSource()
    val statusBarSettings = StatusBarSettings()
    val locationSettings = LocationSettings(context)
    private val windowInsetsHelper = WindowInsetsHelper(context)
    private val scrollbarStateSource = ScrollbarStateSource()
    private val statusBarHiddenSource = StatusBarHiddenSource(preferences)
    private val localeSettings = LocaleSettings()
    private val homeGestures = HomeGestures(this)
    val tipManager = TipManager(this)
    val fontSettings = FontSettings(context, preferences, settings, resultHost)
    val weatherManager = WeatherManager(this)
    val launcherTips = LauncherTips(this).apply {
        // Stored on the launcher's first start only; later starts keep it.
        if (!preferences.contains("dralalio.launcher.key.FIRST_START_TIME")) setFirstStartTime(System.currentTimeMillis())
    }
    /**
     * Null until a home screen sets it; homeController() then throws, while readyPresenter just
     * returns null.
     */
    internal var homeController: HomeController? = null

    override val launcherContext: LauncherContext get() = this

    override fun context() = context
    override fun settingsPrefs() = preferences
    override fun dialogs() = dialogManager
    fun settings() = settings
    fun getProManager() = settings
    val unlockManager: SettingsChangeSource get() = settings
    fun getSettingsStore() = settingsStore
    /**
     * remoteConfig and getSettingsStore() return the same local store.
     */
    val remoteConfig: SettingsStore get() = settingsStore
    fun getActivityRegistry() = activityRegistry
    fun appearance() = appearance
    fun windowInsetsHelper() = windowInsetsHelper
    fun scrollbarStateSource() = scrollbarStateSource
    fun statusBarHiddenSource() = statusBarHiddenSource
    fun localeSettings() = localeSettings
    fun homeGestures() = homeGestures
    internal fun homeController(): HomeController = checkNotNull(homeController) { "No home screen" }
    /**
     * Throws IllegalStateException when no home screen is attached; readyPresenter is the form for
     * callers where that is normal.
     */
    internal val presenter get() = homeController().presenter
    /**
     * Also null while the controller exists but is not yet ready.
     */
    internal val readyPresenter get() = homeController?.takeIf { it.ready }?.presenter
    fun currentNavigation(): ScreenState = presenter.screenState

    /**
     * The activity the user sees, or the last one created.
     */
    val activity: BaseActivity get() = checkNotNull(activityRegistry.current) { "No activity" }

    override fun launcher() = this

    /**
     * Appends without a duplicate check, so a listener registered twice runs twice on each resume.
     */
    override fun registerThemeListener(listener: ResumeAware) {
        themeListeners.add(listener)
    }
}
