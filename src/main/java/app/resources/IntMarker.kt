package app.resources

/**
 * Receiver for intSerializer() in BuiltinSerializers.
 */
object IntMarker
