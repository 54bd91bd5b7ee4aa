/*
 * Reads values from the context's theme and resources, and prepares drawables for tinting. The
 * four attribute readers share one pattern: resolve the attribute into a TypedValue, which is
 * fresh by default and can be reused by the caller, then return a single field of it. Callers may
 * pass resolveRefs false to stop at the first reference instead of following it.
 * withStyledAttributes ties the lifetime of a TypedArray to a block.
 */
package app.resources

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

object ThemeResources {
    @JvmStatic
    fun getAttrResourceId(
        context: Context,
        attr: Int,
        value: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Int {
        // The found flag from resolveAttribute is discarded, so a missing attribute can't be told
        // apart from whatever the TypedValue already holds.
        context.theme.resolveAttribute(attr, value, resolveRefs)
        return value.resourceId
    }

    @JvmStatic
    fun getAttrData(
        context: Context,
        attr: Int,
        value: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Int {
        context.theme.resolveAttribute(attr, value, resolveRefs)
        // Returns the raw int; for a color attribute this is the packed ARGB value.
        return value.data
    }

    @JvmStatic
    fun getAttrBoolean(
        context: Context,
        attr: Int,
        value: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Boolean {
        context.theme.resolveAttribute(attr, value, resolveRefs)
        // Any non-zero data counts as true, so both 1 and -1 read as true.
        return value.data != 0
    }

    @JvmStatic
    fun getAttrDimension(
        context: Context,
        attr: Int,
        value: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Float {
        context.theme.resolveAttribute(attr, value, resolveRefs)
        // Converts the complex unit using display metrics; for example, 8dp at density 2.0 yields
        // 16f.
        return value.getDimension(context.resources.displayMetrics)
    }

    @JvmStatic
    fun getDimension(context: Context, resId: Int): Float {
        return context.resources.getDimension(resId)
    }

    @JvmStatic
    fun getDimensionPixelOffset(context: Context, resId: Int): Int {
        return context.resources.getDimensionPixelOffset(resId)
    }

    @JvmStatic
    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    @JvmStatic
    fun wrapDrawable(drawable: Drawable): Drawable {
        // Mutating first keeps later tinting from changing other drawables that share the same
        // constant state.
        return DrawableCompat.wrap(drawable.mutate())
    }

    @JvmStatic
    fun tint(drawable: Drawable, @ColorInt color: Int) {
        drawable.setTintList(null)
        drawable.setTint(color)
    }

    @JvmStatic
    inline fun <T> withStyledAttributes(
        context: Context,
        attrs: IntArray,
        block: (TypedArray) -> T
    ): T {
        // The array is recycled in finally, even if block throws, so block must not keep the
        // TypedArray after it returns.
        val typedArray = context.obtainStyledAttributes(attrs)
        return try {
            block(typedArray)
        } finally {
            typedArray.recycle()
        }
    }
}
