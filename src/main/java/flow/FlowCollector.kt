/*
 * Receives each value of a flow through a suspending emit.
 */
package flow

fun interface FlowCollector<in T> {
    suspend fun emit(value: T)
}
