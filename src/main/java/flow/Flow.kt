/*
 * A stream that delivers values to a FlowCollector when collected.
 */
package flow

interface Flow<out T> {
    suspend fun collect(collector: FlowCollector<T>)
}
