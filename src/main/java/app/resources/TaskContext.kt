package app.resources

/**
 * Where a timed runnable runs.
 */
interface TaskContext

/**
 * The main thread.
 */
object DefaultTaskContext : TaskContext
