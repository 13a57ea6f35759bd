package functions

import kotlin.Function

/**
 * Represents a function with three parameters.
 *
 * @param <P1> the type of parameter 1
 * @param <P2> the type of parameter 2
 * @param <P3> the type of parameter 3
 * @param <R> the return type
 */
interface ThreeArgFunction<P1 : Any?, P2 : Any?, P3 : Any?, R : Any?> : Function<R> {
    /**
     * Applies this function to the three arguments in declared order.
     */
    fun apply(arg1: P1, arg2: P2, arg3: P3): R
}
