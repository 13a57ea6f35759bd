/*
 * Adds one throwable to another's suppressed list through a Throwable method found by reflection.
 * The lookup runs once, on first use of the nested object, and every instance shares its result.
 * Both members are open, so subclasses can override them.
 */
package app.exception

import rng.LocalRandom
import rng.RandomSource
import java.lang.reflect.Method

open class ThrowableSuppressionHelper {
    // Throwable's suppression methods, looked up reflectively.
    private object ThrowableMethods {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.firstOrNull {
                it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
            }
            getSuppressedMethod = methods.firstOrNull {
                it.name == "getSuppressed"
            }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Records exception on cause; if no matching method was found, nothing happens.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getSuppressionStrategy(): RandomSource = LocalRandom()
}
