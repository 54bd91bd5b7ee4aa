package app.resources

import kotlin.math.pow

/**
 * Older uses count less: a use a month old counts half as much as one made now.
 */
class UsageDecay {
    /**
     * [months] runs from 0 at the start of the 30-day window to 1 at its end.
     */
    fun weight(months: Double): Double = 0.5.pow(1.0 - months)
}
