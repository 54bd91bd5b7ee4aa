/*
 * Passes notification changes and per-id ticks to registered listeners, in the order they were
 * added.
 */
package dralalio.launcher.notification

/**
 * Tells its listeners about notification changes and timer ticks.
 */
class NotificationSource {
    interface Listener {
        fun onNotificationChanged(change: NotificationStore.Change)

        fun onNotificationTick(id: Long)
    }

    private val listeners = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Iterates a copy, so a listener added during a callback doesn't disturb this pass; it is
     * first called on the next post.
     */
    fun post(change: NotificationStore.Change) = listeners.toList().forEach { it.onNotificationChanged(change) }

    fun tick(id: Long) = listeners.toList().forEach { it.onNotificationTick(id) }
}
