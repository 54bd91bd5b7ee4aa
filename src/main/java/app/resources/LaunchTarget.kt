package app.resources

/**
 * Screens the navigator can start.
 */
enum class LaunchTarget {
    LAUNCH_SETTINGS
}
