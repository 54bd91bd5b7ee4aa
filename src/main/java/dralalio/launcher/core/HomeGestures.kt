/*
 * Maps each FAB gesture to a presenter call. Every call throws IllegalStateException while no home
 * controller is set, because presenter goes through homeController().
 */
package dralalio.launcher.core

import android.view.View
import app.resources.ExitRequest
import dralalio.launcher.util.ActionQueue

/**
 * What the FAB's gestures do on the home screen.
 */
class HomeGestures(private val launcher: LauncherContext) {
    fun onTap(fab: View) = launcher.presenter.handleFabAction("dralalio.launcher.key.FAB_TAP_ACTION")

    fun onLongPress(fab: View) = launcher.presenter.showFabMenu()

    fun onFlingUp(fab: View): Boolean = launcher.presenter.canRunFabSwipe()

    fun exitRequests(): ActionQueue<ExitRequest> = launcher.presenter.pendingActions
}
