package app.random

import app.random.local.ThreadLocalRandomProvider

/**
 * Picks the random source of this platform.
 */
object RandomPlatform {
    @JvmStatic
    fun create(): RandomSource = ThreadLocalRandomProvider()
}
