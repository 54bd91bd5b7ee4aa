package dralalio.launcher.icon

/**
 * One icon of a pack: the app component it replaces and the pack's drawable for it.
 */
data class IconPackEntry(val component: String, val drawable: String)
