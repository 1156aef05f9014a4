package app.range

/**
 * A progression of values of type `Int`.
 * @property first The first element in the progression.
 * @property last The last element in the progression.
 * @property step The step of the progression.
 */
open class IntProgression
public constructor(
    first: Int,
    last: Int,
    step: Int
) : kotlin.collections.Iterable<Int> {
    /**
     * The first element in the progression.
     */
    public val first: Int = first

    /**
     * The last element in the progression.
     */
    public val last: Int = last

    /**
     * The step of the progression.
     */
    public val step: Int = step

    override fun iterator(): IntIterator = IntRangeIterator(first, last, step)

    /**
     * Whether the progression has no elements.
     */
    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last
}
