package app.random

/**
 * A [RandomSource] whose bits come from the [java.util.Random] that [random] returns.
 */
abstract class RandomProvider : RandomSource() {
    abstract val random: java.util.Random

    override fun nextBits(): Int = random.nextInt()
}
