package dralalio.launcher.notification

/**
 * The notifications the home list can show.
 */
object NotificationStore {
    class Entry(val id: Long) {
        fun matches(id: Long) = this.id == id
    }

    /**
     * A notification posted or, when removed is set, taken away.
     */
    class Change(val entry: Entry, val removed: Boolean)
}
