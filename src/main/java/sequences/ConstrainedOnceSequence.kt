/*
 * Lets a sequence be iterated only once: the first iterator() call atomically takes the wrapped
 * sequence, and any later call throws IllegalStateException.
 */
package sequences

import java.util.concurrent.atomic.AtomicReference

class ConstrainedOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference<Sequence<T>?>(sequence)

    override fun iterator(): Iterator<T> = this.sequenceRef.getAndSet(null)?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")

}
