/*
 * Guards for serializers that need the Json format's own encoder or decoder; each throws
 * IllegalStateException that names the actual class when given any other format.
 */
package app.resources

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

/**
 * JSON values can only be written by the Json format.
 */
fun checkEncoder(encoder: Encoder) {
    check(encoder is JsonEncoder) { "This serializer can be used only with Json format, not ${encoder::class}" }
}

/**
 * The decoding twin of checkEncoder, with the same failure.
 */
fun checkDecoder(decoder: Decoder) {
    check(decoder is JsonDecoder) { "This serializer can be used only with Json format, not ${decoder::class}" }
}
