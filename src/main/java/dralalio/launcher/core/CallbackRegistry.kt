package dralalio.launcher.core

/**
 * Objects that want the launcher's callbacks; each callback goes to the registered objects of its
 * type.
 */
class CallbackRegistry {
    private val callbacks = ArrayList<Any>()

    fun register(callback: Any) {
        if (callbacks.none { it === callback }) callbacks.add(callback)
    }

    fun unregister(callback: Any) {
        callbacks.removeAll { it === callback }
    }

    inline fun <reified T> dispatch(action: (T) -> Unit) = snapshot().filterIsInstance<T>().forEach(action)

    fun snapshot(): List<Any> = callbacks.toList()
}
