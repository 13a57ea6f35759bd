/*
 * Wraps each collector in a SafeCollector bound to the caller's coroutine context and runs
 * collectSafely. The intercepted state is released in a finally block, even when collection
 * throws.
 */
package flow

import flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

internal abstract class AbstractFlow<T> : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            collectSafely(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    abstract suspend fun collectSafely(collector: FlowCollector<T>)
}
