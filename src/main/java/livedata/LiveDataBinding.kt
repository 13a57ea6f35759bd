package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

object LiveDataBinding {
    /** Calls block with each value the live data holds while owner is at least started. */
    fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) {
        liveData.observe(owner) { block(it) }
    }
}
