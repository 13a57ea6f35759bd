/*
 * Iterates an arithmetic sequence from start toward endInclusive by step, stopping at
 * endInclusive. hasNext is computed once from the sign of step and is cleared when endInclusive is
 * returned.
 */
package ranges

import java.util.NoSuchElementException

/**
 * An [Iterator] over a sequence of [Int] values.
 */
internal class IntProgressionIterator(start: Int, private val endInclusive: Int, private val step: Int) : IntIterator() {

    private var hasNext: Boolean = if (step > 0) start <= endInclusive else start >= endInclusive

    /**
     * For an empty sequence, next is set to endInclusive, so the first nextInt call takes the end
     * branch and throws.
     */
    private var next = if (hasNext) start else endInclusive

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Returning endInclusive ends the iteration before step is added, so next never moves past
        // the end.
        if (value == endInclusive) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
