package app.resources

/**
 * A row of the home screen's tutorial.
 */
interface TutorialScreen : LauncherItem
