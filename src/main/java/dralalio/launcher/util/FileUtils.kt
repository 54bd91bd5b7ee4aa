package dralalio.launcher.util

object FileUtils {
    /**
     * Keeps letters, digits, spaces, dots, dashes and underscores; anything else becomes an
     * underscore. With trim, surrounding whitespace is dropped as well.
     */
    fun sanitize(name: CharSequence, trim: Boolean): CharSequence {
        val cleaned = name.map { if (it.isLetterOrDigit() || it in " ._-") it else '_' }.joinToString("")
        return if (trim) cleaned.trim() else cleaned
    }
}
