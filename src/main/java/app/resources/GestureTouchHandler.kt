/*
 * Puts a GestureDetector behind a flag that starts off, so touches are ignored until isEnabled is
 * set.
 */
package app.resources

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Feeds touches to a gesture detector while enabled.
 */
class GestureTouchHandler(context: Context, listener: GestureDetector.OnGestureListener) {
    private val detector = GestureDetector(context, listener)
    var isEnabled = false

    /**
     * Short-circuit evaluation means a disabled handler never feeds the detector, so no gesture
     * state builds up meanwhile.
     */
    fun onTouchEvent(event: MotionEvent): Boolean = isEnabled && detector.onTouchEvent(event)
}
