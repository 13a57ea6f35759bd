/*
 * Carries out the data work of an event detail screen: it queries, updates and deletes single
 * calendar event rows, reads one inbox SMS through AsyncQueryHandler, and asks SDK singletons for
 * route durations and a one-line weather summary. Content-provider calls start with a token (0
 * query, 1 update, 2 delete, 4 SMS) that the matching on...Complete callback uses to choose which
 * listener method to call. Results go back to the optional EventModelListener with code 0 for
 * success and 1 for failure. Weather needs searchCity first: it resolves and caches cityId and
 * cityName, then posts message 111, and handleMessage fetches the forecast for the cached id.
 */
package app.analytical

import android.content.AsyncQueryHandler
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.lenovo.weathercenter.entity.Air
import com.lenovo.weathercenter.entity.Alert
import com.lenovo.weathercenter.entity.CityDetail
import com.lenovo.weathercenter.entity.Condition
import com.lenovo.weathercenter.entity.Forecast
import com.lenovo.weathercenter.entity.Index
import com.lenovo.weathercenter.entity.Travel
import com.lenovo.weathercenter.entity.TwentyHoursCondition
import com.lenovo.weathercenterSDK.LocationManager
import com.lenovo.weathercenterSDK.TravelManager
import com.lenovo.weathercenterSDK.WeatherDataManager
import com.lenovo.weathercenterSDK.listener.TravelListener
import com.lenovo.weathercenterSDK.listener.WeatherDataListener
import com.syteza.calendar.provider.CalendarContract2
import calendar.date.CalendarUtils
import reminder.event.AlarmRecord
import reminder.event.AnalyticalEvent
import reminder.event.CreditCardEvent
import reminder.event.HealthCheckEvent
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import java.util.Calendar
import java.util.TimeZone
import app.util2.Logger
import app.weather2.TemperatureUtils

/**
 * Extends AsyncQueryHandler, a Handler, so the on...Complete callbacks and the posted message 111
 * run on the Looper of the thread that built this object.
 */
class EventInfoModel(
    context: Context,
    private val listener: EventModel.EventModelListener?
) : AsyncQueryHandler(
    context.contentResolver
), EventModel {
    /**
     * Holds the application context rather than the caller's, and this is what reaches the SDK
     * getInstance calls and the temperature and time-zone helpers.
     */
    private val context: Context = context.applicationContext
    /**
     * Set together with cityId in onSearchResult. Once both are set, searchCity skips the lookup.
     */
    private var cityName: String? = null
    /**
     * handleMessage requests the forecast for this id, and onForecastChanged drops results whose
     * city id differs from it.
     */
    private var cityId: String? = null

    // Remembers the found city only if the result belongs to the current search
    private fun onSearchResult(
        searchString: String?,
        errorCode: Int,
        resultCity: String,
        list: List<CityDetail>?
    ) {
        Logger.e(TAG, "yykkmm onSearchResult errorCode:$errorCode")
        // Only code 200, with a result for the same string and at least one city, stores the first
        // city; any other outcome leaves the cached pair unchanged.
        if (errorCode == 200) {
            if (searchString == resultCity && list != null && !list.isEmpty()) {
                this.cityId = list.get(0).getServerId()
                this.cityName = searchString
            }
        }
        // Message 111 is posted on every outcome, so handleMessage always runs and reports failure
        // itself when no cityId has been cached.
        val message: Message = this.obtainMessage()
        message.what = 111
        this.sendMessage(message)
    }

    /**
     * Token 1 sends the row count to onUpdateComplete, which reports code 0 only when exactly one
     * row changed; 0 or 2 rows give code 1.
     */
    public override fun updateEvent(eventId: Long, values: ContentValues?) {
        this.startUpdate(
            1,
            null,
            ContentUris.withAppendedId(CalendarContract2.Event2.eventUri, eventId),
            values,
            null,
            null
        )
    }

    public override fun loadTraffic(
        departureCity: String?,
        departureAirport: String?,
        travelType: Int,
        requestId: Int
    ) {
        Logger.e(TAG, "yykkmm loadTraffic , departureCity:" + departureCity + " departureAirport:" + departureAirport)
        // A travelType of 2 passes 2 to the SDK, and every other value passes 1; for example, 3 is
        // sent as 1.
        TravelManager.getInstance(this.context).loadTraffic(
            requestId,
            departureCity,
            departureAirport,
            (if (travelType == 2) 2 else 1),
            0, object : TravelListener {
                // Success needs code 1000 and a non-null travel; the duration is converted to Int
                // before it is reported.
                override fun onDriveRouteSearched(errorCodeDrive: Int, travel: Travel?) {
                    Logger.e(TAG, "yykkmm onDriveRouteSearched errorCode:$errorCodeDrive")
                    if (errorCodeDrive == 1000 && travel != null) {
                        val token: Int = travel.getmToken()
                        val duration: Int = travel.getmDuration().toInt()
                        Logger.e(TAG, "yykkmm onDriveRouteSearched token:$token")
                        Logger.e(TAG, "yykkmm onDriveRouteSearched duration:$duration")
                        if (listener != null) {
                            listener.onTrafficResult(0, duration, token)
                        }
                    } else {
                        if (listener != null) {
                            listener.onTrafficResult(1, 0, requestId)
                        }
                    }
                }

                // Walk and ride results are only logged, so these callbacks never call
                // onTrafficResult.
                override fun onWalkRouteSearched(code: Int, travel: Travel) {
                    Logger.e(TAG, "yykkmm onWalkRouteSearched errorCode:$code")
                }

                override fun onRideRouteSearched(code: Int, travel: Travel) {
                    Logger.e(TAG, "yykkmm onRideRouteSearched errorCode:$code")
                }

                // Handled the same way as the drive result: code 1000 with a travel reports code 0
                // with the duration, and anything else reports code 1.
                override fun onBusRouteSearched(errorCodeBus: Int, travel: Travel?) {
                    Logger.e(TAG, "yykkmm onBusRouteSearched errorCode:$errorCodeBus")
                    if (errorCodeBus == 1000 && travel != null) {
                        val token: Int = travel.getmToken()
                        val duration: Int = travel.getmDuration().toInt()
                        Logger.e(TAG, "yykkmm onBusRouteSearched token:$token")
                        Logger.e(TAG, "yykkmm onBusRouteSearched duration:$duration")
                        if (listener != null) {
                            listener.onTrafficResult(0, duration, token)
                        }
                    } else {
                        if (listener != null) {
                            listener.onTrafficResult(1, 0, requestId)
                        }
                    }
                }

                // An SDK error is reported as code 1 with zero duration, the same as a failed
                // route.
                override fun onTravelError(code: Int) {
                    Logger.e(TAG, "yykkmm onTravelError errorCode:$code")
                    if (listener != null) {
                        listener.onTrafficResult(
                            1,
                            0,
                            requestId
                        )
                    }
                }
            }
        )
    }

    /**
     * Token 0 makes onQueryComplete parse the row by its type and report it through
     * onEventQueried.
     */
    override fun queryEvent(eventId: Long) {
        this.startQuery(
            0,
            null,
            ContentUris.withAppendedId(CalendarContract2.Event2.eventUri, eventId),
            null,
            null,
            null,
            null
        )
    }

    /**
     * Token 4 sends the cursor to the SMS branch of onQueryComplete, and bundle comes back
     * untouched as the cookie given to onSmsLoaded.
     */
    override fun querySms(smsId: Long, bundle: Any?) {
        this.startQuery(
            4,
            bundle,
            ContentUris.withAppendedId(Uri.parse("content://sms/inbox"), smsId),
            null,
            null,
            null,
            null
        )
    }

    override fun searchCity(searchString: String?) {
        // A null or empty string returns at once, so no weather callback follows.
        if (TextUtils.isEmpty(searchString)) {
            return
        }
        // With a city already cached, message 111 is posted directly without a new lookup, even if
        // searchString differs from cityName.
        if (!TextUtils.isEmpty(this.cityId) && !TextUtils.isEmpty(this.cityName)) {
            val message: Message = this.obtainMessage()
            message.what = 111
            this.sendMessage(message)
        } else {
            val locationManager: LocationManager = LocationManager.getInstance(this.context)
            // The SDK result goes to onSearchResult together with the original searchString, which
            // it compares against resultCity.
            locationManager.searchCity(searchString) { errorCode, resultCity, result ->
                onSearchResult(
                    searchString,
                    errorCode,
                    resultCity,
                    result
                )
            }
        }
    }

    override fun deleteEvent(eventId: Long) {
        // Token 2: onDeleteComplete reports code 0 only when exactly one row was deleted.
        this.startDelete(2, null, ContentUris.withAppendedId(CalendarContract2.Event2.eventUri, eventId), null, null)
    }

    override fun handleMessage(message: Message) {
        if (message.what == 111) {
            // With no cached city, failure is reported at once and no forecast is requested.
            if (TextUtils.isEmpty(this.cityId)) {
                if (this.listener != null) {
                    this.listener.onWeatherResult(1, "", -1)
                }
                return
            }
            // Of the listener callbacks, only onForecastChanged does anything; the others have
            // empty bodies.
            WeatherDataManager.getInstance(this.context).getForecast(
                this.cityId,
                object : WeatherDataListener {
                    override fun on24HourChanged(
                        code: Int,
                        cid: String, conditions: List<TwentyHoursCondition>
                    ) {
                    }

                    override fun onAirChanged(code: Int, cid: String, air: Air) {
                    }

                    override fun onIndexChanged(code: Int, cid: String, index: Index) {
                    }

                    override fun onAlertChanged(
                        code: Int,
                        cid: String,
                        alerts: List<Alert>
                    ) {
                    }

                    override fun onConditionChanged(code: Int, cid: String, condition: Condition) {
                    }

                    override fun onForecastChanged(
                        errorCode: Int,
                        cityid: String,
                        forecasts: List<Forecast>?
                    ) {
                        // The forecast counts only when the code is 200, the list is non-empty and
                        // its city id still equals the cached cityId.
                        if (errorCode == 200 && getCityId() == cityid && forecasts != null && !forecasts.isEmpty()) {
                            Log.i(TAG, "WeatherTask: data is ready")
                            val sb: StringBuilder = StringBuilder()
                            // Today and each forecast date are turned into Julian days in the same
                            // time zone, the one the calendar utility returns, so the two are
                            // compared on one calendar.
                            val calendarInstance: Calendar =
                                Calendar.getInstance(
                                    TimeZone.getTimeZone(
                                        com.syteza.calendar.utils.CalendarUtils.getTimeZone(this@EventInfoModel.context, null)
                                    )
                                )
                            val today: Int = CalendarUtils.getJulianDay(calendarInstance)
                            val iterator: Iterator<Forecast> = forecasts.iterator()
                            // Position of today's forecast, -1 if the data is outdated
                            var foundIndex: Int = -1
                            var index: Int = 0
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                val forecast: Forecast = iterator.next()
                                // Forecast dates are in seconds, so they are scaled to
                                // milliseconds; for example, 1700000000 becomes 1700000000000.
                                calendarInstance.setTimeInMillis(forecast.getForcastDate() * 1000)
                                val forecastDay: Int = CalendarUtils.getJulianDay(calendarInstance)
                                // With forecasts for yesterday, today and tomorrow, the match is
                                // found at index 1 and the loop stops there.
                                if (today == forecastDay) {
                                    foundIndex = index
                                    break
                                }
                                ++index
                            }
                            sb.append(getCityName())
                            // Builds, for example, the city name, two spaces and then "12-20°",
                            // with both limits converted to the user's Celsius or Fahrenheit
                            // setting.
                            if (foundIndex >= 0) {
                                val celsius: Boolean = TemperatureUtils.isCelsius(this@EventInfoModel.context)
                                sb.append("  ")
                                sb.append(TemperatureUtils.convertTemperature(forecasts.get(foundIndex).getMinTemperature(),
                                    celsius
                                ))
                                sb.append("-")
                                sb.append(TemperatureUtils.convertTemperature(forecasts.get(foundIndex).getMaxTemperature(),
                                    celsius
                                ))
                                sb.append("°")
                            } else {
                                Log.i(TAG, "WeatherTask: data is overtime")
                                // When no forecast falls on today, the text becomes the city name
                                // followed by " --/--", still reported as code 0.
                                sb.append(" --/--")
                            }
                            Logger.e(
                                TAG,
                                "yykkmm onForecastChanged thread:" + Process.myTid()
                            )
                            if (listener != null) {
                                listener.onWeatherResult(
                                    0,
                                    sb.toString(),
                                    -1
                                )
                            }
                        } else if (listener != null) {
                            listener.onWeatherResult(
                                1,
                                "",
                                -1
                            )
                        }
                    }
                })
        }
        // Passing every message on lets AsyncQueryHandler deliver its own query, update and delete
        // replies to the on...Complete methods.
        super.handleMessage(message)
    }

    public fun getCityName(): String? {
        return this.cityName
    }

    public fun getCityId(): String? {
        return this.cityId
    }

    override fun onDeleteComplete(token: Int, cookie: Any?, result: Int) {
        if (this.listener != null) {
            // The delete count is mapped like the update count: exactly 1 gives 0, and any other
            // number gives 1.
            this.listener.onEventDeleted(if (result == 1) 0 else 1)
        }
    }

    override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
        var event: AnalyticalEvent? = null
        // Token 4 comes only from querySms; every other token goes to the event branch below.
        if (token == 4) {
            var record: AlarmRecord? = null
            if (cursor != null) {
                try {
                    // The SMS columns are mapped onto AlarmRecord: body to title, address to
                    // location, _id to startDate and date to alarmTime.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        record = AlarmRecord()
                        record.title = cursor.getString(cursor.getColumnIndex("body"))
                        record.location = cursor.getString(cursor.getColumnIndex("address"))
                        record.startDate = cursor.getLong(cursor.getColumnIndex("_id"))
                        record.alarmTime = cursor.getLong(cursor.getColumnIndex("date"))
                    }
                } finally {
                    // The cursor is closed even if a column lookup throws, and record stays null
                    // when the row was empty.
                    cursor.close()
                }
            }
            if (listener != null) {
                this.listener.onSmsLoaded(if (record != null) 0 else 1, record, cookie)
            }
        } else {
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // The row's type column chooses the parser; any type other than 7 to 11 leaves
                    // event null and is reported as code 1.
                    when (cursor.getInt(cursor.getColumnIndex("type"))) {
                        7 -> {
                            event = PlaneTicketEvent.parseRow(cursor)
                        }

                        8 -> {
                            event = CreditCardEvent.fromCursor(cursor)
                        }

                        9 -> {
                            event = TrainTicketEvent.parseRow(cursor)
                        }

                        10 -> {
                            event = HealthCheckEvent.fromCursor(cursor)
                        }

                        11 -> {
                            event = HotelDetails.fromCursor(cursor)
                        }

                        else -> {
                            event = null
                        }
                    }
                }
            } finally {
                // Closed in finally, so a parser that throws still releases the cursor; a null
                // cursor is skipped.
                cursor?.close()
            }
            if (listener != null) {
                // Token 5 reports through onEventsLoaded; every other non-SMS token, including 0
                // from queryEvent, goes to onEventQueried.
                if (token == 5) {
                    this.listener.onEventsLoaded(if (event != null) 0 else 1, event)
                } else {
                    this.listener.onEventQueried(if (event != null) 0 else 1, event)
                }
            }
        }
    }

    override fun onUpdateComplete(token: Int, cookie: Any?, result: Int) {
        if (this.listener != null) {
            // Code 0 only when the update changed exactly one row.
            this.listener.onEventUpdated(if (result == 1) 0 else 1)
        }
    }

    /**
     * Has no body, so calling it leaves pending queries and SDK requests running.
     */
    override fun onDestroy() {
    }

    companion object {
        private val TAG: String = "EventInfoModel"
    }
}
