/*
 * Shows the location-unavailable error through ErrorReporter.
 */
package app.resources

import android.content.Context
import dralalio.launcher.R

object Toasts {
    fun showLocationUnavailable(context: Context) = ErrorReporter.show(context, R.string.error_location_unavailable)
}
