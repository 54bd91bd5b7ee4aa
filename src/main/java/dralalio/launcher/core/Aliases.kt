package dralalio.launcher.core

/**
 * The names the feature code uses for the [LauncherContext].
 */
typealias LauncherApp = LauncherContext
typealias Launcher = LauncherContext
typealias LauncherCore = LauncherContext
typealias LauncherHost = LauncherContext
