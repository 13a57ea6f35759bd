package settings

/**
 * Provides the [SettingsComponent] used to inject the settings screens.
 */
interface SettingsComponentProvider {
    /**
     * @return the component that can inject the settings objects
     */
    fun getSettingsComponent(): SettingsComponent
}
