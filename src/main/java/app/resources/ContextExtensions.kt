package app.resources

import android.content.Context

/**
 * Joins a string resource and a text with the given two-argument format.
 */
fun Context.concatStrings(format: Int, firstRes: Int, second: CharSequence): String =
    getString(format, getString(firstRes), second)
