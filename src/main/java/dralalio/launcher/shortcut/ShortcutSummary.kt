package dralalio.launcher.shortcut

/**
 * The columns of a shortcut row that lists show.
 */
class ShortcutSummary(
    val id: Int,
    val packageName: String,
    val shortcutId: String,
    val label: String,
    val rank: Int
)
