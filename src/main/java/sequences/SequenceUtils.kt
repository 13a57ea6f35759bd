/*
 * Turns an iterator into a single-use sequence; constrainOnce returns an already constrained
 * sequence unchanged instead of wrapping it again.
 */
package sequences

fun <T> Iterator<T>.asSequence(): Sequence<T> {
    return object : Sequence<T> {
        override fun iterator(): Iterator<T> = this@asSequence
    }.constrainOnce()
}

fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return if (this is ConstrainedOnceSequence) this else ConstrainedOnceSequence(this)
}
