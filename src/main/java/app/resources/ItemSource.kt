package app.resources

/**
 * Where a provider's items come from.
 */
interface ItemSource
