/*
 * Mutable record for one item; only kind, the string fields, createdAt and timestamp are fixed at
 * construction.
 */
package app.resources

class HomeItem(
    var index: Int = 0,
    val packageName: String?,
    val label: String?,
    val createdAt: Long,
    var width: Int = 0,
    var height: Int = 0,
    val timestamp: Long,
    var updatedAt: Long,
    var rank: Long,
    var sizeBytes: Long,
    var count: Int = 0,
    var priority: Int,
    val kind: Int = 0,
    var lastLaunched: Long,
) {
    /**
     * These three lateinit fields must be set before being read; otherwise an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var title: String
    lateinit var subtitle: String

    lateinit var iconData: ByteArray
}
