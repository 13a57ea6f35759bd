/*
 * Maps a sequence lazily: each iterator() call opens a new source iterator, and next() applies the
 * transformer to one element at a time, so nothing runs until iteration.
 */
package sequences

class TransformingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    override fun iterator(): Iterator<R> {
        return object : Iterator<R> {
            private val iterator = this@TransformingSequence.sequence.iterator()

            override fun hasNext(): Boolean {
                return iterator.hasNext()
            }

            override fun next(): R {
                return this@TransformingSequence.transformer(iterator.next())
            }
        }
    }
}
