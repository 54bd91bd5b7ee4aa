package extensions

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

/**
 * Applies window insets with the view's margins and padding as they were before the first pass,
 * so each pass starts from the same values.
 */
fun setOnApplyWindowInsetsListener(
    view: View,
    block: (view: View, insets: WindowInsets, initialMargins: Rect, initialPadding: Rect) -> Unit
) {
    val margins = (view.layoutParams as? ViewGroup.MarginLayoutParams)
        ?.let { Rect(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) } ?: Rect()
    val padding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    view.setOnApplyWindowInsetsListener { v, insets ->
        block(v, insets, margins, padding)
        insets
    }
    if (view.isAttachedToWindow) view.requestApplyInsets()
}
