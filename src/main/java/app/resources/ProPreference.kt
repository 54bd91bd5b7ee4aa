/*
 * getId runs the owner callback each time it is called and then returns -1.
 */
package app.resources

class ProPreference(
    private val owner: () -> Unit,
    key: String,
    titleRes: Boolean,
    dependencyRes: String,
    dependencyKey: Boolean
) : Task(dependencyRes, dependencyKey) {
    override fun getId(): Long {
        owner()
        return -1L
    }
}
