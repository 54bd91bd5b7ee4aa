package app.resources

/**
 * okio's types, by the names the sink code uses.
 */
typealias Sink = okio.Sink
typealias Buffer = okio.Buffer
typealias Timeout = okio.Timeout
typealias ByteString = okio.ByteString
