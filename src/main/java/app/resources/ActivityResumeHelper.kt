package app.resources

import dralalio.launcher.ui.BaseActivity

object ActivityResumeHelper {
    /**
     * Runs the resume work again when the activity is the resumed one, as after a screen change.
     */
    fun resume(activity: BaseActivity) {
        val resume = activity.launcherContext.activityResume
        if (resume.resumed === activity) resume.resume()
    }
}
