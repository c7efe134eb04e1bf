/*
 * Plain JUnit checks, with no Android runtime, of four helpers: how Level compares through covers
 * and next, UrlUtils' Content-Range parsing, CsvBuilder's joining, and FileUtils'
 * serialize/deserialize round trip. Each test builds its own inputs and shares no state with the
 * others.
 */
package online.talberex.lib.util

import app.level.Level
import app.report.CsvBuilder
import app.util.FileUtils
import app.util.UrlUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The plain-Java rules of app.level, app.util and app.report (no Android). */
class JavaUtilsTest {
    @Test
    fun levelCoversAndNextAtNineAndTen() {
        assertTrue(Level.LEVEL_9.covers(Level.LEVEL_9))
        // A level 9 built with the flag set does not cover plain LEVEL_9, so covers compares more
        // than the number.
        assertFalse(Level(9, true).covers(Level.LEVEL_9))
        assertTrue(Level.LEVEL_9.covers(Level.LEVEL_10))
        assertFalse(Level.LEVEL_10.covers(Level.LEVEL_9))
        assertTrue(Level.LEVEL_10.covers(Level.LEVEL_10_FINAL))
        assertFalse(Level.LEVEL_10_FINAL.covers(Level.LEVEL_10))
        // next leaves 9 where it is and moves 10 only to LEVEL_10_FINAL, which is its own next.
        assertSame(Level.LEVEL_9, Level.LEVEL_9.next())
        assertSame(Level.LEVEL_10_FINAL, Level.LEVEL_10.next())
        assertSame(Level.LEVEL_10_FINAL, Level.LEVEL_10_FINAL.next())
    }

    @Test
    fun parseContentRange() {
        // The three numbers of "bytes 200-1023/146515" come back in order: first byte, last byte,
        // total length.
        assertArrayEquals(longArrayOf(200, 1023, 146515), UrlUtils.parseContentRange("bytes 200-1023/146515"))
        assertNull(UrlUtils.parseContentRange(""))
        // The unsatisfied form with * gives null, as do the empty string and a range without the
        // bytes unit.
        assertNull(UrlUtils.parseContentRange("bytes */100"))
        assertNull(UrlUtils.parseContentRange("0-99/100"))
    }

    @Test
    fun csvBuilderSeparatesItemsAndReplacesCommas() {
        // "b,c" is one item: its comma turns into ; so that commas appear only between items.
        assertEquals("a,b;c,d", CsvBuilder().appendString("a").appendString("b,c").appendString("d").toString())
        assertEquals("x", CsvBuilder().appendString("x").toString())
        // reset empties the builder, so only the item appended after it remains.
        assertEquals("y", CsvBuilder().appendString("x").reset().appendString("y").toString())
    }

    @Test
    fun serializeRoundTrip() {
        val value = hashMapOf("k" to listOf(1, 2), "s" to "中")
        assertEquals(value, FileUtils.deserialize(FileUtils.serialize(value)))
        // java.lang.Object is not Serializable, so serialize gives null instead of throwing; three
        // bytes that form no serialized stream also give null.
        assertNull(FileUtils.serialize(Any()))
        assertNull(FileUtils.deserialize(byteArrayOf(1, 2, 3)))
    }
}
