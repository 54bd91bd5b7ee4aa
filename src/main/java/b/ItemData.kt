package b

/**
 * The stored name of an item, such as an app's flattened component name.
 */
class ItemData(val name: String)
