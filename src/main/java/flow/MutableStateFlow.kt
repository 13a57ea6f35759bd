/*
 * A StateFlow that can also be written through setValue or emit.
 */
package flow

interface MutableStateFlow<T> : StateFlow<T>, FlowCollector<T> {

    fun setValue(value: T)
}
