/*
 * Supplies the calling thread's ThreadLocalRandom, looked up again on every access.
 */
package app.random.local

import app.random.RandomProvider
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {

    override val random: java.util.Random
        get() = ThreadLocalRandom.current()
}
