package rng

import java.util.Random

/**
 * Random implementation that hands out the [Random] held in its storage.
 */
class LocalRandom : RandomBase() {
    /**
     * The Random is read from storage on every access and is never kept in a field here.
     */
    private val implStorage: ThreadLocalStorage<Random> = ThreadLocalStorage()

    override val random: Random
        get() = implStorage.get()
}
