package b

/**
 * The home screen entry an item was opened from.
 */
interface HomePage
