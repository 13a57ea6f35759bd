/*
 * Sequence helpers: asIterable wraps lazily and asks the sequence for a fresh iterator each time,
 * map leaves the work to TransformingSequence, and toList and toMutableList copy eagerly into an
 * ArrayList through toCollection.
 */
package sequences

fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator(): Iterator<T> = this@asIterable.iterator()
    }
}

fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> {
    return TransformingSequence(this, transform)
}

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}

fun <T> Sequence<T>.toList(): List<T> {
    return toMutableList().optimizeReadOnlyList()
}

fun <T> Sequence<T>.toMutableList(): MutableList<T> {
    return this.toCollection(ArrayList<T>())
}
