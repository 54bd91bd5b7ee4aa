package dralalio.launcher.dialog

/**
 * Which kind of launcher screen an activity is.
 */
enum class LauncherMode {
    HOME,
    SETTINGS
}
