package functions

import kotlin.Function

/**
 * Represents a function with two parameters. Similar to Java 8's BiFunction, but with Kotlin types.
 *
 * @param <P1> the type of parameter 1
 * @param <P2> the type of parameter 2
 * @param <R> the return type
 */
interface TwoArgFunction<P1 : Any?, P2 : Any?, R : Any?> : Function<R> {
    /**
     * Named apply2, unlike the other arities; applies this to both arguments.
     */
    fun apply2(arg1: P1, arg2: P2): R
}
