/*
 * Looks up a view by id from a supplied container on first read and caches it, so later reads skip
 * findViewById.
 */
package dralalio.launcher.util

import android.view.View

/**
 * Looks up a view by id on first access and caches it.
 */
class ViewByIdProperty<out V : View>(
        private val container: Function0<out View>,
        private val viewId: Int
) : kotlin.Lazy<V> {
    private var cachedView: V? = null
    override fun isInitialized() = cachedView != null

    override val value: V get() {
        // Copies the field to a local so the smart cast to non-null works.
        var cachedViewVal = cachedView
        if (cachedViewVal == null) {
            @Suppress("UNCHECKED_CAST")
            val view = container().findViewById(viewId) as V
            cachedViewVal = view
            cachedView = view
        }
        return cachedViewVal
    }
}
