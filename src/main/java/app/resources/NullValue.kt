/*
 * Singleton Value holding null, whose text form is the literal word null.
 */
package app.resources

object NullValue : Value(null) {
    private val NULL_TEXT = "null"

    override fun asString(): String {
        return NULL_TEXT
    }
}
