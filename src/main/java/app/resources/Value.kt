package app.resources

/**
 * A JSON value.
 */
open class Value(private val content: Any?) {
    open fun asString(): String? = content?.toString()
}
