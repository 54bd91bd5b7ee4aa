package app.resources

import android.content.Intent
import android.graphics.Rect
import android.view.View

/**
 * Lets the intent be started from the application context.
 */
fun Intent.prepare(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * As [prepare], bringing an existing task of the target to the front as it was.
 */
fun Intent.addFlagsIfNeeded(): Intent = prepare().addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

/**
 * The view's bounds on the screen, where a started activity animates from.
 */
val View.sourceBounds: Rect
    get() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + width, location[1] + height)
    }

val View.bounds: Rect get() = sourceBounds
