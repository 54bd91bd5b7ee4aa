package dralalio.launcher.icon

/**
 * An entry of the icon pack list: an installed pack or one of the pseudo entries ("~none~",
 * "~dots~", "~reset~", "~more~").
 */
data class IconPackInfo(val packageName: String, val label: CharSequence) {
    fun packageName() = packageName

    fun label() = label.toString()

    /**
     * Only the built-in Dots pack has a preview.
     */
    val isPreviewable: Boolean get() = packageName == "~dots~"
}
