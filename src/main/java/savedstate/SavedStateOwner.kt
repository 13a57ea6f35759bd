/*
 * A lifecycle owner that also exposes a SavedStateRegistry, which is the owner type
 * SavedStateRestarter takes.
 */
package savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner: LifecycleOwner {
    fun getSavedStateRegistry(): SavedStateRegistry

}
