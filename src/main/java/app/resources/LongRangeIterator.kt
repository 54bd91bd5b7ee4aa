/*
 * Iterates Longs from start to end inclusive, advancing by step each call; pending records whether
 * a value remains and next holds the value the following nextLong call returns.
 */
package app.resources

class LongRangeIterator(start: Long, end: Long, private val step: Long) :
    LongIterator() {
    private val end: Long

    /**
     * Indicates whether there are more elements to iterate.
     */
    private var pending: Boolean

    private var next: Long

    init {
        this.end = end
        pending = if (step > 0) start <= end else start >= end
        next = if (pending) start else end
    }

    override fun hasNext(): Boolean = pending

    override fun nextLong(): Long {
        val value = next
        // Reaching end clears pending, so any later call throws.
        if (value == end) {
            if (!pending) throw NoSuchElementException()
            pending = false
        } else {
            next += step
        }
        return value
    }
}
