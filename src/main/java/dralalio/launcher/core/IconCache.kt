package dralalio.launcher.core

import android.graphics.drawable.Drawable

/**
 * App icons already decorated with the current shape or pack, by item key.
 */
object IconCache {
    private val icons = HashMap<Int, Drawable>()

    fun get(key: Int): Drawable? = synchronized(icons) { icons[key] }

    fun put(key: Int, icon: Drawable) = synchronized(icons) { icons[key] = icon }

    fun remove(key: Int) = synchronized(icons) { icons.remove(key) }

    fun invalidate(launcher: LauncherContext) {
        synchronized(icons) { icons.clear() }
        launcher.analytics.logEvent("icon_cache_invalidated")
    }
}
