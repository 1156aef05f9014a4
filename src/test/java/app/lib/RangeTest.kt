/*
 * Checks IntRange and IntProgression: iteration upward, with a negative step and over a single
 * element. An empty range's iterator must report no next element and throw NoSuchElementException.
 * Every empty range equals EMPTY and hashes to -1.
 */
package app.lib

import app.range.IntProgression
import app.range.IntRange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RangeTest {
    @Test
    fun iteratesUpDownAndByStep() {
        assertEquals(listOf(1, 2, 3), IntRange(1, 3).toList())
        // From 5 down to 1 by -2 gives 5, 3, 1, and the end value 1 is included.
        assertEquals(listOf(5, 3, 1), IntProgression(5, 1, -2).toList())
        assertEquals(listOf(7), IntRange(7, 7).toList())
    }

    @Test(expected = NoSuchElementException::class)
    fun emptyRangeIteratorThrows() {
        val it = IntRange(3, 1).iterator()
        assertFalse(it.hasNext())
        // Calling nextInt on the empty iterator must throw; the expected attribute on @Test makes
        // that throw the pass condition.
        it.nextInt()
    }

    @Test
    fun emptinessAndEquality() {
        assertTrue(IntRange.EMPTY.isEmpty())
        // A step of -1 from 1 toward 3 moves the wrong way, so that progression is empty, while 3
        // down to 1 is not.
        assertTrue(IntProgression(1, 3, -1).isEmpty())
        assertFalse(IntProgression(3, 1, -1).isEmpty())
        // IntRange(5, 2) is empty, so it equals EMPTY whatever its bounds.
        assertEquals(IntRange(5, 2), IntRange.EMPTY)
        assertEquals(-1, IntRange(5, 2).hashCode())
        assertEquals(IntRange(1, 4), IntRange(1, 4))
        assertNotEquals(IntRange(1, 4), IntRange(1, 5))
        assertEquals("1..4", IntRange(1, 4).toString())
    }
}
