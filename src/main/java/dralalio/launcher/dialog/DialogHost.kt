package dralalio.launcher.dialog

import android.app.Activity
import android.view.ViewGroup

/**
 * The activity a dialog is shown on, and the decor view its views are added to.
 */
class DialogHost(val activity: Activity) {
    val decorView: ViewGroup = activity.window.decorView as ViewGroup
}
