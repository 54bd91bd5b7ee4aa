/*
 * Declares a growable buffer whose capacity request defaults to one slot past its current size.
 */
package app.resources

public abstract class CapacityBuffer<out Array> {
    public abstract val elements: Array

    public abstract fun ensureCapacity(maxCapacity: Int = size + 1)

    public abstract val size: Int
}
