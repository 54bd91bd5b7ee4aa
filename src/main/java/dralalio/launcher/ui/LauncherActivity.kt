package dralalio.launcher.ui

/**
 * The weather code's name for [BaseActivity].
 */
typealias LauncherActivity = BaseActivity
