/*
 * Pairs a view model class with the lambda that builds it from CreationExtras, and the factory
 * matches on clazz.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: (extras: CreationExtras) -> T
)
