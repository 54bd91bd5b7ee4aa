/*
 * Compares char sequences by content; two nulls count as equal.
 */
package app.resources

object StringUtils {
    fun equals(first: CharSequence?, second: CharSequence?): Boolean = first?.toString() == second?.toString()
}
