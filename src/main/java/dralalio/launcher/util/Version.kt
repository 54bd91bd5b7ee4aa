/*
 * Reports whether the device runs at least Gingerbread or Honeycomb, reading the SDK level on each
 * access.
 */
package dralalio.launcher.util

import android.os.Build

object Version {
    val atLeastGingerbread: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
    val atLeastHoneycomb: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
}
