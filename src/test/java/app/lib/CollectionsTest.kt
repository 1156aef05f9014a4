/*
 * Runs the same contract checks on LinkedEntryMap and IndexedLinkedMap. A put on an existing key
 * keeps the first value and returns it. Removing a later entry while iterating must not make the
 * iterator skip what is left. Equality and hash codes depend on the entries and their order, not
 * on which of the two classes holds them. toString lists the entries as "[k=v, ...]" in insertion
 * order.
 */
package app.lib

import app.collections.IndexedLinkedMap
import app.collections.LinkedEntryMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CollectionsTest {
    /**
     * Bounding M to the subtype returns the same class that was passed in, so calls only
     * IndexedLinkedMap has, such as getNode, still work on the result.
     */
    private fun <M : LinkedEntryMap<String, Int>> filled(map: M): M {
        map.put("a", 1); map.put("b", 2); map.put("c", 3)
        return map
    }

    @Test
    fun putKeepsTheFirstValueInBothMaps() {
        for (map in listOf(LinkedEntryMap<String, Int>(), IndexedLinkedMap<String, Int>())) {
            assertNull(map.put("a", 1))
            // The second put returns the existing 1 and leaves it in place, so the size stays 1.
            assertEquals(1, map.put("a", 2))
            assertEquals("[a=1]", map.toString())
            assertEquals(1, map.size)
        }
    }

    @Test
    fun removalDuringIterationSkipsNothingLeft() {
        for (map in listOf(filled(LinkedEntryMap()), filled(IndexedLinkedMap()))) {
            val seen = mutableListOf<String>()
            val it = map.iterator()
            while (it.hasNext()) {
                val key = it.next().key
                seen += key
                // Removing b while positioned on a: the iterator must go on to c without throwing
                // and without visiting b.
                if (key == "a") map.remove("b")
            }
            assertEquals(listOf("a", "c"), seen)
            assertEquals("[a=1, c=3]", map.toString())
            assertNull(map.remove("b"))
        }
        // Removing the last entry must also drop its node lookup; a later put of c is treated as
        // new, returns null and is added at the end.
        val map = filled(IndexedLinkedMap())
        map.remove("c")
        assertNull(map.getNode("c"))
        assertNull(map.put("c", 4))
        assertEquals("[a=1, b=2, c=4]", map.toString())
    }

    @Test
    fun equalityFollowsOrder() {
        val ab = LinkedEntryMap<String, Int>().apply { put("a", 1); put("b", 2) }
        val ab2 = IndexedLinkedMap<String, Int>().apply { put("a", 1); put("b", 2) }
        val ba = LinkedEntryMap<String, Int>().apply { put("b", 2); put("a", 1) }
        // Maps of different classes with the same entries in the same order are equal and hash
        // alike, while ba holds the same pairs in reverse order and is not equal.
        assertEquals(ab, ab2)
        assertEquals(ab.hashCode(), ab2.hashCode())
        assertNotEquals(ab, ba)
        assertFalse(ab == LinkedEntryMap<String, Int>().apply { put("a", 1) })
        assertEquals("[]", LinkedEntryMap<String, Int>().toString())
    }
}
