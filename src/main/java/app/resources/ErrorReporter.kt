/*
 * Funnels error reporting through one place. Each report call logs the throwable with its stack
 * trace under one tag, and the overload that takes a context also shows a short generic toast. The
 * show helpers only toast a fixed message and log nothing.
 */
package app.resources

import android.content.Context
import android.util.Log
import android.widget.Toast
import dralalio.launcher.R

/**
 * Errors go to Logcat; the ones a user caused are also shown as a toast.
 */
object ErrorReporter {
    private const val TAG = "Launcher"

    fun report(e: Throwable) {
        Log.e(TAG, e.message, e)
    }

    fun report(context: Context, e: Throwable) {
        report(e)
        show(context, R.string.error_generic)
    }

    fun showWallpaperUnavailable(context: Context) = show(context, R.string.error_wallpaper_unavailable)

    fun showNoWallpaperApp(context: Context) = show(context, R.string.error_no_wallpaper_app)

    fun showActivityNotFound(context: Context) = show(context, R.string.error_activity_not_found)

    fun show(context: Context, message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Extension form of report, for use at the end of catch blocks and call chains.
 */
fun Throwable.logError() = ErrorReporter.report(this)
