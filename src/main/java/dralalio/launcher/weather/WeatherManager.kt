/*
 * Keeps the weather widget's settings in the launcher's shared preferences and drives how its
 * location is chosen. A location comes either from a geocoder search (saveAddress) or from a
 * fused-provider fix (handleLocation/applyLocation). Both paths end in saveLocation, which writes
 * name, latitude and longitude in one edit; clearLocation writes the -1 sentinel that
 * savedLocation reads as unset. Choosing a dynamic location first requests fine location
 * permission, records the outcome through setDynamicLocation, then checks location settings before
 * asking for a fix. The companion holds stateless formatting and icon helpers.
 */
package dralalio.launcher.weather

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.location.Location
import androidx.core.content.edit
import app.resources.AppUtils
import app.resources.PermissionState
import app.resources.ThemingManager
import app.resources.Toasts
import dralalio.launcher.R
import dralalio.launcher.core.Launcher
import dralalio.launcher.dialog.RadioListDialog
import dralalio.launcher.ui.LauncherActivity
import dralalio.launcher.util.GeocoderUtils
import dralalio.launcher.util.LocationHelper
import dralalio.launcher.util.SwitchCaseException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeatherManager(
    internal val launcher: Launcher
) {

    companion object {
        fun getThemeRes(context: Context): Int =
            if (ThemingManager.isNightMode(context)) {
                R.style.weatherLight
            } else {
                R.style.weatherDark
            }

        /**
         * Rounds half up before appending the degree sign, so 21.5f gives "22°" and -2.4f gives
         * "-2°".
         */
        fun formatTemperature(temperature: Float): String =
            "${temperature.roundToInt()}°"

        fun formatPrecipitation(precipProbability: Float): String? {
            // Rounds to the nearest 10 percent, so percent is always a multiple of 10: 0.37 gives 3.7,
            // then 4, then "40%". Values of 20% or less return null, so 0.2 yields no label while
            // 0.25 rounds up to "30%".
            val percent = (precipProbability * 10).roundToInt() * 10
            return if (percent < 25) null else "$percent%"
        }

        /**
         * Linear conversion, for example 28°C gives 82.4f, which formatTemperature shows as "82°".
         */
        fun celsiusToFahrenheit(temperature: Float): Float =
            temperature * 1.8f + 32f

        fun getIconRes(icon: String): Int =
            when (icon) {
                "clear-day" -> R.drawable.ic_weather_clear
                "clear-night" -> R.drawable.ic_weather_clear_night
                "rain" -> R.drawable.ic_rain
                "snow" -> R.drawable.ic_weather_snow
                "sleet" -> R.drawable.ic_weather_sleet
                "wind" -> R.drawable.ic_weather_windy
                "fog" -> R.drawable.ic_weather_fog
                "cloudy" -> R.drawable.ic_weather_cloudy
                "partly-cloudy-day" -> R.drawable.ic_weather_partly_cloudy
                "partly-cloudy-night" -> R.drawable.ic_weather_partly_cloudy_night
                else -> {
                    // An unknown condition string is reported rather than thrown, and -1 is
                    // returned, so callers must not treat the result as a valid drawable id
                    // without checking.
                    AppUtils.reportError(SwitchCaseException(icon))
                    -1
                }
            }

        /**
         * Returns the icon to use for the given condition.
         *
         * "partly-cloudy-night" is shown with the partly-cloudy-night icon.
         */
        fun getNightAwareIconRes(icon: String) =
            if (icon == "partly-cloudy-night") {
                R.drawable.ic_weather_partly_cloudy_night
            } else {
                getIconRes(icon)
            }
    }

    private val prefs: SharedPreferences
        get() = launcher.preferences

    /**
     * Weather counts as enabled only if the user switched it on and the dynamic-location option is
     * available; both must hold.
     */
    private val isEnabled: Boolean
        get() = prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) &&
            launcher.locationSettings.isDynamic.isAvailable

    val isDynamicLocation: Boolean
        get() = prefs.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)

    val savedLocation: SavedLocation?
        get() {
            // -1 marks an unset coordinate
            val lat = prefs.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", -1f)
            val lng = prefs.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", -1f)
            // Both coordinates must differ from -1; clearLocation writes -1 to each, which makes
            // this getter return null.
            return if (lat != -1f && lng != -1f) {
                SavedLocation(lat, lng)
            } else {
                null
            }
        }

    /**
     * Depends only on the coordinates, so a location saved with a null name still counts as
     * present.
     */
    private val hasLocation: Boolean
        get() = savedLocation != null

    /**
     * True when weather is on but no coordinates are stored, for example after clearLocation ran
     * on a failed settings check.
     */
    val shouldRequestLocation: Boolean
        get() = isEnabled && !hasLocation

    val locationSummary: String
        get() {
            val context = getContext()
            // The name can be null even with coordinates saved, when reverse geocoding failed; the
            // summary then falls back to the "none" text.
            return prefs.getString("dralalio.launcher.key.WEATHER_LOCATION_NAME", null)
                ?.let {
                    // In dynamic mode the automatic label and the name are joined through the
                    // concatenation_dot format; a manual location shows the name alone.
                    if (prefs.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)) {
                        context.getString(
                            R.string.concatenation_dot,
                            context.getText(R.string.weather_location_automatic),
                            it
                        )
                    } else {
                        it
                    }
                }
                ?: context.getString(R.string.pref_weather_location_summary_none)
        }

    /**
     * The stored choice wins; without one the default comes from the locale's country, so "US"
     * yields false and "DE" yields true.
     */
    val isMetricUnits: Boolean
        get() = prefs.getBoolean("dralalio.launcher.key.USE_METRIC_UNITS", getIsMetricCountry())

    val forecastItems: List<WeatherAdapter.FontSet>
        get() {
            // Read once so every item in the list uses the same unit.
            val useMetric = isMetricUnits
            return listOf(
                28f to "clear-day",
                16f to "rain",
                12f to "wind",
                22f to "clear-night",
                26f to "partly-cloudy-day",
                -2f to "snow",
                10f to "partly-cloudy-night",
                18f to "cloudy",
                0f to "sleet",
                3f to "fog"
            ).map { (temperature, icon) ->
                val shownTemperature = if (useMetric) temperature else celsiusToFahrenheit(temperature)
                // The fixed values are in Celsius and are converted only for imperial display: -2f
                // becomes 28.4f and is shown as "28°".
                WeatherAdapter.FontSet(
                    formatTemperature(shownTemperature),
                    getIconRes(icon)
                )
            }
        }

    private fun getContext(): Context = launcher.context

    /**
     * Countries listed here get imperial units by default; every other country code, an empty one
     * included, counts as metric.
     */
    private fun getIsMetricCountry(): Boolean =
        !arrayOf("US", "LR", "MM").contains(Locale.getDefault().country)

    fun registerUiCallback() {
        // The callback holds only a weak reference and does nothing if the activity has already
        // been collected.
        launcher.uiHost.register { activityRef: WeakReference<LauncherActivity> ->
            activityRef.get()?.also {
                showLocationChooser(it)
            }
        }
    }

    private fun showLocationChooser(activity: Activity) {
        // Order matters: the unsupported notice is shown even for a finishing activity, while the
        // chooser is never opened on one.
        if (!launcher.locationSettings.isLocationSupported) {
            launcher.dialogManager.showDialog(builder = ServicesOffNotice)
            return
        }
        if (activity.isFinishing) {
            return
        }
        // The chooser is told whether a location is already saved; without a geocoder a search is
        // impossible, so the flow goes straight to the dynamic path.
        if (Geocoder.isPresent()) {
            launcher.dialogManager.show(
                RadioListDialog(launcher, ChooserOptions(this, savedLocation != null, activity))
            )
        } else {
            chooseDynamicLocation(activity)
        }
    }

    fun showLocationDialog() {
        launcher.dialogManager.showDialog(builder = LocationChoice(this))
    }

    fun requestCurrentLocation(activity: Activity, showDialog: Boolean = true) {
        // The settings check runs first; a fix is requested only from its success listener.
        val providerClient = LocationServices.getFusedLocationProviderClient(activity)
        val locationRequest = LocationHelper.request()
        val builder = LocationSettingsRequest.Builder().apply {
            addLocationRequest(locationRequest)
        }
        val client = LocationServices.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            // The fix is awaited in a launcher coroutine; a null fix only shows a toast and leaves
            // the stored location unchanged.
            launcher.launch {
                when (val location = LocationHelper.awaitCurrentLocation(providerClient, locationRequest)) {
                    null -> Toasts.showLocationUnavailable(getContext())
                    else -> handleLocation(location)
                }
            }
        }

        task.addOnFailureListener(activity) { exception ->
            clearLocation()
            if (exception is ResolvableApiException) {
                // With showDialog false a resolvable failure shows nothing beyond the clearing
                // above.
                if (showDialog) {
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        exception.startResolutionForResult(activity, 5403)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // Ignore the error.
                    }
                }
            } else {
                Toasts.showLocationUnavailable(getContext())
            }
        }

    }

    suspend fun handleLocation(location: Location) =
        applyLocation(location.latitude, location.longitude)

    suspend fun applyLocation(latitude: Double, longitude: Double) {
        // Reverse geocoding is blocking I/O, so it runs on the IO dispatcher; the save happens
        // after it returns, with a null name when no address was found.
        val locationName = withContext(Dispatchers.IO) {
            reverseGeocode(latitude, longitude)
                ?.let { AppUtils.formatAddress(it) }
        }
        saveLocation(latitude, longitude, locationName)
    }

    fun setDynamicLocation(dynamic: Boolean) {
        prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", dynamic) }
    }

    private fun saveLocation(latitude: Float, longitude: Float, displayName: String?) {
        // The androidx edit helper applies asynchronously by default. Writing all three keys in
        // one edit keeps the name and the coordinates consistent for readers.
        launcher.preferences.edit {
            putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", displayName)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", latitude)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", longitude)
        }
    }

    private fun saveLocation(latitude: Double, longitude: Double, displayName: String?) {
        // Narrowing to Float keeps about seven significant digits, enough to hold coordinates to
        // roughly the fifth decimal place.
        saveLocation(latitude.toFloat(), longitude.toFloat(), displayName)
    }

    fun clearLocation() {
        // Writes the sentinel values that savedLocation treats as unset and removes the display
        // name.
        saveLocation(-1f, -1f, null)
    }

    internal fun searchLocations(query: String): List<Address>? {
        val geocoder = Geocoder(getContext(), Locale.getDefault())
        return try {
            // Asks for at most three matches and keeps those with both coordinates and a non-empty
            // formatted address, so the list can be empty.
            geocoder.getFromLocationName(query, 3)
                ?.filter {
                    it.hasLatitude() && it.hasLongitude() &&
                        !AppUtils.formatAddress(it).isNullOrEmpty()
                }
        } catch (e: Exception) {
            // A failure returns null, which callers can tell apart from an empty list of matches.
            e.printStackTrace()
            null
        }
    }

    fun chooseUnits() {
        launcher.dialogManager.show(RadioListDialog(launcher, UnitsOptions(this, isMetricUnits)))
    }

    internal fun saveAddress(address: Address) {
        saveLocation(address.latitude, address.longitude, AppUtils.formatAddress(address))
    }

    internal fun chooseDynamicLocation(activity: Activity) {
        // The permission request can outlive the activity, so only a weak reference is kept across
        // the suspension.
        val activityRef = WeakReference(activity)
        launcher.launch {
            val state = launcher.permissions.requestPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            // Any result other than GRANTED switches dynamic mode off, including plain denial,
            // which otherwise does nothing here.
            setDynamicLocation(state == PermissionState.GRANTED)

            when (state) {
                PermissionState.GRANTED -> {
                    activityRef.get()?.also {
                        requestCurrentLocation(it)
                    }
                }
                // Only a permanent denial shows the rationale; a fix is requested only when
                // permission is granted and the activity still exists.
                PermissionState.DENIED_FOREVER -> {
                    launcher.permissions.showRationale(
                        launcher,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        R.string.dialog_permission_required_location_weather
                    )
                }
                else -> {}
            }
        }
    }

    internal fun showPermissionNotice(activity: Activity) {
        launcher.dialogManager.showDialog(builder = PermissionNotice(this, activity))
    }

    private fun reverseGeocode(latitude: Double, longitude: Double): Address? {
        // Returns the first match or null when there is no geocoder, no result or any exception,
        // so applyLocation then saves a null name.
        GeocoderUtils.prepare()
        return if (Geocoder.isPresent()) {
            val geocoder = Geocoder(getContext(), Locale.getDefault())
            try {
                geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
}
