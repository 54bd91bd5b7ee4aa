package b

import android.graphics.drawable.Drawable

/**
 * What a list row shows of an item.
 */
interface ItemModel {
    var icon: Drawable?
    var loaded: Boolean
    val label: CharSequence
    val isCancelable: Boolean
    val defaultIcon: Drawable?
}
