/*
 * Describes a type with a serial name and kind but no child elements. elementsCount is zero, and
 * every per-element lookup throws IllegalStateException.
 */
package app.resources

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

class PrimitiveSerialDescriptor(override val serialName: String, override val kind: SerialKind) : SerialDescriptor {
    override val elementsCount: Int get() = 0
    override fun getElementDescriptor(index: Int): SerialDescriptor = throwNoElements()
    override fun getElementIndex(name: String): Int = throwNoElements()
    override fun getElementName(index: Int): String = throwNoElements()
    override fun getElementAnnotations(index: Int): List<Annotation> = throwNoElements()
    override fun isElementOptional(index: Int): Boolean = throwNoElements()

    override fun toString(): String = "PrimitiveDescriptor($serialName)"

    /**
     * Returns Nothing, so it can serve as the body of each element accessor, whatever that
     * accessor's return type.
     */
    private fun throwNoElements(): Nothing = throw IllegalStateException("Primitive descriptor does not have elements")
}
