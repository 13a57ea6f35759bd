/*
 * Reads the temperature unit from a content provider and converts Celsius values to Fahrenheit.
 */
package app.weather2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import app.util2.Logger

object TemperatureUtils {
    @SuppressLint("NewApi")
    fun isCelsius(context: Context?): Boolean {
        var changeType = true

        if (context == null) {
            Logger.v("context is null")
            return changeType
        }

        try {
            val contentResolver = context.contentResolver
            val changed = contentResolver.call("com.syteza.weather.provider", "GET_TEMP_CHANGE", "", Bundle())
            var tempChange = -1
            if (changed != null) {
                tempChange = changed.getInt("TEMP_CHANGE_LABEL")
            }
            Logger.d("temp:$tempChange")
            // Celsius unless the returned bundle holds a nonzero TEMP_CHANGE_LABEL; a missing key
            // reads 0, and a null context or a thrown exception also keep Celsius.
            changeType = changed == null || tempChange == 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return changeType
    }

    /**
     * toInt truncates toward zero: 21 gives 69.8, so 69.
     */
    fun convertTemperature(temp: Int, isCelsius: Boolean): Int =
        if (isCelsius) temp else (temp * 1.8 + 32).toInt()
}
