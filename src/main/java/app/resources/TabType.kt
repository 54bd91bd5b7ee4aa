package app.resources

/**
 * The tab a screen belongs to, as analytics names it.
 */
enum class TabType {
    HOME,
    ALL,
    SEARCH,
    BLACKLIST,
    FAB
}
