package rng

import app.exception.DelegateProvider
import java.io.Serializable

/**
 * Base class for sources of random integers.
 */
abstract class RandomSource {

    abstract fun nextInt(): Int

    /** Default source, delegating to the platform implementation. */
    companion object DefaultSource : RandomSource(), Serializable {
        /**
         * Created once when the companion initializes, and every default nextInt call forwards to
         * it.
         */
        private val delegate: RandomSource = DelegateProvider.createDelegate()

        override fun nextInt(): Int {
            return delegate.nextInt()
        }
    }
}
