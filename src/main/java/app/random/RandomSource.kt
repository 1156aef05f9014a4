package app.random

import java.io.Serializable

/**
 * Source of random numbers.
 * The [Default] instance delegates to [Default.platformSource].
 */
public abstract class RandomSource {
    /**
     * Returns the next random [Int].
     */
    public abstract fun nextBits(): Int

    /**
     * The default source of randomness, backed by the platform source.
     */
    public companion object Default : RandomSource(), Serializable {

        /**
         * Created once when the companion initializes and shared by every caller of Default.
         */
        public val platformSource: RandomSource = RandomPlatform.create()

        /**
         * Default holds no state of its own and forwards every call.
         */
        override fun nextBits(): Int {
            return platformSource.nextBits()
        }
    }
}
