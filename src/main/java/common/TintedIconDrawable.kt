package common

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

/**
 * A small symbol in the foreground colour on a round badge of the background colour.
 */
class TintedIconDrawable(context: Context, icon: Drawable, background: Int, foreground: Int) :
    LayerDrawable(arrayOf(ShapeDrawable(OvalShape()).apply { paint.color = background },
        icon.mutate().apply { setTint(foreground) })) {
    init {
        val inset = (8 * context.resources.displayMetrics.density).toInt()
        setLayerInset(1, inset, inset, inset, inset)
    }
}
