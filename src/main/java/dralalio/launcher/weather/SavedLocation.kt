package dralalio.launcher.weather

/**
 * The place the weather is shown for.
 */
data class SavedLocation(val latitude: Float, val longitude: Float)
