package app.resources

/**
 * Work that waits for a dependency, by its name and whether it is required.
 */
abstract class Task(val dependency: String, val required: Boolean) {
    abstract fun getId(): Long
}
