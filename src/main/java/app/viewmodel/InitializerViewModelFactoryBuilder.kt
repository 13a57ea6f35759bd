package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class InitializerViewModelFactoryBuilder {
    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    /**
     * Add a `ViewModelInitializer`.
     *
     * @param clazz the `KClass` to use as a key
     * @param initializer a lambda that takes a [CreationExtras] and returns an instance of `T`.
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (extras: CreationExtras) -> T) {
        // Entries are keyed by the Java class. Duplicates are kept, and the factory uses the last
        // one added.
        initializers += ViewModelInitializer(
            clazz.java,
            initializer
        )
    }

    /**
     * Creates a [ViewModelProvider.Factory].
     *
     * @return an instance of `ViewModelProvider.Factory`.
     */
    fun build(): ViewModelProvider.Factory {
        // The factory gets a copy of the list, so initializers added after build do not reach it.
        return InitializerViewModelFactory(
            *initializers.toTypedArray()
        )
    }
}
