/*
 * Serializes the singleton NullValue by having the encoder write a null, and on reading returns
 * that same NullValue object whatever the decoder holds. Both directions first hand the encoder or
 * decoder to a check helper before touching it.
 */
package app.resources

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Singleton serializer for the JSON `null` value, [NullValue].
 */
@OptIn(InternalSerializationApi::class)
public object JsonNullSerializer : KSerializer<NullValue> {
    /**
     * The descriptor has the enum kind but declares no elements.
     */
    override val descriptor: SerialDescriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonNull", SerialKind.ENUM)

    override fun serialize(encoder: Encoder, value: NullValue) {
        checkEncoder(encoder)
        encoder.encodeNull()
    }

    override fun deserialize(decoder: Decoder): NullValue {
        checkDecoder(decoder)
        decoder.decodeNotNullMark()
        return NullValue
    }
}
