/*
 * Wraps a SavedStateRegistry for a SavedStateOwner and drives it through attach, restore and save.
 * performAttach must run while the owner's lifecycle is still INITIALIZED. performRestore attaches
 * first if that has not happened and must run before STARTED. performSave writes the registry's
 * state into the given bundle.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateRestarter private constructor(private val owner: SavedStateOwner) {
    val savedStateRegistry = SavedStateRegistry()
    /**
     * Set by performAttach so that performRestore does not attach a second time.
     */
    private var attached = false

    fun performAttach() {
        val lifecycle = owner.getLifecycle()
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage")
        }
        lifecycle.addObserver(Recreator(owner));
        this.savedStateRegistry.performAttach(lifecycle)
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        if (!attached) {
            performAttach()
        }
        val lifecycle = owner.getLifecycle()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            throw IllegalStateException("performRestore cannot be called when owner is " + lifecycle.currentState)
        } else {
            savedStateRegistry.performRestore(savedState)
        }
    }

    fun performSave(outBundle: Bundle) {
        this.savedStateRegistry.performSave(outBundle)
    }

    /**
     * create is the only way to build one, since the constructor is private.
     */
    companion object Companion {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }

    }
}
