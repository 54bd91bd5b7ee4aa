package app.resources

/**
 * Receiver for floatSerializer() in BuiltinSerializers.
 */
object FloatMarker
