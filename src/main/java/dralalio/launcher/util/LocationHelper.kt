package dralalio.launcher.util

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object LocationHelper {
    /**
     * A single, city-level fix is enough for the weather.
     */
    fun request(): LocationRequest = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 10_000L)
        .setMaxUpdates(1)
        .build()

    /**
     * The current position, or null when the provider has none or fails.
     */
    @SuppressLint("MissingPermission")
    suspend fun awaitCurrentLocation(client: FusedLocationProviderClient, request: LocationRequest): Location? =
        suspendCancellableCoroutine { continuation ->
            client.getCurrentLocation(request.priority, null)
                .addOnSuccessListener { continuation.resume(it) }
                .addOnFailureListener { continuation.resume(null) }
        }
}
