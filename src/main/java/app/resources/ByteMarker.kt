package app.resources

/**
 * Receiver for byteSerializer() in BuiltinSerializers.
 */
object ByteMarker
