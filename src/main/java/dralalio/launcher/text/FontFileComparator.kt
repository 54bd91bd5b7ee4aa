package dralalio.launcher.text

import java.io.File

/**
 * Newest imports first, then by name.
 */
class FontFileComparator : Comparator<File> {
    override fun compare(first: File, second: File): Int =
        compareValuesBy(first, second, { -it.lastModified() }, { it.name.lowercase() })
}
