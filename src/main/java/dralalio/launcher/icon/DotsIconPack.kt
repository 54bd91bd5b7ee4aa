package dralalio.launcher.icon

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import app.resources.AppItem

/**
 * The built-in pack: every app is a plain dot whose colour follows from its name.
 */
class DotsIconPack(context: Context) : IconPack {
    private val size = (48 * context.resources.displayMetrics.density).toInt()

    override fun getIcon(item: AppItem): Drawable {
        val hue = Math.floorMod(item.label.toString().hashCode(), 360).toFloat()
        return ShapeDrawable(OvalShape()).apply {
            paint.color = Color.HSVToColor(floatArrayOf(hue, 0.6f, 0.9f))
            intrinsicWidth = size
            intrinsicHeight = size
        }
    }
}
