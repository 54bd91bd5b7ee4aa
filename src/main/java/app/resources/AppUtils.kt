package app.resources

import android.location.Address

object AppUtils {
    fun reportError(e: Throwable) = ErrorReporter.report(e)

    /**
     * The place name shown for an address: its locality (or the first address line) and country.
     */
    fun formatAddress(address: Address): String? {
        val place = address.locality ?: address.subAdminArea ?: address.adminArea ?: address.getAddressLine(0)
        return listOfNotNull(place, address.countryName).joinToString(", ").ifEmpty { null }
    }
}
