/*
 * Base class for the launcher's activities, each tied to the shared LauncherContext held by the
 * application. Each activity registers with the activity registry on create and again on every
 * resume, and unregisters on destroy. Back presses go to the dialog manager before the default
 * handling. Activity and permission results are handed to resultHost after the framework has
 * handled them. System-UI visibility is built from a subclass hook plus the hidden state.
 */
package dralalio.launcher.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.dialog.LauncherMode

/**
 * Base of the launcher's screens: registers with the hub, routes back presses, results and
 * system-UI flags.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Looked up each time it is read, not cached. The cast throws if the manifest's Application
     * class is not LauncherApplication.
     */
    val launcherContext: LauncherContext
        get() = (application as LauncherApplication).launcherContext

    abstract fun getActivityType(): LauncherMode

    open val contentView: ViewGroup?
        get() = findViewById(android.R.id.content)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcherContext.getActivityRegistry().register(this)
    }

    override fun onResume() {
        super.onResume()
        // The activity is registered on resume as well as on create, and only after that is it
        // passed to the resume tracker.
        launcherContext.getActivityRegistry().register(this)
        launcherContext.activityResume.setResumed(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so the registry drops the activity while it is still
        // mid-destroy.
        launcherContext.getActivityRegistry().unregister(this)
        super.onDestroy()
    }

    /**
     * An open dialog takes the back press first.
     */
    open fun handleBackPress(): Boolean = launcherContext.dialogManager.dismissCurrent(this)

    @Deprecated("Routed to handleBackPress")
    override fun onBackPressed() {
        // When no dialog was dismissed, handleBackPress returns false and the default back
        // behaviour runs, such as finishing the activity.
        if (!handleBackPress()) super.onBackPressed()
    }

    /**
     * Subclasses return their base visibility flags here; updateSystemUi ORs the fullscreen flag
     * onto them.
     */
    open fun getSystemUiFlags(): Int = 0

    fun updateSystemUi(hidden: Boolean) {
        val fullscreen = if (hidden) View.SYSTEM_UI_FLAG_FULLSCREEN else 0
        // The whole visibility value is replaced. With base flags 0, hidden=true sets
        // SYSTEM_UI_FLAG_FULLSCREEN alone, and hidden=false clears it again.
        window.decorView.systemUiVisibility = getSystemUiFlags() or fullscreen
    }

    fun applyStatusBarHidden(hidden: Boolean) {
        // Sets the window's FLAG_FULLSCREEN and the decor view's visibility flags together, so the
        // two stay in step.
        if (hidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        updateSystemUi(hidden)
    }

    /**
     * The scrims shade the content under the system bars and take no touches.
     */
    fun bindScrims(top: View, bottom: View) {
        listOf(top, bottom).forEach {
            it.isClickable = false
            it.isFocusable = false
        }
    }

    /**
     * Rebuilds the screen with the current theme and settings.
     */
    open fun refresh() = recreate()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to resultHost whatever its request code, after super has let any
        // fragments see it.
        launcherContext.resultHost.dispatchActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One dispatch is sent per permission. getOrNull treats a missing grant entry as denied,
        // for example the empty array the platform returns when the request is interrupted.
        permissions.forEachIndexed { index, permission ->
            launcherContext.resultHost.dispatchPermissionResult(this, requestCode, permission,
                grantResults.getOrNull(index) == android.content.pm.PackageManager.PERMISSION_GRANTED)
        }
    }
}
