/*
 * Implements a kotlinx.serialization descriptor for a map-shaped structure with exactly two
 * element slots: index 0 named key and index 1 named value. The methods that take an index pass it
 * through checkIndex first, so an index outside 0..1 throws IllegalArgumentException before any
 * lookup happens.
 */
package app.resources

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/**
 * Describes a map-like collection: two elements, "key" and "value", with the given descriptors.
 */
abstract class AbstractDescriptorSerializer(
    override val serialName: String,
    private val keyDescriptor: SerialDescriptor,
    private val valueDescriptor: SerialDescriptor
) : SerialDescriptor {
    override val kind: SerialKind get() = StructureKind.MAP

    override val elementsCount: Int get() = 2

    /**
     * checkIndex lets only 0 or 1 through, so the else branch only ever sees 1.
     */
    override fun getElementName(index: Int): String = when (checkIndex(index)) {
        0 -> "key"
        else -> "value"
    }

    /**
     * Reverses getElementName. An unknown name throws instead of returning a sentinel index.
     */
    override fun getElementIndex(name: String): Int = when (name) {
        "key" -> 0
        "value" -> 1
        else -> throw IllegalArgumentException("$name is not a valid map element name")
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor =
        if (checkIndex(index) == 0) keyDescriptor else valueDescriptor

    /**
     * also runs checkIndex only to validate, so a bad index throws even though the result never
     * depends on it.
     */
    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList<Annotation>().also { checkIndex(index) }

    override fun isElementOptional(index: Int): Boolean = false.also { checkIndex(index) }

    override fun toString() = "$serialName($keyDescriptor, $valueDescriptor)"

    private fun checkIndex(index: Int): Int {
        // For example, index 2 fails here with a message that names serialName.
        require(index in 0..1) { "Illegal index $index, $serialName expects only 0 and 1" }
        return index
    }
}
