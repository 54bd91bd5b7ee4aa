/*
 * Wraps another Sink and passes every write, flush, timeout and close call to it unchanged.
 * Subclasses override only the calls they need to alter and still get the delegate's behaviour for
 * the rest.
 */
package app.resources

import okio.Buffer
import okio.Sink
import okio.Timeout

abstract class ForwardingSink(private val delegate: Sink) : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun flush() {
        delegate.flush()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    override fun close() {
        delegate.close()
    }

    override fun toString(): String {
        // Prints as the subclass's simple name followed by the delegate in parentheses.
        return javaClass.simpleName + "(" + delegate + ")"
    }
}
