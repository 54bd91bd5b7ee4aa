package dralalio.launcher.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The dim behind a dialog; it takes every touch outside the dialog.
 */
class DialogDismissView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        isClickable = true
    }
}
