package app.resources

/**
 * Receiver for longSerializer() in BuiltinSerializers.
 */
object LongMarker
