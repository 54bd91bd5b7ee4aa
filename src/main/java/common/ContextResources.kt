/*
 * Thin wrappers over ContextCompat for colours and drawables, where a missing drawable fails at
 * once instead of returning null.
 */
package common

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ContextResources {
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    /**
     * requireNotNull throws IllegalArgumentException naming the resource id when no drawable comes
     * back.
     */
    fun getDrawable(context: Context, resId: Int): Drawable =
        requireNotNull(ContextCompat.getDrawable(context, resId)) { "No drawable $resId" }
}

