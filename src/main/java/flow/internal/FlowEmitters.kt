package flow.internal

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

// The suspend reference is cast to a plain three-argument function taking the continuation last
@Suppress("UNCHECKED_CAST")
internal val emitFunction: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
