/*
 * List helpers: backwards iteration by index, capping a list at a count, and copying a list with
 * one item put in front.
 */
package app.resources

internal inline fun <T: Any> List<T>.forEachReversed(action: T.() -> Unit) {
    if (isEmpty()) return
    var index = size
    while (--index >= 0) {
        action(this[index])
    }
}

internal fun <T: Any> List<T>.take(count: Int): List<T> {
    require(count >= 0) { "Requested element count $count is less than zero." }
    // Returns a view that shares the list's storage, or the list itself when it is already short
    // enough.
    return if (size > count) subList(0, count) else this
}

internal fun <T: Any> List<T>.prepend(item: T): List<T> {
    val modified = ArrayList<T>(size + 1)
    modified.add(item)

    modified.addAll(this)
    return modified
}
