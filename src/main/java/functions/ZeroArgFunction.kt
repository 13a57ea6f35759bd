package functions

import core.KFunction

/**
 * Represents a function without parameters.
 *
 * @param <R> the return type of the function
 */
interface ZeroArgFunction<R : Any?> : KFunction<R> {
    /**
     * Evaluates this function.
     */
    fun call2(): R
}
