/*
 * Routes the launcher to its settings and home screens, picking the path by whether HomeActivity
 * is in front. It passes each resume to the registered tips with one shared timestamp and mirrors
 * the scrollbar preference into LiveData. That LiveData holds only the value read at construction
 * until attach registers a preference listener.
 */
package app.resources

import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity

/**
 * Moves between the launcher's screens and runs the checks its tips want on each resume.
 */
class Navigator(private val launcher: LauncherContext) {
    /**
     * Told on each resume of the home screen.
     */
    interface Tip {
        fun onPeriodicCheck(currentTime: Long)

        fun onLauncherResumed()
    }

    inner class ActivityStarter {
        fun openSettings(target: LaunchTarget) = when (target) {
            LaunchTarget.LAUNCH_SETTINGS -> {
                // A front HomeActivity opens settings itself; otherwise the bare context needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity.
                val home = launcher.activity as? HomeActivity
                if (home != null) {
                    home.openSettings()
                } else {
                    launcher.context.startActivity(
                        Intent(launcher.context, SettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }

    val activityStarter = ActivityStarter()
    private val tips = ArrayList<Tip>()
    /**
     * Defaults to shown when the key was never written.
     */
    private val scrollbarEnabled = MutableLiveData(launcher.preferences.getBoolean(KEY_SCROLLBAR, true))

    fun addTip(tip: Tip) {
        tips.add(tip)
    }

    fun onResume() {
        // Read once so every tip sees the same instant.
        val now = System.currentTimeMillis()
        tips.forEach {
            it.onPeriodicCheck(now)
            it.onLauncherResumed()
        }
    }

    /**
     * Back to the home screen, whatever was open.
     */
    fun reset() {
        // The list switches to a new home screen first; REORDER_TO_FRONT then raises the existing
        // HomeActivity instead of creating another.
        launcher.presenter.changeScreen(HomeScreen(launcher), true)
        val front = launcher.activity
        if (front !is HomeActivity) {
            front.startActivity(Intent(front, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    /**
     * Whether the scrollbar is shown, as the preference says.
     */
    fun preferences(): LiveData<Boolean> = scrollbarEnabled

    /**
     * Follows the preference while the owner lives.
     */
    fun attach(owner: LifecycleOwner) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            if (key == KEY_SCROLLBAR) scrollbarEnabled.value = prefs.getBoolean(KEY_SCROLLBAR, true)
        }
        launcher.preferences.registerOnSharedPreferenceChangeListener(listener)
        // Unregistering on ON_DESTROY stops preferences from calling into a destroyed owner; each
        // attach adds its own listener.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) launcher.preferences.unregisterOnSharedPreferenceChangeListener(listener)
        })
    }

    private companion object {
        const val KEY_SCROLLBAR = "dralalio.launcher.key.SHOW_SCROLLBAR"
    }
}
