/*
 * Holds the two wallpaper colours and saves them to SharedPreferences under fixed keys. load reads
 * them back and falls back to grey_900 and white for any key that is absent.
 */
package app.resources

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

/**
 * The wallpaper's main and secondary colours, which the scrollbar, the FAB and dragged rows take.
 */
data class ScrollbarPosition(val first: Int, val second: Int) {
    /**
     * Only puts the values; the caller must apply or commit the editor.
     */
    fun writeTo(editor: SharedPreferences.Editor) {
        editor.putInt(KEY_PRIMARY, first)
        editor.putInt(KEY_SECONDARY, second)
    }

    companion object {
        private const val KEY_PRIMARY = "dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR"
        private const val KEY_SECONDARY = "dralalio.launcher.key.WALLPAPER_SECONDARY_COLOR"

        fun load(context: Context, prefs: SharedPreferences) = ScrollbarPosition(
            prefs.getInt(KEY_PRIMARY, context.getColor(dralalio.launcher.R.color.grey_900)),
            prefs.getInt(KEY_SECONDARY, Color.WHITE)
        )
    }
}
