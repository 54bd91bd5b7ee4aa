/*
 * Describes a LinkedHashMap for kotlinx.serialization by passing its serial name, key descriptor
 * and value descriptor to AbstractDescriptorSerializer.
 */
package b

import app.resources.AbstractDescriptorSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

class LinkedHashMapDescriptor(
    keyDescriptor: SerialDescriptor,
    valueDescriptor: SerialDescriptor
) :
    AbstractDescriptorSerializer(
        "kotlin.collections.LinkedHashMap",
        keyDescriptor,
        valueDescriptor
    )
