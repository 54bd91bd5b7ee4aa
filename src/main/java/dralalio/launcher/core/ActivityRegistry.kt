/*
 * Keeps only weak references, so the registry alone never keeps an activity alive. Registering
 * moves an activity to the end, and current prefers the newest resumed live one.
 */
package dralalio.launcher.core

import androidx.lifecycle.Lifecycle
import dralalio.launcher.ui.BaseActivity
import java.lang.ref.WeakReference

/**
 * The launcher's live activities, newest last; the resumed one is current. Refreshing it
 * refreshes each of them.
 */
class ActivityRegistry {
    /**
     * Ordered oldest to newest; cleared references are pruned on each register and unregister.
     */
    private val activities = ArrayList<WeakReference<BaseActivity>>()

    val current: BaseActivity?
        get() = activities.mapNotNull { it.get() }.filter { !it.isFinishing && !it.isDestroyed }.let { live ->
            live.lastOrNull { it.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) } ?: live.lastOrNull()
        }

    fun register(activity: BaseActivity) {
        // Removing first keeps one entry per activity and makes a re-registered activity the
        // newest.
        unregister(activity)
        activities.add(WeakReference(activity))
    }

    fun unregister(activity: BaseActivity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    fun forEachActivity(action: (WeakReference<BaseActivity>) -> Unit) {
        // Iterates a copy, so an action may register or unregister without a
        // ConcurrentModificationException.
        activities.toList().forEach(action)
    }

    fun refresh() = forEachActivity { it.get()?.refresh() }
}
