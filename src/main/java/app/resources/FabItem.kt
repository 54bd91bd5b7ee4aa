package app.resources

/**
 * A row that can be dragged onto the FAB.
 */
interface FabItem : LauncherItem {
    val isFabEnabled: Boolean
}
