package dralalio.launcher.scrollbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the scrolling list; its content insets keep the first and last rows clear of the bars.
 */
class ScrollbarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setContentInsets(top: Int, bottom: Int) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            child.setPadding(child.paddingLeft, top, child.paddingRight, bottom)
            (child as? android.view.ViewGroup)?.clipToPadding = false
        }
    }
}
