package app.resources

/**
 * Why a tip is shown; one card per trigger is shown at a time.
 */
enum class TipTrigger {
    CHANGELOG,
    UPDATE_LAUNCHER,
    SET_DEFAULT_LAUNCHER
}
