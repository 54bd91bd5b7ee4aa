package dralalio.launcher.core

import dralalio.launcher.ui.BaseActivity

/**
 * Tracks the resumed activity and runs the resume work: theme listeners, the navigator's periodic
 * checks and pending UI callbacks.
 */
class ActivityResume(private val launcher: LauncherContext, private val listeners: List<ResumeAware>) {
    var resumed: BaseActivity? = null
        private set

    fun setResumed(activity: BaseActivity?) {
        resumed = activity
    }

    fun resume() {
        resumed = launcher.getActivityRegistry().current
        listeners.forEach { it.onResume() }
        launcher.navigator.onResume()
        launcher.uiHost.runPending()
    }
}
