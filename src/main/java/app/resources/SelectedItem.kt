package app.resources

/**
 * A row the user selected with a long press.
 */
class SelectedItem(val item: LauncherItem)
