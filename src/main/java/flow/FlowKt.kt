/*
 * Builds a flow whose block runs against each collector on collection.
 */
package flow

fun <T> flow(block: suspend (FlowCollector<T>) -> Unit): Flow<T> {
    return SafeFlow(block)
}
