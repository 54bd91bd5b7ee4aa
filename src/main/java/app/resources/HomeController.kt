package app.resources

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.util.DefaultLauncherHelper

/**
 * Runs the home screen for its activity: puts the home list on the recycler and answers the
 * home, launcher and back events.
 */
internal class HomeController(private val activity: HomeActivity, private val launcher: LauncherContext) {
    inner class Mode {
        fun value(): Boolean = launcherMode
    }

    val presenter = HomeItemsPresenter(launcher)
    val isLauncherMode = Mode()
    var ready = false
        private set
    private var launcherMode = false

    init {
        launcher.homeController = this
    }

    /**
     * Launcher mode: started as the home app, or this is the default home app.
     */
    fun attach(activity: HomeActivity, recreated: Boolean) {
        if (!recreated) {
            launcherMode = activity.intent.hasCategory(Intent.CATEGORY_HOME) ||
                DefaultLauncherHelper.isDefaultLauncher(activity)
        }
    }

    fun detach(activity: HomeActivity) {
        if (activity === this.activity && launcher.homeController === this) launcher.homeController = null
    }

    fun init() {
        presenter.initialize()
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = presenter.adapter
        recyclerView.layoutManager = presenter.layoutManager
        ready = true
        presenter.screenState.onShow()
    }

    fun onBackPressed() {
        if (!presenter.isBackAllowed()) presenter.changeScreen(HomeScreen(launcher), true)
    }

    /**
     * Home pressed while the home screen is already in front goes back to the home screen's top.
     */
    fun onHomeIntent(activity: HomeActivity, focusedNotBroughtToFront: Boolean) {
        launcher.dialogManager.dismissCurrent(activity)
        if (focusedNotBroughtToFront) {
            launcher.navigator.reset()
            activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }

    /**
     * Opened from an app list rather than as the home app.
     */
    fun onLauncherIntent() {
        launcherMode = DefaultLauncherHelper.isDefaultLauncher(activity)
        launcher.navigator.reset()
    }

    fun onStart() {
        presenter.screenState.onShow()
    }

    /**
     * Leaving the launcher closes menus and pages.
     */
    fun onStop() {
        if (presenter.screenState.isTransient) launcher.navigator.reset()
    }

    fun onDestroy() {
        launcher.callbackRegistry.unregister(presenter)
        presenter.onDetached()
        ready = false
    }
}
