/*
 * A Runnable holding a mutable delay and dispatcher, which default to 0 and DefaultTaskContext.
 */
package app.resources

abstract class TimedRunnable(
    @JvmField var delayMillis: Long,
    @JvmField var dispatcher: TaskContext
) : Runnable {
    constructor() : this(0L, DefaultTaskContext)
}
