package dralalio.launcher.weather

/**
 * The weather rows' contents.
 */
object WeatherAdapter {
    /**
     * A temperature text and the icon of its condition.
     */
    data class FontSet(val text: String, val iconRes: Int)
}
