package dralalio.launcher.core

import dralalio.launcher.ui.BaseActivity
import java.lang.ref.WeakReference

/**
 * Runs work that needs an activity: at once when one is resumed, else on the next resume.
 */
class UiHost(private val launcher: LauncherContext) {
    private val pending = ArrayList<(WeakReference<BaseActivity>) -> Unit>()

    fun register(callback: (WeakReference<BaseActivity>) -> Unit) {
        pending.add(callback)
        if (launcher.activityResume.resumed != null) runPending()
    }

    fun runPending() {
        val activity = launcher.activityResume.resumed ?: return
        val callbacks = pending.toList()
        pending.clear()
        callbacks.forEach { it(WeakReference(activity)) }
    }
}
