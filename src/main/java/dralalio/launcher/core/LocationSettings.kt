package dralalio.launcher.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether this device can tell where it is, read from the package manager each time it is asked.
 */
class LocationSettings(private val context: Context) {
    class Availability(val isAvailable: Boolean)

    val isLocationSupported: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)

    val isDynamic: Availability get() = Availability(isLocationSupported)
}
