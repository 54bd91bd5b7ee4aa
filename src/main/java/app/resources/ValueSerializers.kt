/*
 * Declares named serializers for primitives, strings, Unit, primitive arrays, lists, maps and
 * nullable values. Each delegates every member to the matching kotlinx.serialization built-in
 * through Kotlin interface delegation. Fixed types are singleton objects; lists, maps and
 * nullables are classes that take their element, key or value serializers and are created per use.
 */
package app.resources

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.BooleanArraySerializer
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.builtins.CharArraySerializer
import kotlinx.serialization.builtins.DoubleArraySerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.builtins.IntArraySerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.LongArraySerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.ShortArraySerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * The built-in serializers BuiltinSerializers hands out, each doing the work of kotlinx.serialization's own.
 */
object IntValueSerializer : KSerializer<Int> by Int.serializer()

object UnitValueSerializer : KSerializer<Unit> by Unit.serializer()

object BooleanValueSerializer : KSerializer<Boolean> by Boolean.serializer()

object ByteValueSerializer : KSerializer<Byte> by Byte.serializer()

object ShortValueSerializer : KSerializer<Short> by Short.serializer()

object CharValueSerializer : KSerializer<Char> by Char.serializer()

object FloatValueSerializer : KSerializer<Float> by Float.serializer()

object LongValueSerializer : KSerializer<Long> by Long.serializer()

object DoubleValueSerializer : KSerializer<Double> by Double.serializer()

object StringValueSerializer : KSerializer<String> by String.serializer()

/**
 * Delegates to ListSerializer for the given element, so the descriptor and encoding are exactly
 * those of the built-in list.
 */
class ListValueSerializer<T>(element: KSerializer<T>) : KSerializer<List<T>> by ListSerializer(element)

/**
 * Encodes each entry with the given key and value serializers, the same way as MapSerializer.
 */
class MapValueSerializer<K, V>(key: KSerializer<K>, value: KSerializer<V>) : KSerializer<Map<K, V>> by MapSerializer(key, value)

/**
 * Writes null values as nulls and passes non-null ones to the given serializer.
 */
class NullableValueSerializer<T : Any>(serializer: KSerializer<T>) : KSerializer<T?> by serializer.nullable

/**
 * Primitive-array serializers; each encodes its array as a collection of its elements.
 */
object BooleanArrayValueSerializer : KSerializer<BooleanArray> by BooleanArraySerializer()

object CharArrayValueSerializer : KSerializer<CharArray> by CharArraySerializer()

object DoubleArrayValueSerializer : KSerializer<DoubleArray> by DoubleArraySerializer()

object FloatArrayValueSerializer : KSerializer<FloatArray> by FloatArraySerializer()

object IntArrayValueSerializer : KSerializer<IntArray> by IntArraySerializer()

object LongArrayValueSerializer : KSerializer<LongArray> by LongArraySerializer()

object ShortArrayValueSerializer : KSerializer<ShortArray> by ShortArraySerializer()

object ByteArrayValueSerializer : KSerializer<ByteArray> by ByteArraySerializer()
