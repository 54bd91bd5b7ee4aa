package app.resources

/**
 * A named group of the app list.
 */
class AppCategory(val name: String)
