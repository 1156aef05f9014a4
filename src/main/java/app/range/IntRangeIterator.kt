/*
 * Steps from first toward last by step and returns last as the final value, so 1..3 with step 1
 * yields 1, 2, 3. When the start is already past last, hasNext is false and nextInt throws
 * NoSuchElementException.
 */
package app.range

import java.util.NoSuchElementException

class IntRangeIterator(first: Int, val last: Int, private val step: Int): IntIterator() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
