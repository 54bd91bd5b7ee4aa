/*
 * Opens URLs with an ACTION_VIEW intent in a new task, optionally animated from a view. When no
 * app can handle the URL, it shows an error message instead of throwing.
 */
package dralalio.launcher.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.resources.ErrorReporter

object UrlUtils {
    /**
     * Passing a null view means no launch animation options.
     */
    fun openUrl(context: Context, url: String) = openUrlFromView(context, url, null)

    /**
     * Opens the URL in a browser, animating from the view when there is one.
     */
    fun openUrlFromView(context: Context, url: String, view: View?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent, ViewAnimations.getViewAnimationOptions(view))
        } catch (e: ActivityNotFoundException) {
            ErrorReporter.showActivityNotFound(context)
        }
    }
}
