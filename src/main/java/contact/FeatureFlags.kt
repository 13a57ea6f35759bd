/*
 * Reports one feature flag, which is fixed to enabled.
 */
package contact

object FeatureFlags {

    /** Always enabled. */
    @JvmStatic
    fun isEnabled(): Boolean {
        return true
    }
}
