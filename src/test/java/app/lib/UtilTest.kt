/*
 * Checks four small utilities. SavedStateRegistry accepts each provider key once and hands out
 * restored state only once. PriorityMapping converts Priority to int and back. TimeoutWatcher's
 * thread calls the dialog callback unless its latch is counted down first. Pair compares and
 * hashes null members. Robolectric is needed because Bundle is an Android class.
 */
package app.lib

import android.os.Bundle
import app.lifecycle.SavedStateRegistry
import app.priority.PriorityMapping
import app.timeout.TimeoutDialog
import app.timeout.TimeoutWatcher
import app.util.Pair
import com.google.android.datatransport.Priority
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    @Test
    fun savedStateProvidersRegisterOnceAndStateIsConsumedOnce() {
        val registry = SavedStateRegistry()
        registry.registerSavedStateProvider("k") { Bundle() }
        // A duplicate key is rejected with IllegalArgumentException, and reading restored state
        // before isCreated is set fails with IllegalStateException.
        assertTrue(runCatching { registry.registerSavedStateProvider("k") { Bundle() } }.exceptionOrNull() is IllegalArgumentException)
        assertTrue(runCatching { registry.consumeRestoredStateForKey("k") }.exceptionOrNull() is IllegalStateException)

        registry.isCreated = true
        registry.restoredState = Bundle().apply { putBundle("k", Bundle().apply { putInt("x", 1) }) }
        // Consuming the only key returns its bundle and sets restoredState to null; a second
        // consume of the same key returns null.
        assertEquals(1, registry.consumeRestoredStateForKey("k")!!.getInt("x"))
        assertNull(registry.restoredState)
        assertNull(registry.consumeRestoredStateForKey("k"))
    }

    @Test
    fun priorityMapsBothWaysAndRejectsUnknown() {
        for (priority in listOf(Priority.DEFAULT, Priority.VERY_LOW, Priority.HIGHEST)) {
            // Each of the three priorities must survive the round trip; HIGHEST maps to 2, and the
            // unknown value 7 fails with a message that names it.
            assertEquals(priority, PriorityMapping.fromValue(PriorityMapping.toValue(priority)))
        }
        assertEquals(2, PriorityMapping.toValue(Priority.HIGHEST))
        val error = runCatching { PriorityMapping.fromValue(7) }.exceptionOrNull()
        assertEquals("Unknown Priority for value 7", error!!.message)
    }

    @Test
    fun timeoutFiresOnlyWithoutCountDown() {
        val fired = CountDownLatch(1)
        val dialog = TimeoutDialog { fired.countDown() }
        // With a 50 ms timeout and no countdown the callback fires, waited for up to 5 s; join
        // lets the watcher thread finish before timedOut is read.
        val late = TimeoutWatcher(dialog, 50)
        assertTrue(fired.await(5, TimeUnit.SECONDS))
        late.join(5000)
        assertTrue(late.timedOut)

        val released = TimeoutWatcher(dialog, 5000)
        // Counting down long before the 5 s timeout releases the watcher without firing, so
        // timedOut stays false once the thread has ended.
        released.latch.countDown()
        released.join(5000)
        assertFalse(released.timedOut)
    }

    @Test
    fun pairEqualityToleratesNulls() {
        assertEquals(Pair<String?, Int?>(null, 1), Pair<String?, Int?>(null, 1))
        // Pair(null, null) must hash to 0, and comparing a Pair with a String gives not-equal
        // rather than an exception.
        assertEquals(Pair<String?, Int?>(null, null).hashCode(), 0)
        assertNotEquals(Pair<String?, Int?>("a", null), Pair<String?, Int?>(null, null))
        assertNotEquals(Pair("a", 1), "a")
    }
}
