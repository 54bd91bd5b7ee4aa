package app.resources

/**
 * Receiver for doubleSerializer() in BuiltinSerializers.
 */
object DoubleMarker
