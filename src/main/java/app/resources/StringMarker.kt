package app.resources

/**
 * Receiver for stringSerializer() in BuiltinSerializers.
 */
object StringMarker
