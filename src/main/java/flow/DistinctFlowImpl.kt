package flow

import flow.internal.NULL_SYMBOL

/**
 * [Flow] that skips values whose key equals the key of the previously emitted value.
 */
internal class DistinctFlowImpl<T>(
    private val upstream: Flow<T>,
    @JvmField val keySelector: (T) -> Any?,
    @JvmField val keyEquality: (Any?, Any?) -> Boolean
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        // NULL_SYMBOL means nothing was emitted yet, so the first value always passes, even when
        // its key is null.
        var previousKey: Any? = NULL_SYMBOL

        upstream.collect { value ->
            val key = keySelector(value)
            if (previousKey === NULL_SYMBOL || !keyEquality(previousKey, key)) {
                previousKey = key
                collector.emit(value)
            }
        }
    }
}
