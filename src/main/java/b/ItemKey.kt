package b

/**
 * Identifies an item: its type (0 app, 2 shortcut) and its id within that type. The count orders
 * the item's category and takes no part in equality.
 */
class ItemKey(private val type: Int, val id: Int, val count: Int = 0) {
    fun type() = type

    fun key() = id

    fun validate() {
        require(type >= 0 && id >= 0) { "Invalid item key $this" }
    }

    override fun equals(other: Any?) = other is ItemKey && other.type == type && other.id == id

    override fun hashCode() = type * 31 + id

    override fun toString() = "$type:$id"
}
