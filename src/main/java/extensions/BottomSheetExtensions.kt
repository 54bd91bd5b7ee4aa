package extensions

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Runs the action once the sheet is neither dragged nor settling: at once when it already rests.
 */
fun <V : View> BottomSheetBehavior<V>.onSettled(action: () -> Unit) {
    if (state != BottomSheetBehavior.STATE_DRAGGING && state != BottomSheetBehavior.STATE_SETTLING) {
        action()
        return
    }
    addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState != BottomSheetBehavior.STATE_DRAGGING && newState != BottomSheetBehavior.STATE_SETTLING) {
                removeBottomSheetCallback(this)
                action()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    })
}
