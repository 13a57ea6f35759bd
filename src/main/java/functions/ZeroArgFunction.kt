package functions

import kotlin.Function

/**
 * Represents a function without parameters.
 *
 * @param <R> the return type of the function
 */
interface ZeroArgFunction<R : Any?> : Function<R> {
    /**
     * Evaluates this function.
     */
    fun call2(): R
}
