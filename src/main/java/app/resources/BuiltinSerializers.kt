/*
 * Maps each built-in scalar, list, map, nullable and primitive-array type to a KSerializer,
 * reached either through an extension on a marker receiver or through a top-level factory. Scalar
 * and array serializers are returned without constructing anything, while the list, map and
 * nullable factories build a wrapper around the serializers passed in.
 */
package app.resources

import kotlinx.serialization.KSerializer

fun IntMarker.intSerializer(): KSerializer<Int> = IntValueSerializer

fun Unit.unitSerializer(): KSerializer<Unit> = UnitValueSerializer

fun BooleanMarker.booleanSerializer(): KSerializer<Boolean> = BooleanValueSerializer

fun ByteMarker.byteSerializer(): KSerializer<Byte> = ByteValueSerializer

/**
 * Unlike the other scalar extensions, this one is called on the plain Marker object.
 */
fun Marker.shortSerializer(): KSerializer<Short> = ShortValueSerializer

fun CharMarker.charSerializer(): KSerializer<Char> = CharValueSerializer

fun FloatMarker.floatSerializer(): KSerializer<Float> = FloatValueSerializer

fun LongMarker.longSerializer(): KSerializer<Long> = LongValueSerializer

fun DoubleMarker.doubleSerializer(): KSerializer<Double> = DoubleValueSerializer

fun StringMarker.stringSerializer(): KSerializer<String> = StringValueSerializer

/**
 * Creates a new ListValueSerializer around the given element serializer on each call.
 */
fun <T> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> = ListValueSerializer(elementSerializer)

/**
 * Creates a new MapValueSerializer on each call, with separate serializers for keys and values.
 */
fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> =
    MapValueSerializer(keySerializer, valueSerializer)

/**
 * A serializer whose descriptor is already nullable is returned unchanged and only cast, so
 * repeated calls do not nest wrappers; any other serializer is wrapped in NullableValueSerializer.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KSerializer<T>.nullableSerializer(): KSerializer<T?> =
    if (descriptor.isNullable) this as KSerializer<T?> else NullableValueSerializer(this)

fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArrayValueSerializer

fun charArraySerializer(): KSerializer<CharArray> = CharArrayValueSerializer

fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArrayValueSerializer

fun floatArraySerializer(): KSerializer<FloatArray> = FloatArrayValueSerializer

fun intArraySerializer(): KSerializer<IntArray> = IntArrayValueSerializer

fun longArraySerializer(): KSerializer<LongArray> = LongArrayValueSerializer

fun shortArraySerializer(): KSerializer<ShortArray> = ShortArrayValueSerializer

fun byteArraySerializer(): KSerializer<ByteArray> = ByteArrayValueSerializer
