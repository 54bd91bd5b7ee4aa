/*
 * Renders any drawable into a square ARGB bitmap of sizePx and clips it to a shape path drawn in a
 * 0..100 box, returning the result as an IconBitmapDrawable. load passes null through and uses the
 * settings' icon style unless a shape is given.
 */
package dralalio.launcher.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.drawable.Drawable
import common.AppSettings

/**
 * Draws icons at the launcher's icon size, clipped to an icon shape given in a 0..100 box.
 */
internal class IconImageLoader(
    context: Context,
    iconManager: IconManager,
    private val settings: AppSettings,
    private val density: Int,
    private val sizePx: Int
) {
    fun load(drawable: Drawable?, style: Path = settings.iconStyle): Drawable? = drawable?.let { decorate(it, style) }

    fun decorate(drawable: Drawable, style: Path): Drawable {
        // Guards against a zero or negative size, since createBitmap rejects dimensions below 1;
        // sizePx 0 gives a 1x1 bitmap.
        val size = maxOf(sizePx, 1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.density = density
        val canvas = Canvas(bitmap)
        // Scales a copy, so the caller's path keeps its 0..100 coordinates; at size 144 the factor
        // is 1.44, and a point at 50,50 lands at 72,72.
        val shape = Path(style)
        shape.transform(Matrix().apply { setScale(size / 100f, size / 100f) })
        // The clip has to be set before draw, or the drawable's corners outside the shape would be
        // painted too.
        canvas.clipPath(shape)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(canvas)
        return IconBitmapDrawable(bitmap)
    }
}
