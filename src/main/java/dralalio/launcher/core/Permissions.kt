/*
 * Requests a runtime permission and suspends the caller until ResultHost passes the answer to
 * onRequestPermissionResult. Each suspended caller is stored under its request code, which is the
 * base plus the number of requests still waiting. A result whose code is not waiting is declined
 * with false.
 */
package dralalio.launcher.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.resources.PermissionState
import app.resources.ResultHost
import dralalio.launcher.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Asks for runtime permissions on the current activity and waits for the answer.
 */
class Permissions(private val launcher: LauncherContext) : ResultHost.ResultListener {
    /**
     * Request code to suspended caller; an entry is removed as soon as its result arrives.
     */
    private val waiting = HashMap<Int, Continuation<PermissionState>>()

    init {
        launcher.resultHost.register(this)
    }

    internal suspend fun requestPermission(permission: String): PermissionState {
        // An already granted permission returns at once, without showing the system dialog.
        if (ContextCompat.checkSelfPermission(launcher.context, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED
        }
        // Throws IllegalStateException when no activity is registered.
        val activity = launcher.activity
        // Example: with nothing waiting the code is 7100; with one request waiting it is 7101.
        val requestCode = REQUEST_CODE_BASE + waiting.size
        return suspendCancellableCoroutine { continuation ->
            waiting[requestCode] = continuation
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    override fun onRequestPermissionResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean): Boolean {
        // A code that is not waiting, never issued here or already answered, returns false without
        // resuming anything.
        val continuation = waiting.remove(requestCode) ?: return false
        // Without a rationale to show after a refusal, the system will not ask again.
        continuation.resume(when {
            granted -> PermissionState.GRANTED
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> PermissionState.DENIED_ONCE
            else -> PermissionState.DENIED_FOREVER
        })
        return true
    }

    /**
     * Only permission results are handled; every activity result is declined.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false

    /**
     * Explains why the permission is needed and offers the app's system settings to grant it.
     */
    fun showRationale(launcher: LauncherContext, permission: String, message: Int) {
        launcher.dialogManager.show {
            setTitle(message)
            // OK opens the system's details page for this package, where the user can turn the
            // permission on.
            setButtonsRes(R.string.button_okay) { holder, _ ->
                val uri = Uri.fromParts("package", launcher.context.packageName, null)
                holder.context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
            }
            setCancelAction()
        }
    }

    private companion object {
        const val REQUEST_CODE_BASE = 7100
    }
}
