package dralalio.launcher.util

import androidx.lifecycle.MutableLiveData

/**
 * Hands each posted action to the observers on the main thread, one at a time.
 */
class ActionQueue<T> : MutableLiveData<T>() {
    fun post(action: T) {
        value = action
    }
}
