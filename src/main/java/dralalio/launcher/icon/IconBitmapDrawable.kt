package dralalio.launcher.icon

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

/**
 * An icon drawn into its own bitmap.
 */
class IconBitmapDrawable(bitmap: Bitmap) : BitmapDrawable(null, bitmap) {
    fun getIconBitmap(): Bitmap = bitmap
}
