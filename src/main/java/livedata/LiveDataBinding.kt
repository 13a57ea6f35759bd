package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Observes live data for as long as the owner lives, handing each non-null value to the block. */
object LiveDataBinding {
    fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) {
        liveData.observe(owner) { value -> if (value != null) block(value) }
    }
}
