/*
 * Checks small shared helpers under Robolectric: serializers sent through the default Json and
 * back, JSON null handling, serial descriptors, an okio forwarding sink, a Basic auth header, list
 * and long-range iteration, math helpers, a theme dimension, a lazy view-by-id property and
 * launcher flags. Each test builds its own inputs, and only the roundTrip helper is shared between
 * them. The runner supplies the application context that the theme, view and flag checks read.
 */
package dralalio.launcher

import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.resources.BasicAuth
import app.resources.BooleanMarker
import app.resources.ByteMarker
import app.resources.CharMarker
import app.resources.DoubleMarker
import app.resources.FloatMarker
import app.resources.ForwardingSink
import app.resources.IntMarker
import app.resources.JsonNullSerializer
import app.resources.LauncherFlags
import app.resources.LongMarker
import app.resources.LongRangeIterator
import app.resources.Marker
import app.resources.NullValue
import app.resources.PrimitiveSerialDescriptor
import app.resources.StringMarker
import app.resources.ThemeResources
import app.resources.booleanArraySerializer
import app.resources.booleanSerializer
import app.resources.byteArraySerializer
import app.resources.byteSerializer
import app.resources.charArraySerializer
import app.resources.charSerializer
import app.resources.doubleArraySerializer
import app.resources.doubleSerializer
import app.resources.floatArraySerializer
import app.resources.floatSerializer
import app.resources.forEachReversed
import app.resources.intArraySerializer
import app.resources.intSerializer
import app.resources.listSerializer
import app.resources.longArraySerializer
import app.resources.longSerializer
import app.resources.mapSerializer
import app.resources.nullableSerializer
import app.resources.prepend
import app.resources.shortArraySerializer
import app.resources.shortSerializer
import app.resources.stringSerializer
import app.resources.take
import app.resources.unitSerializer
import b.LinkedHashMapDescriptor
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.util.MathUtils
import dralalio.launcher.util.ViewByIdProperty
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import okio.Buffer
import okio.Sink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.charset.StandardCharsets.UTF_8

/**
 * The Robolectric runner provides the Android context, resources and views that
 * mathThemeViewAndFlags needs, and every other test in the class runs under it too.
 */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    /**
     * Encodes the value to JSON text with the default Json instance and decodes it back with the
     * same serializer, so a test fails if either direction loses or changes the value.
     */
    private fun <T> roundTrip(serializer: KSerializer<T>, value: T): T =
        Json.decodeFromString(serializer, Json.encodeToString(serializer, value))

    @Test
    fun builtInSerializersRoundTripThroughJson() {
        // Each scalar goes out as JSON text and must come back equal to the input.
        assertEquals(7, roundTrip(IntMarker.intSerializer(), 7))
        assertEquals(Unit, roundTrip(Unit.unitSerializer(), Unit))
        assertEquals(true, roundTrip(BooleanMarker.booleanSerializer(), true))
        assertEquals(3.toByte(), roundTrip(ByteMarker.byteSerializer(), 3.toByte()))
        assertEquals(4.toShort(), roundTrip(Marker.shortSerializer(), 4.toShort()))
        assertEquals('x', roundTrip(CharMarker.charSerializer(), 'x'))
        assertEquals(1.5f, roundTrip(FloatMarker.floatSerializer(), 1.5f))
        assertEquals(9L, roundTrip(LongMarker.longSerializer(), 9L))
        // A zero delta demands exactly the same double back, and 2.25 is exact in binary, so no
        // rounding is allowed for.
        assertEquals(2.25, roundTrip(DoubleMarker.doubleSerializer(), 2.25), 0.0)
        assertEquals("s", roundTrip(StringMarker.stringSerializer(), "s"))
        assertEquals(listOf(1, 2), roundTrip(listSerializer(IntMarker.intSerializer()), listOf(1, 2)))
        assertEquals(mapOf("a" to 1), roundTrip(mapSerializer(StringMarker.stringSerializer(), IntMarker.intSerializer()), mapOf("a" to 1)))
        // Array equals compares identity, so each array case checks its contents with
        // contentEquals instead of assertEquals.
        assertTrue(roundTrip(booleanArraySerializer(), booleanArrayOf(true)).contentEquals(booleanArrayOf(true)))
        assertTrue(roundTrip(charArraySerializer(), charArrayOf('c')).contentEquals(charArrayOf('c')))
        assertTrue(roundTrip(doubleArraySerializer(), doubleArrayOf(1.0)).contentEquals(doubleArrayOf(1.0)))
        assertTrue(roundTrip(floatArraySerializer(), floatArrayOf(1f)).contentEquals(floatArrayOf(1f)))
        assertTrue(roundTrip(intArraySerializer(), intArrayOf(1)).contentEquals(intArrayOf(1)))
        assertTrue(roundTrip(longArraySerializer(), longArrayOf(1)).contentEquals(longArrayOf(1)))
        assertTrue(roundTrip(shortArraySerializer(), shortArrayOf(1)).contentEquals(shortArrayOf(1)))
        assertTrue(roundTrip(byteArraySerializer(), byteArrayOf(1)).contentEquals(byteArrayOf(1)))
    }

    @Test
    fun nullableSerializerReusesNullableOnesAndWrapsTheRest() {
        // An int serializer is not nullable, so nullableSerializer must return a new wrapper, and
        // that wrapper then carries both null and 5 through JSON.
        val wrapped = IntMarker.intSerializer().nullableSerializer()
        assertNotSame(IntMarker.intSerializer(), wrapped)
        assertEquals(null, roundTrip(wrapped, null))
        assertEquals(5, roundTrip(wrapped, 5))
        // The library's nullable wrapper is cast to a non-null type only so the extension can be
        // called on it; an already nullable serializer must come back as the same object and must
        // not be wrapped again.
        @Suppress("UNCHECKED_CAST")
        val alreadyNullable = IntMarker.intSerializer().nullable as KSerializer<Int>
        assertSame(alreadyNullable, alreadyNullable.nullableSerializer())
    }

    @Test
    fun jsonNullIsWrittenAndReadOnlyByJson() {
        // NullValue encodes to the JSON literal null, and decoding null must yield that very
        // NullValue object, which assertSame checks.
        assertEquals("null", Json.encodeToString(JsonNullSerializer, NullValue))
        assertSame(NullValue, Json.decodeFromString(JsonNullSerializer, "null"))
        assertEquals("null", NullValue.asString())
        // This encoder is not a JSON encoder and has only the serializers module it must provide;
        // serializing NullValue through it is expected to fail with IllegalStateException.
        val plainEncoder = object : AbstractEncoder() {
            override val serializersModule = EmptySerializersModule()
        }
        assertThrows(IllegalStateException::class.java) { JsonNullSerializer.serialize(plainEncoder, NullValue) }
    }

    @Test
    fun descriptorsDescribeTheirElements() {
        // A primitive descriptor has no elements, so asking for element 0, or for an element index
        // by name, is expected to throw IllegalStateException and not return a default.
        val primitive = PrimitiveSerialDescriptor("p", PrimitiveKind.INT)
        assertEquals(0, primitive.elementsCount)
        assertThrows(IllegalStateException::class.java) { primitive.getElementName(0) }
        assertThrows(IllegalStateException::class.java) { primitive.getElementIndex("p") }
        val key = IntMarker.intSerializer().descriptor
        val value = StringMarker.stringSerializer().descriptor
        // The map descriptor is built from the int key and string value descriptors. It must
        // report two elements named key and value, and looking up value by name and then fetching
        // its descriptor must return the very same value descriptor object.
        val map = LinkedHashMapDescriptor(key, value)
        assertEquals("kotlin.collections.LinkedHashMap", map.serialName)
        assertEquals(StructureKind.MAP, map.kind)
        assertEquals(listOf("key", "value"), (0 until map.elementsCount).map { map.getElementName(it) })
        assertSame(value, map.getElementDescriptor(map.getElementIndex("value")))
    }

    /**
     * A subclass is used so that the toString check can expect the subclass name followed by the
     * delegate's text in parentheses.
     */
    class LoggingSink(delegate: Sink) : ForwardingSink(delegate)

    @Test
    fun sinkForwardsAndBasicAuthEncodes() {
        val target = Buffer()
        val sink = LoggingSink(target)
        /**
         * Five bytes are taken from a fresh buffer holding hello, and after flush all of them must
         * appear in target. The sink's timeout is expected to be the delegate's own object.
         */
        sink.write(Buffer().writeUtf8("hello"), 5)
        sink.flush()
        assertEquals("hello", target.readUtf8())
        assertSame(target.timeout(), sink.timeout())
        assertEquals("LoggingSink($target)", sink.toString())
        /**
         * The header is expected to be the word Basic, a space, and a fixed encoding of the user
         * and password in UTF-8.
         */
        assertEquals("Basic dXNlcjpwYXNz", BasicAuth.credentials("user", "pass", UTF_8))
    }

    @Test
    fun listAndRangeUtilities() {
        val visited = ArrayList<Int>()
        // forEachReversed passes each element as the lambda receiver, so this is the element, and
        // visiting from the end gives 3, 2, 1.
        listOf(1, 2, 3).forEachReversed { visited.add(this) }
        assertEquals(listOf(3, 2, 1), visited)
        val list = listOf(1, 2, 3)
        assertEquals(listOf(1, 2), list.take(2))
        // Taking more than the list holds returns the same list object, not a copy, while a
        // negative count is rejected with IllegalArgumentException.
        assertSame(list, list.take(5))
        assertThrows(IllegalArgumentException::class.java) { list.take(-1) }
        assertEquals(listOf(0, 1, 2, 3), list.prepend(0))

        // With start 1, end 3 and step 1, both ends are included: three calls give 1, 2 and 3,
        // after which hasNext is false and a fourth nextLong throws NoSuchElementException.
        val up = LongRangeIterator(1, 3, 1)
        assertEquals(listOf(1L, 2L, 3L), List(3) { up.nextLong() })
        assertFalse(up.hasNext())
        assertThrows(NoSuchElementException::class.java) { up.nextLong() }
        // A negative step counts down from 3 to 1, again including both ends.
        val down = LongRangeIterator(3, 1, -1)
        assertEquals(listOf(3L, 2L, 1L), List(3) { down.nextLong() })
        // A start of 2 above an end of 1 with a positive step gives an empty range, from which no
        // element is produced.
        val empty = LongRangeIterator(2, 1, 1)
        assertFalse(empty.hasNext())
        assertThrows(NoSuchElementException::class.java) { empty.nextLong() }
    }

    @Test
    fun mathThemeViewAndFlags() {
        // inverseLerp gives the value's position between the bounds: (2 − 0) / (8 − 0) = 0.25.
        // Equal bounds leave a zero span, which the test expects to be rejected with
        // IllegalArgumentException.
        assertEquals(0.25f, MathUtils.inverseLerp(0, 8, 2), 0f)
        assertThrows(IllegalArgumentException::class.java) { MathUtils.inverseLerp(4, 4, 4) }
        assertEquals(5f, MathUtils.clamp(5f, 1f, 3f), 0f)
        // A value of 1 below the lower bound 2 is raised to 2.
        assertEquals(2f, MathUtils.clamp(1f, 2f, 3f), 0f)
        assertEquals(30, MathUtils.clampSize(60, 30))

        // The context is the launcher's own application class, which Robolectric creates for the
        // test.
        val context = ApplicationProvider.getApplicationContext<LauncherApplication>()
        // The icon size is expected to be 48 dp scaled by the display density, so at a density of
        // 2.0 it reads 96 pixels.
        assertEquals(48 * ThemeResources.getDensity(context), ThemeResources.getDimension(context, R.dimen.app_icon_size_e), 0f)

        val container = FrameLayout(context)
        container.addView(View(context).apply { id = R.id.dialog })
        var lookups = 0
        // The lambda counts how often the container is fetched. Reading value twice must give the
        // same view with only one fetch, so the lookup runs once and its result is kept, and
        // nothing is fetched before the first read.
        val property = ViewByIdProperty<View>({ lookups++; container }, R.id.dialog)
        assertFalse(property.isInitialized())
        assertSame(property.value, property.value)
        assertEquals(1, lookups)

        // Under this setup the launcher flag is on, flag 07 follows whether the application is
        // active, and flag 01 and the changelog switch are off.
        assertTrue(LauncherFlags.isEnabled())
        assertEquals(LauncherApplication.isActive(), LauncherFlags.isLauncherFlag07())
        assertFalse(LauncherFlags.isLauncherFlag01())
        assertFalse(LauncherFlags.showAllChangelogs)
    }
}
