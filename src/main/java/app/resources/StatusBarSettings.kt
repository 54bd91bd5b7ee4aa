package app.resources

/**
 * The launcher's status bar state: which parts have loaded, as bit flags.
 */
class StatusBarSettings {
    interface Listener {
        fun onStatusBarLoaded(flags: Long) {}
    }

    private val listeners = ArrayList<Listener>()
    var loaded = 0L
        private set

    val icon: StatusBarSettings get() = this

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun setLoaded(flag: Long) {
        loaded = loaded or flag
        listeners.forEach { it.onStatusBarLoaded(loaded) }
    }
}
