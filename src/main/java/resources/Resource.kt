package resources

/**
 * Something a binding holds.
 */
interface Resource
