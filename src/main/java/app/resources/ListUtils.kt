package app.resources

internal inline fun <T: Any> List<T>.forEachReversed(action: T.() -> Unit) {
    if (isEmpty()) return
    val all = this
    var index = all.size
    // Pre-decrement visits size-1 down to 0, so a list of 3 yields indices 2, 1, 0.
    while (--index >= 0) {
        val element = all[index]
        action(element)
    }
}

internal fun <T: Any> List<T>.take(count: Int): List<T> {
    require(count >= 0) { "Requested element count $count is less than zero." }
    val all = this
    // Returns the receiver itself when count >= size, otherwise a subList view backed by it.
    return if (all.size > count) all.subList(0, count) else all
}

internal fun <T: Any> List<T>.prepend(item: T): List<T> {
    val all = this
    val modified = ArrayList<T>(all.size + 1)
    modified.add(item)

    modified.addAll(all)
    return modified
}
