package functions

import kotlin.Function

/**
 * Represents a function with four parameters.
 *
 * @param <P1> the type of parameter 1
 * @param <P2> the type of parameter 2
 * @param <P3> the type of parameter 3
 * @param <P4> the type of parameter 4
 * @param <R> the return type
 */
interface FourArgFunction<P1 : Any?, P2 : Any?, P3 : Any?, P4 : Any?, R : Any?> : Function<R> {
    /**
     * Applies this function to the four arguments; the result may be null when R is nullable.
     */
    fun apply(arg1: P1, arg2: P2, arg3: P3, arg4: P4): R
}
