package app.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * A page's icon, loaded from the launcher's resources when first shown.
 */
class ItemIcon(private val resources: Resources, private val drawableRes: Int) {
    val drawable: Drawable by lazy { resources.getDrawable(drawableRes, null) }
}
