package dralalio.launcher.text

import java.io.File

/**
 * An imported font file in the font list.
 */
data class FontFileItem(val file: File)
