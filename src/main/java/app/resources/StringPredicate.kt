/*
 * Takes one string and answers true or false; usable as a Kotlin lambda.
 */
package app.resources

fun interface StringPredicate {
    fun test(value: String): Boolean
}
