package dralalio.launcher.util

object MathUtils {

    /**
     * Inverse linear interpolation of a value.
     *
     * @param start the start of the domain
     * @param end   the end of the domain
     * @param f     the value to map to the lerp positions
     * @return the position of *f* relative to *start* and *end*, not clamped
     */
    fun inverseLerp(start: Long, end: Long, f: Long) = when {
        start == end -> throw IllegalArgumentException("Can't reverse interpolate with domain size of 0")
        else -> (f - start).toFloat() / (end - start)
    }

    /**
     * If min is greater than max, min is returned.
     */
    fun clamp(min: Float, value: Float, max: Float): Float {
        return Math.max(min, Math.min(value, max))
    }

    /**
     * Keeps a size in pixels between 0 and the given limit.
     */
    fun clampSize(size: Int, limit: Int): Int = size.coerceIn(0, maxOf(limit, 0))
}
