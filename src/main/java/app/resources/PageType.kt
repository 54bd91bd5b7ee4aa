package app.resources

/**
 * The kind of screen the home list shows; a screen does not replace one of its own kind.
 */
enum class PageType {
    HOME,
    CATEGORY,
    FAB_MENU,
    FAB_HANDLER,
    FAB_ACTION,
    FAB_SWIPE,
    SEARCH
}
