package app.resources

/**
 * A row of the home list.
 */
interface LauncherItem {
    val label: CharSequence
}
