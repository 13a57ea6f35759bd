/*
 * Opens the private preferences file that LocaleUtils.getPreferencesName picks for the current
 * locale; a null context gives null.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences

object RegionPreferencesHelper {
    @JvmStatic
    fun getRegionPreferences(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences(
            LocaleUtils.getPreferencesName(),
            Context.MODE_PRIVATE
        )
    }
}
