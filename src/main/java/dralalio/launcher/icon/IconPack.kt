package dralalio.launcher.icon

import android.graphics.drawable.Drawable
import app.resources.AppItem

/**
 * Supplies replacement app icons; null where it has none for the app.
 */
interface IconPack {
    fun getIcon(item: AppItem): Drawable?
}
