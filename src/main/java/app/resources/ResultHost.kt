package app.resources

import android.app.Activity
import android.content.Intent
import dralalio.launcher.core.LauncherContext

/**
 * Hands the activities' results and permission answers to whoever registered for them, and
 * tells the home list when the font changed.
 */
class ResultHost(private val launcher: LauncherContext) {
    interface ResultListener {
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean

        fun onRequestPermissionResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean): Boolean
    }

    fun interface FontListener {
        fun onFontChanged()
    }

    private val listeners = ArrayList<ResultListener>()
    private val fontListener = FontListener { launcher.readyPresenter?.refreshAdapterState() }

    fun register(listener: ResultListener) {
        listeners.add(listener)
    }

    fun listener(): FontListener = fontListener

    /**
     * True when a listener consumed the result.
     */
    fun dispatchActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        listeners.any { it.onActivityResult(activity, requestCode, resultCode, data) }

    fun dispatchPermissionResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean) =
        listeners.any { it.onRequestPermissionResult(activity, requestCode, permission, granted) }
}
