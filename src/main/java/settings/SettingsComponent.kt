package settings

import com.syteza.calendar.settings.GeneralSettingsActivity
import com.syteza.calendar.settings.SettingsStore

/**
 * Component that injects the settings screens.
 */
interface SettingsComponent {
    /**
     * Inject objects for [GeneralSettingsActivity]
     */
    fun injectSettingsActivity(activity: GeneralSettingsActivity)

    /**
     * Inject objects for [SettingsStore]
     */
    fun injectSettingsFragment(fragment: SettingsStore)

    /**
     * Creates a [SettingsComponent].
     */
    interface ComponentFactory {
        // Takes no arguments, so everything the settings screens need must come from inside the
        // component.
        fun create(): SettingsComponent
    }
}
