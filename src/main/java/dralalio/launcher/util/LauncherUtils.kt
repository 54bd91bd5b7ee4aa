package dralalio.launcher.util

import android.content.Context
import android.content.Intent

object LauncherUtils {
    /**
     * Starts the launcher again from its launch intent, clearing the current task.
     */
    fun restart(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
