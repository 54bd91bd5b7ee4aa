package app.resources

/**
 * Receiver for charSerializer() in BuiltinSerializers.
 */
object CharMarker
