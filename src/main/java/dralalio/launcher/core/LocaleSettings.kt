package dralalio.launcher.core

import android.app.Activity

/**
 * Answers an automation app's request to edit a setting when the request carries no valid bundle.
 */
class LocaleSettings {
    fun attach(activity: Activity) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
