package dralalio.launcher.text

/**
 * A font type in the font list.
 */
data class FontChoice(val type: Int)
