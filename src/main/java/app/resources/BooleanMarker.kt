package app.resources

/**
 * Receiver for booleanSerializer() in BuiltinSerializers.
 */
object BooleanMarker
