/*
 * Takes over a touch gesture from its children once the finger moves vertically past the touch
 * slop. It then moves itself by half the finger's travel and reports progress to its listeners. On
 * release, a translation at or beyond dismissDistance tells the listeners to dismiss; anything
 * less animates back to zero. downY and dragging carry state between the intercept and touch
 * handlers and are reset on each down.
 */
package dralalio.launcher.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * A frame whose content follows a vertical drag with resistance. Dragged further than the dismiss
 * distance and released, it tells its listeners to dismiss; otherwise it springs back.
 */
class ElasticDragDismissFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface DragListener {
        fun onDragProgress(progress: Float, elasticOffset: Float, elasticOffsetX: Float, elasticOffsetY: Float)
        fun onDragDismissed()
    }

    private val listeners = ArrayList<DragListener>()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * 112 dp in pixels. At density 3 this is 336 px of translation, which is about 672 px of
     * finger travel because of the halving.
     */
    private val dismissDistance = 112 * resources.displayMetrics.density
    private var downY = 0f
    private var dragging = false

    fun addListener(listener: DragListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: DragListener) {
        listeners.remove(listener)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.rawY
                dragging = false
            }
            // Only vertical distance counts. With a slop of 24 px, a 25 px move intercepts the
            // gesture, and the rest of its events go to onTouchEvent.
            MotionEvent.ACTION_MOVE -> dragging = abs(event.rawY - downY) > touchSlop
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // A down arrives here only when no child took it.
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            MotionEvent.ACTION_MOVE -> {
                // Half the finger's travel, so the content lags behind the drag.
                val offset = (event.rawY - downY) / 2f
                translationY = offset
                // Offset 168 px against a dismiss distance of 336 px gives 0.5; larger offsets
                // clamp to 1.
                val progress = min(1f, abs(offset) / dismissDistance)
                // The list is copied so a listener can remove itself during the callback. The x
                // offset is always 0 because only vertical drags move the view.
                listeners.toList().forEach { it.onDragProgress(progress, offset, 0f, offset) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // A cancel never dismisses, even past the distance; it springs back like a short
                // drag.
                if (abs(translationY) >= dismissDistance && event.actionMasked == MotionEvent.ACTION_UP) {
                    listeners.toList().forEach { it.onDragDismissed() }
                } else {
                    animate().translationY(0f).start()
                }
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true
    }
}
