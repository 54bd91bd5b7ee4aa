/*
 * Writes an error message and its stack trace to Logcat under the Launcher tag.
 */
package common

import android.util.Log

object ErrorLogger {
    fun log(e: Throwable, message: String) {
        Log.e("Launcher", message, e)
    }
}
