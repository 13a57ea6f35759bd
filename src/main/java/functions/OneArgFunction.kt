package functions

import kotlin.Function

/**
 * Represents a function. Similar to Java 8's Function, but with Kotlin types.
 *
 * @param <P1> the type of parameter 1
 * @param <R> the return type
 */
interface OneArgFunction<P1 : Any?, R : Any?>: Function<R> {
    /**
     * Applies this function to the argument; R may be nullable.
     */
    fun apply(arg1: P1): R
}
