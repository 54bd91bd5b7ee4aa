package app.resources

/**
 * The ranges' name for Kotlin's [LongIterator].
 */
typealias BaseLongIterator = LongIterator
