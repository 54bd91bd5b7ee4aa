/*
 * Reports a package as installed exactly when getPackageInfo finds it, returning false on
 * NameNotFoundException.
 */
package dralalio.launcher.util

import android.content.pm.PackageManager

fun PackageManager.isPackageInstalled(packageName: String): Boolean = try {
    getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
