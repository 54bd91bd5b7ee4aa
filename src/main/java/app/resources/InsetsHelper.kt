package app.resources

import android.app.Activity
import androidx.core.view.WindowCompat
import dralalio.launcher.core.LauncherContext

/**
 * Lets the activity draw under the system bars, so its views receive the window insets.
 */
class InsetsHelper(launcher: LauncherContext, activity: Activity) {
    init {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
