package app.resources

/**
 * The kinds of home sections.
 */
enum class SectionType {
    NONE,
    FAVORITE,
    PREDICTION,
    ACTIVITY,
    RECENT,
    CLOCK,
    MESSAGE,
    LOST
}
