package dralalio.launcher.core

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether this device can tell where it is.
 */
class LocationSettings(context: Context) {
    class Availability(val isAvailable: Boolean)

    val isLocationSupported: Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)

    val isDynamic = Availability(isLocationSupported)
}
