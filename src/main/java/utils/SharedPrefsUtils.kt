/*
 * Reads, writes and clears typed values in a private SharedPreferences file, choosing the typed
 * accessor from the runtime type of the value or default.
 */
package utils

import android.content.Context

object SharedPrefsUtils {
    private const val fileName = "sp_curriculum"

    /**
     * 保存数据
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> putPref(filename:String= fileName, context: Context, key: String, value: T) {
        val prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        with(prefs.edit()) {
            // Only Boolean, String, Int, Long, Float and Set values are accepted; anything else,
            // including null, throws. A Set is cast unchecked to Set<String>.
            when (value) {
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Set<*> -> putStringSet(key, value as Set<String>)
                else -> throw UnsupportedOperationException("Unrecognized value $value")
            }
            // apply writes asynchronously, so the call returns before the value reaches disk,
            // although later reads in this process already see it.
            apply()
        }
    }

    /**
     *  取出数据
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPref(filename:String= fileName, context: Context, key: String, defaultValue: T): T {
        val prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val res: Any? = when (defaultValue) {
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is String -> prefs.getString(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            is Set<*> -> prefs.getStringSet(key, defaultValue as Set<String>)
            else -> throw IllegalArgumentException("Unrecognized default value $defaultValue")
        }
        // The unchecked cast hands back the stored value typed as the caller's T.
        return res as T
    }

    /**
     * 清除数据
     */
    fun clearPrefs(filename:String= fileName,context: Context) {
        // Removes every key in the file, not a single entry.
        context.getSharedPreferences(filename, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
