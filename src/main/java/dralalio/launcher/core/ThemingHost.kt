/*
 * A narrow view of the launcher for the theming code. LauncherContext implements it and returns
 * itself from launcher().
 */
package dralalio.launcher.core

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.dialog.DialogManager
import kotlinx.coroutines.CoroutineScope

/**
 * What the theming code needs from the launcher.
 */
interface ThemingHost : CoroutineScope {
    fun context(): Context
    fun settingsPrefs(): SharedPreferences
    /**
     * The listener's onResume is then called each time ActivityResume runs its resume work.
     */
    fun registerThemeListener(listener: ResumeAware)
    fun launcher(): LauncherContext
    fun dialogs(): DialogManager
}
