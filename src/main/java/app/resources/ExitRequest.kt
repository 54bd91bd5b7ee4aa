package app.resources

import android.app.Activity

/**
 * Work to do as the home screen closes, before it finishes.
 */
fun interface ExitRequest {
    fun handle(activity: Activity)
}
