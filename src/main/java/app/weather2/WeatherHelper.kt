/*
 * Looks up a city's current weather and reports it as a display string and an icon resource.
 * fetchCityWeather starts a city search on the location manager. Its callback, onCitySearched,
 * takes the first matching city's server id and requests 24-hour data, whose first entry
 * WeatherCallbackListener turns into text and an icon. Search and 24-hour failures report "N/A"
 * with the no-data icon. The caller's function receives the result through these callbacks rather
 * than as a return value. isDaytime and getWeatherIconRes are shared by both paths to pick day or
 * night artwork.
 */
package app.weather2

import android.content.Context
import android.text.format.DateFormat
import app.util2.Logger
import com.lenovo.weathercenter.entity.Air
import com.lenovo.weathercenter.entity.Alert
import com.lenovo.weathercenter.entity.CityDetail
import com.lenovo.weathercenter.entity.Condition
import com.lenovo.weathercenter.entity.Forecast
import com.lenovo.weathercenter.entity.Index
import com.lenovo.weathercenter.entity.TwentyHoursCondition
import com.lenovo.weathercenterSDK.LocationManager
import com.lenovo.weathercenterSDK.WeatherDataManager
import com.lenovo.weathercenterSDK.listener.WeatherDataListener
import com.syteza.calendar.utils.R
import java.util.Calendar

class WeatherHelper(context: Context) {
    private val locationManager = LocationManager.getInstance(context)
    /**
     * Nullable because getInstance may return null; onCitySearched fetches it again before use.
     */
    private var weatherDataManager: WeatherDataManager? = WeatherDataManager.getInstance(context)

    companion object {


        // Only on24HourChanged acts; the other callbacks are required by the listener interface
        // and ignore their data.
        private class WeatherCallbackListener(
            private val function: (String, Int) -> Unit,
            private val weatherHelper: WeatherHelper,
            private val context: Context
        ) : WeatherDataListener {
            override fun onConditionChanged(code: Int, cityId: String, condition: Condition) {
            }

            override fun onIndexChanged(code: Int, cityId: String, index: Index) {
            }

            override fun onForecastChanged(code: Int, cityId: String, list: List<Forecast>?) {
            }

            override fun on24HourChanged(
                code: Int,
                s: String,
                twentyHoursConditions: List<TwentyHoursCondition>
            ) {
                Logger.w("code:$code   s:$s")
                // Code -1 or an empty list yields "N/A" with the icon for id -1, which falls to
                // the no-data drawable.
                if (code == -1 || twentyHoursConditions.isEmpty()) {
                    function("N/A",weatherHelper.getWeatherIconRes(-1,weatherHelper.isDaytime(context)))
                    return
                }
                Logger.i("WeatherUtils", "on24HourChanged: execute")
                // Only the first hourly entry is used as the current condition.
                val condition = twentyHoursConditions[0]
                val isCelsius = TemperatureUtils.isCelsius(context)
                val info =
                    TemperatureUtils.convertTemperature(condition.temperature, isCelsius)
                val unit = if (isCelsius)  "℃"  else "℉"
                Logger.i(
                    "WeatherUtils",
                    "on24HourChanged: " + condition.weatherDescription + info + " " + unit + " " +
                            condition.temperature + "    " + condition.weatherId
                )
                // Description, number and unit are joined without spaces: description Cloudy at 25
                // in Fahrenheit becomes Cloudy77℉.
                function(
                    condition.weatherDescription + info + unit,
                    weatherHelper.getWeatherIconRes(condition.weatherId, weatherHelper.isDaytime(context))
                )
            }

            override fun onAlertChanged(code: Int, cityId: String, list: List<Alert>) {
            }

            override fun onAirChanged(code: Int, cityId: String, air: Air) {
            }
        }


        private fun onCitySearched(
            city: String,
            function: (String, Int) -> Unit,weatherHelper: WeatherHelper,
            context: Context,
            code: Int,
            searchString: String,
            cityDetails: List<CityDetail>?
        ) {
            Logger.i("WeatherUtils", "searchCityWeather: execute:"+city)
            // The searched key must equal the requested city, so a result for a different search
            // string is treated as failure, as are non-200 codes and empty results.
            if (code == 200 &&cityDetails != null && searchString == city && cityDetails.isNotEmpty()) {
                // The first search result is taken as the city.
                val serverId = cityDetails[0].serverId
                Logger.i("WeatherUtils", "searchCity:"+city+" serverId:"+serverId+" weather:"+weatherHelper.weatherDataManager)
                if(weatherHelper.weatherDataManager==null){
                    weatherHelper.weatherDataManager =WeatherDataManager.getInstance(context)
                }
                weatherHelper.weatherDataManager!!.get24Hour(
                    serverId,
                    WeatherCallbackListener(function,weatherHelper,context)
                )
            } else {
                function("N/A",weatherHelper.getWeatherIconRes(-1,weatherHelper.isDaytime(context)))
            }

        }
    }



    fun fetchCityWeather(context: Context?, city: String, function: (String, Int) -> Unit) {
        // A null context returns without calling function, so the caller gets no result at all.
        if (context==null){
            Logger.w("Context is null, Skip")
            return
        }

        // The callback passes this helper so onCitySearched can reach its data manager and icon
        // helpers.
        locationManager.searchCity(city) { code: Int, key: String, cityDetails: List<CityDetail>? ->
            onCitySearched(city, function,this,context, code, key,cityDetails)
        }
    }

    /**
     * Both branches accept 06:00 through 17:59: HOUR runs 0–11, so AM 6..12 covers 6–11 AM and PM
     * 0..5 covers noon to 5:59 PM; for example, 3 PM gives PM and hour 3, so true.
     */
    fun isDaytime(context: Context): Boolean {
        if (!DateFormat.is24HourFormat(context)) {
            val calendar = Calendar.getInstance()
            val currentHour: Int = calendar.get(Calendar.HOUR)
            val currentPeriod = calendar.get(Calendar.AM_PM) // AM or PM
            if (currentPeriod == Calendar.AM) {
                if (currentHour in 6..12) {
                    return true
                }
            } else {
                if (currentHour in 0..5) {
                    return true
                }
            }
            return false
        } else {
            val calendar = Calendar.getInstance()
            val currentHour: Int = calendar.get(Calendar.HOUR_OF_DAY)
            return currentHour in 6..17
        }
    }

    /**
     * Maps weather condition ids to drawables; only ids 0, 1, 3 and 13 vary between day and night,
     * and unknown ids such as -1 fall to the no-data drawable, like 99.
     */
    fun getWeatherIconRes(weatherId: Int, isDay: Boolean): Int {
        Logger.v("weatherId:$weatherId  isDay:$isDay")
        return when (weatherId) {
            0 -> if (isDay) R.drawable.x_sunny else R.drawable.x_yewan_qing
            1 -> if (isDay) R.drawable.x_cloud else R.drawable.x_cloudy_night
            2 -> R.drawable.x_overcast
            3 -> if (isDay) R.drawable.x_shower else R.drawable.x_yejian_zhenyu
            4 -> R.drawable.x_thunder_rain
            5 -> R.drawable.x_rain_ice
            6 -> R.drawable.x_rain_snow
            7,21 -> R.drawable.x_small_rain
            8,22 -> R.drawable.x_middle_rain
            9,23 -> R.drawable.x_big_rain
            10,11,12,24,25 -> R.drawable.x_storm
            13 -> if (isDay) R.drawable.x_snow_flurry else R.drawable.x_snow_flurry_night
            14 -> R.drawable.x_light_snow
            15,26,27,33 -> R.drawable.x_moderate_snow
            16,28 -> R.drawable.x_heavy_snow
            17 -> R.drawable.x_snow_storm
            18,32 -> R.drawable.x_fog
            19 -> R.drawable.x_rain_ice
            20 -> R.drawable.x_shachebao
            29 -> R.drawable.x_fuchen
            30 -> R.drawable.x_yangsha
            31 -> R.drawable.x_shachebao
            49 -> R.drawable.x_fog
            53, 54, 55, 56 -> R.drawable.x_haze
            57, 58 -> R.drawable.x_fog
            99 -> R.drawable.x_nodata
            301 -> R.drawable.x_small_rain
            302 -> R.drawable.x_moderate_snow
            else -> R.drawable.x_nodata
        }
    }

}
