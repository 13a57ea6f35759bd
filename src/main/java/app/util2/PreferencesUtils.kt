/*
 * Wraps one private SharedPreferences file with typed getters and setters that take a nullable
 * Context. Without a context, the getters return fixed fallbacks instead of the caller's default,
 * and the setters do nothing. Writes go through apply(), which updates the in-memory values at
 * once and saves to disk in the background. getNameByValue turns a numeric value into its label
 * using two parallel string-array resources.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import calendar.date.ArrayUtils

object PreferencesUtils {
    /**
     * 从保存SharedPreferences数据中获取对应键的值，获取不到SharedPreferences时返回0.
     */
    @JvmStatic
    fun getInt(context: Context?, key: String?, defaultValue: Int): Int {
        val sp = getPreferences(context)
        // For example, getInt(null, key, 5) gives 0, while with a context a missing key gives 5.
        return sp?.getInt(key, defaultValue) ?: 0
    }

    /**
     * 从保存SharedPreferences数据中获取对应键的值，获取不到SharedPreferences时返回0.
     */
    @JvmStatic
    fun getLong(context: Context?, key: String?, defaultValue: Long): Long {
        val sp = getPreferences(context)
        return sp?.getLong(key, defaultValue) ?: 0
    }

    /**
     * 从保存SharedPreferences数据中获取对应键的值，获取不到SharedPreferences时返回null
     */
    @JvmStatic
    fun getString(context: Context?, key: String?, defaultValue: String?): String? {
        val sp = getPreferences(context)
        // A null context gives null whatever the default is.
        return sp?.getString(key, defaultValue)
    }

    /**
     * 从保存SharedPreferences数据中获取对应键的值，获取不到SharedPreferences时返回true
     */
    @JvmStatic
    fun getBoolean(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        val sp = getPreferences(context)
        // For example, getBoolean(null, key, false) gives true.
        return sp?.getBoolean(key, defaultValue) ?: true
    }

    /**
     * 获取SharedPreferences对象，context为空时返回null
     */
    @JvmStatic
    fun getPreferences(context: Context?): SharedPreferences? {
        // The platform returns the same instance for the same file name within a process, so
        // calling this on every access does not reopen the file.
        return context?.getSharedPreferences("com.syteza.calendar_preferences", Context.MODE_PRIVATE)
    }

    /***
     *
     * @Function: 保存int变量到SharedPreferences里面
     */
    @JvmStatic
    fun putInt(context: Context?, key: String?, value: Int) {
        val sp: SharedPreferences = getPreferences(context) ?: return
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putInt(key, value)
        // apply() does not report failure; a later read in this process still sees the new value.
        editor.apply()
    }

    /***
     *
     * @Function: 保存long变量到SharedPreferences里面
     */
    @JvmStatic
    fun putLong(context: Context?, key: String?, value: Long) {
        val sp: SharedPreferences = getPreferences(context) ?: return
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    /***
     *
     * @Function: 保存String变量到SharedPreferences里面
     */
    @JvmStatic
    fun putString(context: Context?, key: String?, value: String?) {
        val sp: SharedPreferences = getPreferences(context) ?: return
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /***
     *
     * @Function: 保存boolean变量到SharedPreferences里面
     */
    @JvmStatic
    fun putBoolean(context: Context?, key: String?, value: Boolean) {
        val sp: SharedPreferences = getPreferences(context) ?: return
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * 根据id数组及具体的值从选择数组map出对应的键的名字
     *
     * @param tvNameId		名字对应的arrayid
     * @param tvValueId		值对应的arrayid
     */
    fun getNameByValue(context: Context?, tvNameId: Int, tvValueId: Int, time: Int): String {
        // The names and values arrays are matched by index, so both resources must list entries in
        // the same order. A time missing from the value array gives an empty string.
        if (context == null) {
            return ""
        }
        val names = context.resources.getStringArray(tvNameId)
        val temps = context.resources.getStringArray(tvValueId)
        val values = IntArray(temps.size)
        ArrayUtils.parseIntArray(values, temps)
        // values has one slot per value entry, so the index found here also selects the label.
        // names needs at least as many entries as values, or names[index] throws.
        val index = ArrayUtils.indexOf(values, time)
        if (index < 0) {
            return ""
        }
        return names[index]
    }
}
