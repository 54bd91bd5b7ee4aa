/*
 * Keeps the launcher's theme in step with user preferences and the current wallpaper. It works out
 * the app-wide night mode, whether text drawn over the wallpaper is dark, and which style
 * resources to use. All of these are read back from the shared preferences. updateWallpaperColors
 * loads wallpaper colors, stores what changed, reapplies night mode and dark text, refreshes the
 * activity registry, and passes the new ScrollbarPosition on to wallpaperData. The two dialogs
 * write the same preference keys and trigger the same reapply-and-refresh steps.
 */
package app.resources

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.R
import dralalio.launcher.core.ResumeAware
import dralalio.launcher.core.ThemingHost
import dralalio.launcher.dialog.RadioListDialog
import dralalio.launcher.util.AppTheme
import dralalio.launcher.util.DeviceFlags
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.util.ViewAnimations
import dralalio.launcher.util.isPackageInstalled
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Open so that create can return BlackThemingManager when DeviceFlags.useBlackSubclass is set;
 * subclasses hook in through onResumeInternal and refreshWallpaperColors.
 */
open class ThemingManager (val host: ThemingHost) : ResumeAware {
    private val context = host.context()
    private val prefs = host.settingsPrefs()

    /**
     * Last wallpaper info persisted by updateWallpaperColors; it can differ from
     * wallpaperData.value once setWallpaperInfo has pushed another value.
     */
    private var wallpaperInfo = ScrollbarPosition.load(context, prefs)
    private var useBlackAsDarkTheme =
        prefs.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false)
    val wallpaperData = MutableLiveData(wallpaperInfo)
    val wallpaperManager: WallpaperManager = WallpaperManager.getInstance(context)

    /**
     * Cached result of updateDarkText; getBaseHomeThemeRes and getTextColorSummary read this cache
     * and never recompute it.
     */
    private var darkText = false

    companion object {
        fun create(host: ThemingHost) =
            if (DeviceFlags.useBlackSubclass) BlackThemingManager(host) else ThemingManager(host)

        /**
         * Reads uiMode from this context's own configuration, so the answer reflects the night
         * mode AppCompat applied to that activity; require throws IllegalArgumentException for an
         * Application.
         */
        fun isNightMode(context: Context): Boolean {
            require(context !is Application)
            return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
        }
    }
    /**
     * Registers itself with the host, then resolves night mode and dark text from preferences so
     * both are valid before any getter runs.
     */
    init {
        host.registerThemeListener(this)
        applyNightMode()
        updateDarkText()
    }

    // Background modes: 0 automatic/system, 1 light, 2 dark, 3 hybrid
    private val darkBackgroundMode get() =
        prefs.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0)
    // Text modes: 0 automatic, 1 light, 2 dark
    private val darkTextMode get() =
        prefs.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0)
    private fun isWallpaperDarkText() =
        prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false)
    private fun isWallpaperDarkBackground() =
        prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false)

    /**
     * Defaults to the stored mode; mode 0 copies the wallpaper flag saved by
     * updateWallpaperColors, and any mode outside 0..2 throws.
     */
    private fun updateDarkText(mode: Int = darkTextMode) {
        darkText = when (mode) {
            0 -> isWallpaperDarkText()
            1 -> false
            2 -> true
            else -> throw SwitchCaseException(mode)
        }
    }

    private fun applyWallpaperInfo(info: ScrollbarPosition) {
        // Only forwards the new info to observers if nothing has overridden the LiveData since the
        // last update; otherwise the override stays and only the field changes.
        val isOldWallpaperInfo: Boolean = wallpaperData.value == wallpaperInfo
        wallpaperInfo = info
        if (isOldWallpaperInfo) {
            setWallpaperInfo(info)
        }
    }

    fun setWallpaperInfo(info: ScrollbarPosition) {
        // Don't notify observers unless we have to
        if (info != wallpaperData.value) wallpaperData.value = info
    }

    private fun setUseBlackAsDarkTheme(useBlack: Boolean) {
        useBlackAsDarkTheme = useBlack
        prefs.edit {
            putBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", useBlack)
        }
    }

    /**
     * Modes 0 and 3 share one branch. With mode 0 on a device with system night mode, the
     * condition is true, giving FOLLOW_SYSTEM if systemNightModeOn, else NO. Otherwise it hinges
     * on the wallpaper: a dark-background wallpaper gives YES, a light one gives FOLLOW_SYSTEM or
     * NO.
     */
    private fun applyNightMode() {
        @AppCompatDelegate.NightMode
        val mode = when (darkBackgroundMode) {
            0, 3 ->
                if ((DeviceFlags.hasSystemNightMode &&
                            darkBackgroundMode != 3) ||
                    !isWallpaperDarkBackground()) {
                    if (DeviceFlags.systemNightModeOn) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    else AppCompatDelegate.MODE_NIGHT_NO
                } else AppCompatDelegate.MODE_NIGHT_YES
            1 -> AppCompatDelegate.MODE_NIGHT_NO
            2 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> throw SwitchCaseException(darkBackgroundMode)
        }
        // Sets AppCompat's process-wide default night mode.
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    /**
     * Mode 0 is labelled system, automatic or hybrid depending on device flags. Without system
     * night mode but with systemNightModeOn, it is labelled hybrid.
     */
    private fun getBackgroundColorLabel(mode: Int): CharSequence {
        val label: Int = when (mode) {
            0 -> when {
                DeviceFlags.hasSystemNightMode -> R.string.background_color_system
                !DeviceFlags.systemNightModeOn -> R.string.background_color_automatic
                else -> R.string.background_color_hybrid
            }
            1 -> R.string.background_color_light
            2 -> R.string.background_color_dark
            3 -> R.string.background_color_hybrid
            else -> throw SwitchCaseException(mode)
        }
        return context.getText(label)
    }

    private fun textColorLabel(mode: Int) = context.getText(when (mode) {
        0 -> R.string.text_color_automatic
        1 -> R.string.text_color_light
        2 -> R.string.text_color_dark
        else -> throw SwitchCaseException(mode)
    })

    /**
     * Setting a wallpaper is only blocked when the device flag demands the permission check and
     * WallpaperManager denies it.
     */
    private fun canSetWallpaper() = !DeviceFlags.needsWallpaperPermission ||
            wallpaperManager.isSetWallpaperAllowed

    fun getDetailsTheme() = if (useBlackAsDarkTheme)
        R.style.DetailsTheme_Black else R.style.DetailsTheme

    /**
     * Offers background modes 0, 3 (only with system night mode), 2 and 1, plus a switch keyed -1
     * for the black theme. The handler compares against the mode captured here when the dialog was
     * built.
     */
    fun showBackgroundColorDialog(reference: WeakReference<out Activity>) {
        val mode = darkBackgroundMode
        val dialog = RadioListDialog<Int>(host) {
            setTitle(R.string.pref_background_color_mode)
            addOption(0, titleText = getBackgroundColorLabel(0))
            if (DeviceFlags.hasSystemNightMode) {
                addOption(3, R.string.background_color_hybrid)
            }
            addOption(2, titleText = getBackgroundColorLabel(2))
            addOption(1, titleText = getBackgroundColorLabel(1))
            select(mode)
            addSwitch(value = -1,
                title = R.string.pref_use_black_as_dark_theme,
                summary = R.string.pref_use_black_as_dark_theme_summary)
            if (useBlackAsDarkTheme) select(-1)
            // The selection holds the chosen mode and, if the switch is on, -1.
            setOnItemSelected { selectedItems ->
                val isBlackSelected = selectedItems.contains(-1)
                if (isBlackSelected != useBlackAsDarkTheme) {
                    setUseBlackAsDarkTheme(isBlackSelected)
                    val activity = reference.get()
                    // Recreating only matters in night mode, where the black variant is visible.
                    // The registry is refreshed before the current activity recreates itself.
                    if (activity != null && isNightMode(activity)) {
                        host.launcher().getActivityRegistry().refresh()
                        activity.recreate()
                    }
                }
                // Relies on one radio option always being selected; a selection of only -1 would
                // make first throw.
                val selectedMode = selectedItems.first { it != -1 }
                if (mode != selectedMode) {
                    prefs.edit {
                        putInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", selectedMode)
                    }
                    // Runs after the preference write because applyNightMode reads the mode back
                    // from prefs.
                    applyNightMode()
                }
            }
        }
        host.dialogs().show(dialog)
    }

    /**
     * Shows an error and returns when wallpaper setting is not allowed. Otherwise it builds an
     * ACTION_SET_WALLPAPER intent and starts it with fade animation options.
     */
    fun openWallpaperPicker(view: View) {
        if (!canSetWallpaper()) {
            ErrorReporter.showWallpaperUnavailable(context)
            return
        }
        val intent = Intent(Intent.ACTION_SET_WALLPAPER)
            .putExtra("com.android.launcher3.WALLPAPER_OFFSET",
                if (AppTheme.shouldOffsetWallpaper()) 1 else 0)
            .putExtra("com.android.launcher3.WALLPAPER_FLAVOR", "focus_wallpaper")
        val wallpaperApp = context.getString(R.string.wallpaper_picker_package)
        // Targets the configured picker package only when the resource is non-empty and that
        // package is installed; otherwise the system resolves the intent.
        if (wallpaperApp.isNotEmpty() && context.packageManager.isPackageInstalled(wallpaperApp)) {
            intent.setPackage(wallpaperApp)
        }
        intent.prepare()
        intent.setSourceBounds(view.sourceBounds)

        val options: Bundle = ViewAnimations.FadeAnimations.makeOptions(view)
            ?: ViewAnimations.FadeAnimations.fallbackOptions(context)

        // A missing handler gets its own message; any other launch failure is reported instead of
        // crashing.
        try {
            context.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.showNoWallpaperApp(context)
        } catch (e: Exception) {
            ErrorReporter.report(context, e)
        }
    }

    fun isDarkText() = darkText

    fun getWallpaperInfoValue() = wallpaperInfo

    /**
     * Forwards a tap at the given coordinates to the wallpaper bound to that window token.
     */
    fun sendWallpaperTap(binder: IBinder, point: Point) {
        wallpaperManager.sendWallpaperCommand(binder, WallpaperManager.COMMAND_TAP,
            point.x, point.y, 0, null)
    }

    /**
     * Non-forced refresh; subclasses may override it.
     */
    open fun refreshWallpaperColors() = updateWallpaperColors(false)

    override fun onResume() = onResumeInternal()

    protected open fun onResumeInternal() {}

    /**
     * Picks one of four home styles from two flags: black dark theme on or off, and dark text on
     * or off.
     */
    fun getBaseHomeThemeRes(): Int = if (useBlackAsDarkTheme) {
        if (darkText) R.style.BaseHomeTheme_Extras_Colors_DarkText_Black else
            R.style.BaseHomeTheme_Extras_Colors_Black
    } else {
        if (darkText) R.style.BaseHomeTheme_Extras_Colors_DarkText else
            R.style.BaseHomeTheme_Extras_Colors
    }

    val settingsThemeRes get() = if (useBlackAsDarkTheme) R.style.SettingsTheme_Black else
        R.style.SettingsTheme

    /**
     * In automatic mode, the summary also shows the currently resolved color, joined through the
     * concatenation_dot string.
     */
    fun getTextColorSummary(): CharSequence {
        val mode = darkTextMode
        val text = textColorLabel(mode)
        return if (mode == 0) {
            val subTitle = context.getString(if (darkText) R.string.text_color_dark else
                R.string.text_color_light)
            context.getString(R.string.concatenation_dot, text, subTitle)
        } else text
    }

    fun showTextColorDialog() {
        val mode = darkTextMode
        val dialog = RadioListDialog<Int>(host) {
            setTitle(R.string.pref_on_wallpaper_color_mode)
            for (i in arrayOf(0, 1, 2)) {
                addOption(i, titleText = textColorLabel(i))
            }
            select(mode)
            // Updates the cached flag before persisting. The registry is refreshed only if the
            // resolved color changed, for example not when moving from automatic (wallpaper
            // already dark) to dark.
            setOnItemSelected { selectedItems ->
                require(selectedItems.size == 1)
                val wasDarkText = isDarkText()
                val selectedMode = selectedItems.single()
                if (mode != selectedMode) {
                    updateDarkText(selectedMode)
                    prefs.edit {
                        putInt("dralalio.launcher.key.DARK_TEXT_MODE", selectedMode)
                    }
                    if (wasDarkText != isDarkText()) host.launcher().getActivityRegistry().refresh()
                }
            }
        }
        host.dialogs().show(dialog)
    }

    /**
     * Appends the black-theme label when that option is on.
     */
    fun getBackgroundColorSummary(): CharSequence {
        val baseLabel = getBackgroundColorLabel(darkBackgroundMode)
        return if (useBlackAsDarkTheme) context.getString(R.string.concatenation_dot, baseLabel,
            context.getText(R.string.pref_use_black_as_dark_theme)) else baseLabel
    }

    /**
     * Runs on the main dispatcher through the host. It suggests the full real display size,
     * including system bars, and reports failures instead of throwing them.
     */
    fun suggestWallpaperDimensions() {
        host.launch(Dispatchers.Main) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val size = Point()
            windowManager.defaultDisplay.getRealSize(size)
            with(ErrorReporter) {
                try {
                    wallpaperManager.suggestDesiredDimensions(size.x, size.y)
                } catch (e: Exception) {
                    report(e)
                }
            }
        }
    }

    /**
     * The change flags are computed before the edit, because they compare against the values still
     * stored. The wallpaper id and info are written on every callback.
     */
    fun updateWallpaperColors(forceUpdate: Boolean) {
        WallpaperColorLoader(host, wallpaperManager, forceUpdate) { colorBundle ->
            val isDarkBackgroundChanged = isWallpaperDarkBackground() !=
                    colorBundle.isDarkBackground
            val isDarkTextChanged = isWallpaperDarkText() != colorBundle.isDarkText
            prefs.edit {
                colorBundle.run {
                    putInt("dralalio.launcher.key.WALLPAPER_ID", wallpaperId)
                    info.writeTo(this@edit)
                    if (isDarkBackgroundChanged) {
                        putBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND",
                            isDarkBackground)
                    }
                    if (isDarkTextChanged) {
                        putBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", isDarkText)
                    }
                }
            }
            // Both reapply steps read prefs, so they must follow the edit above. Only a changed
            // text flag triggers a registry refresh.
            if (isDarkBackgroundChanged) applyNightMode()
            if (isDarkTextChanged) {
                updateDarkText()
                host.launcher().getActivityRegistry().refresh()
            }
            applyWallpaperInfo(colorBundle.info)
        }
    }

    /**
     * Places the wallpaper at the horizontal start (0) and the vertical middle (0.5); any
     * exception is ignored.
     */
    fun setWallpaperOffsets(binder: IBinder) {
        try {
            wallpaperManager.setWallpaperOffsets(binder, 0f, 0.5f)
        } catch (ignored: Exception) {
        }
    }
}
