/*
 * Checks whether the activity the system resolves for the home intent belongs to this package, and
 * opens the system's home settings so the user can change it.
 */
package dralalio.launcher.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View

object DefaultLauncherHelper {
    fun isDefaultLauncher(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val home = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // A null resolution compares as false.
        return home?.activityInfo?.packageName == context.packageName
    }

    /**
     * Opens the system's home app chooser.
     */
    fun requestDefaultLauncher(context: Context, view: View?) {
        // NEW_TASK lets a context that is not an activity start the settings screen.
        val intent = Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent, ViewAnimations.getViewAnimationOptions(view))
    }
}
