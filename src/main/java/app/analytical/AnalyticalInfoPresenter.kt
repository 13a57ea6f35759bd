/*
 * Drives a detail screen for one parsed travel or bill event: it asks EventModel for the event,
 * receives the results through the listener callbacks and forwards them to the view. After
 * onEventQueried succeeds, it stores the message id and the event, picks the disclaimer and shows
 * the airline icon. When a specific package is installed, it also starts the traffic and weather
 * lookups. For card and health-check events it reloads the message data. Traffic replies are
 * matched against queryCounter, so only the latest request reaches the view. Updates and deletes
 * schedule an account sync, and a successful update triggers a re-query, so the screen reloads its
 * own record.
 */
package app.analytical

import account.sync.AccountSyncManager
import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import app.util2.Logger
import calendar.date.CalendarUtils
import com.lenovo.smsparser.AirlineManager
import com.lenovo.smsparser.SmsParserManager
import com.lenovo.smsparser.model.CardBank
import com.lenovo.smsparser.model.CardHealthCheck
import com.syteza.calendar.R
import com.syteza.calendar.reminder.utils.ReminderTimeHelper
import reminder.event.AlarmRecord
import reminder.event.AnalyticalEvent
import reminder.event.CreditCardEvent
import reminder.event.HealthCheckEvent
import reminder.event.HotelDetails
import reminder.event.PlaneTicketEvent
import reminder.event.TrainTicketEvent
import java.util.Calendar

/**
 * Presenter for the single event stored under eventId. It receives EventModel callbacks and
 * pushes the results into the view. bindTripInfo sets arrivalTime, destinationName and
 * currentTripInfo, which the traffic callback and openNavigation later read.
 */
class AnalyticalInfoPresenter(private val context: Context, private val view: WeatherPresenter, private val eventId: Long) : EventWriter, EventModel.EventModelListener {
    /**
     * Created in init with this presenter as its listener, so every asynchronous result comes back
     * through the override callbacks below.
     */
    private val dataManager: EventModel
    /**
     * Departure or check-in time in epoch millis, set by bindTripInfo; onTrafficResult and
     * onEventsLoaded derive Julian days from it and compare them.
     */
    private var arrivalTime: Long = 0
    private var destinationName: String? = null
    private var currentTripInfo: AnalyticalEvent? = null
    /**
     * Incremented on each bindTripInfo call and passed as queryId to loadTraffic, so
     * onTrafficResult can drop replies to earlier calls.
     */
    private var queryCounter: Int = 0
    /**
     * The event's smsId, set in onEventQueried; reloadData and the report call in onSmsLoaded both
     * use it.
     */
    private var entityId: Long = 0

    init {
        dataManager = EventInfoModel(context, this)
    }

    override fun updateEvent(values: ContentValues) {
        view.showLoading()
        // The view stays in loading state until onEventUpdated either re-queries on success or
        // hides the spinner on failure.
        dataManager.updateEvent(eventId, values)
        // Sync is scheduled right after the request is issued, not after onEventUpdated confirms
        // it.
        AccountSyncManager.scheduleSyncJob(context)
    }

    override fun onTrafficResult(status: Int, driveTime: Int, queryId: Int) {
        // Ignore results of queries that were superseded by a newer one
        if (queryId != queryCounter) {
            return
        }
        // Compares today with the event's Julian day. The same day or the day before counts as
        // near. An earlier day gets a suggested leave time. A past day shows nothing, even on
        // success.
        val calendar = Calendar.getInstance()
        val todayJulianDay = CalendarUtils.getJulianDay(calendar)
        calendar.timeInMillis = arrivalTime
        val eventJulianDay = CalendarUtils.getJulianDay(calendar)
        var timeString = ""
        var colorHighLight = false
        when (status) {
            // Near case: the drive time follows a prefix string chosen by event type and is
            // highlighted; for any other type the text stays empty but the highlight is still on.
            STATUS_OK -> if (todayJulianDay == eventJulianDay || todayJulianDay == eventJulianDay - 1) {
                if (currentTripInfo is PlaneTicketEvent) {
                    timeString = context.getString(R.string.analytical_time_cost_to_airport) + ReminderTimeHelper.formatDurationSeconds(context, driveTime)
                } else if (currentTripInfo is TrainTicketEvent) {
                    timeString = context.getString(R.string.analytical_time_cost_to_train_station) + ReminderTimeHelper.formatDurationSeconds(context, driveTime)
                }
                colorHighLight = true
            } else if (todayJulianDay < eventJulianDay) {
                // Suggest leaving two hours plus the travel time before departure
                val departureTime = arrivalTime - (driveTime * 1000).toLong() - 7200000L
                // Example: departure at 18:00 with driveTime 3600 gives 18:00 − 1 h − 2 h = 15:00;
                // driveTime is in seconds, hence the ×1000 before subtracting from millis.
                if (currentTripInfo is PlaneTicketEvent) {
                    timeString = context.getString(R.string.analytical_traffic_to_airport_suggest,
                            DateUtils.formatDateTime(context, departureTime, (DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)))
                } else if (currentTripInfo is TrainTicketEvent) {
                    timeString = context.getString(R.string.analytical_traffic_to_train_station_suggest,
                            DateUtils.formatDateTime(context, departureTime, (DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)))
                }
            }
            else -> {
                // Any non-OK status clears the text but keeps the near-day highlight.
                colorHighLight = todayJulianDay == eventJulianDay || todayJulianDay == eventJulianDay - 1
                timeString = ""
            }
        }
        // Every accepted reply ends here, so a success for a past event clears the traffic area
        // with highlight off.
        view.showTraffic(timeString, colorHighLight)
    }

    /**
     * Deletes the stored event for eventId. onEventDeleted hides the view when the delete
     * succeeds.
     */
    override fun deleteEvent() {
        view.showLoading()
        dataManager.deleteEvent(eventId)
        AccountSyncManager.scheduleSyncJob(context)
    }

    override fun loadEvent() {
        view.showLoading()
        dataManager.queryEvent(eventId)
    }

    override fun onWeatherResult(status: Int, weatherInfo: String, id: Int) {
        // Status 0 means success; any other status shows the placeholder text instead, under the
        // same id.
        if (status == 0) {
            view.showWeather(weatherInfo, id)
        } else {
            view.showWeather("-/-", id)
        }
    }

    override fun openTaxiApp() {
        // All launching logic, including the web fallback when the app cannot be resolved, lives
        // in TravelAppLauncher.
        TravelAppLauncher.openDidiApp(context)
    }

    override fun onEventsLoaded(state: Int, tripInfo: AnalyticalEvent?) {
        Logger.info("yykkmm onReturnTripQueryCompleted:" + state)
        // A non-zero state returns before hideLoading, so the spinner stays until another callback
        // hides it.
        if (state != 0) {
            return
        }
        view.hideLoading()
        // Only plane events get a trip length. The event's startDate is compared with the
        // arrivalTime that bindTripInfo stored earlier.
        if (tripInfo is PlaneTicketEvent) {
            val start = tripInfo.startDate
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = arrivalTime
            val outboundHour = calendar.get(Calendar.HOUR_OF_DAY)
            val outboundJulianDay = CalendarUtils.getJulianDay(calendar)
            calendar.timeInMillis = start
            val returnHour = calendar.get(Calendar.HOUR_OF_DAY)
            val returnJulianDay = CalendarUtils.getJulianDay(calendar)
            // Example: arrivalTime on day 100 at 10:00 and start on day 103 at 14:00. fullDays =
            // 2, so days = 2 + 1 (hour ≤ 15) + 1 (hour ≥ 12) = 4 and nights = 3.
            if (returnJulianDay > outboundJulianDay) {
                val fullDays = returnJulianDay - outboundJulianDay - 1
                var days = fullDays
                // The first day counts only for hours 0–15 and the last day only for hours 12–23.
                // Nights is always one more than the full days in between. If the second Julian
                // day is not later, nothing is shown.
                if (outboundHour <= 15) {
                    days++
                }
                val nights = fullDays + 1
                if (returnHour >= 12) {
                    days++
                }
                view.showTripDuration(context.getString(R.string.analytical_days_and_nights, days, nights))
            }
        }
    }

    /**
     * finger is the mode passed to querySms: 0 re-parses the message to decide whether to show its
     * text, and 1 reports it. The comparison uses equals, so only a boxed Int 0 or 1 matches.
     */
    override fun onSmsLoaded(state: Int, entity: AlarmRecord?, finger: Any?) {
        // Loading is hidden on every call, including a success with a null entity.
        view.hideLoading()
        if (state == 0) {
            if (entity == null) {
                return
            }
            if (finger == 0) {
                var recognized = false
                // The stored record fields are fed back to the parser. The text is shown only if
                // the result holds a bank or health-check card.
                val smsEntity = SmsParserManager.getInstance(context).parseMessage(entity.startDate, entity.location, entity.title, entity.alarmTime)
                if (smsEntity != null) {
                    val cards = smsEntity.cardBases
                    if (cards != null && cards.isNotEmpty()) {
                        for (card in cards) {
                            if (card is CardBank || card is CardHealthCheck) {
                                recognized = true
                                break
                            }
                        }
                    }
                }
                if (recognized) {
                    view.showSmsText(entity.title)
                } else {
                    Logger.e("analyticalInfoPresenter", "yykkmm did not find original message")
                }
                return
            }
            if (finger == 1) {
                // An empty body has nothing to report, so the method returns without feedback.
                if (TextUtils.isEmpty(entity.title)) {
                    return
                }
                try {
                    view.showLoading()
                    // The report uses entityId. Both listener methods and the catch go through
                    // showFeedbackStatus, which hides the loading shown just above.
                    SmsParserManager.getInstance(context).reportSms(entityId, entity.location, entity.title, System.currentTimeMillis(),
                            object : SmsParserManager.OnReportSmsListener {
                                override fun onReportResult(result: Boolean) {
                                    showFeedbackStatus(result, if (result) R.string.analytical_feedback_success else R.string.analytical_feedback_failed)
                                }

                                override fun onNetworkError(errorJson: String) {
                                    showFeedbackStatus(false, R.string.analytical_feedback_failed)
                                    Log.e("analyticalInfoPresenter", "yykkmm post template failed, result:$errorJson")
                                }
                            })
                } catch (ee: Exception) {
                    ee.printStackTrace()
                    showFeedbackStatus(false, R.string.analytical_feedback_failed)
                    Log.e("analyticalInfoPresenter", "yykkmm post template failed, result:$ee")
                }

                return
            }
        } else if (finger == 1) {
            showFeedbackStatus(false, R.string.analytical_feedback_failed_missing_sms)
        }
    }

    override fun openNavigation() {
        // destinationName stays null until bindTripInfo runs, and that only happens when the
        // weather package is installed, so this does nothing before then.
        if (!TextUtils.isEmpty(destinationName)) {
            TravelAppLauncher.openNavigation(context, destinationName!!)
        }
    }

    override fun onEventDeleted(state: Int) {
        Logger.info("yykkmm onDeleteFinished:" + state)
        // Only success closes the screen; on failure the user stays on it with loading hidden.
        if (state == 0) {
            view.hideLoading()
            view.closeScreen()
        } else {
            view.hideLoading()
        }
    }

    override fun onEventQueried(state: Int, tripInfo: AnalyticalEvent?) {
        Logger.info("yykkmm onloadfinished:" + state)
        if (state == 0) {
            view.showRecord(tripInfo)
            view.hideLoading()
            // smsId drives both the disclaimer choice and later message reloads.
            entityId = tripInfo!!.smsId
            currentTripInfo = tripInfo
            // No linked message (id ≤ 0), or an event already flagged as a mistake, takes the
            // refreshDisclaimer branch.
            if (entityId <= 0 || tripInfo.isMistake) {
                view.refreshDisclaimer()
            } else {
                view.showDisclaimer()
            }
            showAirlineIcon(tripInfo)
            // Traffic and weather lookups run only when this package is present; without it
            // arrivalTime and destinationName keep their defaults.
            if (TravelAppLauncher.isPackageInstalled(context, "com.lenovo.weathercenter")) {
                bindTripInfo(tripInfo)
                queryWeather(tripInfo)
            }
            reloadIfNeeded(tripInfo)
        } else {
            view.closeScreen()
        }
    }

    override fun onEventUpdated(state: Int) {
        Logger.info("yykkmm onUpdateFinished:" + state)
        if (state == 0) {
            // The re-query lets onEventQueried refresh the view with the updated record; loading
            // stays shown until then.
            dataManager.queryEvent(eventId)
        } else {
            view.hideLoading()
        }
    }

    fun reloadData() {
        view.showLoading()
        // Mode 0 makes onSmsLoaded re-parse and show the message text rather than report it.
        dataManager.querySms(entityId, 0)
    }

    override fun onDestroy() {
        // Forwards teardown to the model created in init.
        dataManager.onDestroy()
    }

    fun bindTripInfo(tripInfo: AnalyticalEvent) {
        // Bumped before any type check, so even a call for a hotel or other event makes replies to
        // earlier traffic queries stale.
        queryCounter++
        if (tripInfo is PlaneTicketEvent) {
            val cityName = tripInfo.fromLocation
            val airportName = tripInfo.departureAirport
            arrivalTime = tripInfo.startDate
            // Navigation targets the airport when known, else the city. The traffic query uses the
            // same choice as its destination, with the city as origin.
            destinationName = if (!TextUtils.isEmpty(airportName)) airportName else cityName
            if (!TextUtils.isEmpty(airportName)) {
                // A departure already in the past clears the traffic text without querying.
                if (System.currentTimeMillis() > arrivalTime) {
                    view.showTraffic("", false)
                } else {
                    dataManager.loadTraffic(cityName, airportName, tripInfo.skipCount, queryCounter)
                }
            } else if (!TextUtils.isEmpty(cityName)) {
                if (System.currentTimeMillis() > arrivalTime) {
                    view.showTraffic("", false)
                } else {
                    dataManager.loadTraffic(cityName, cityName, tripInfo.skipCount, queryCounter)
                }
            }
        } else if (tripInfo is TrainTicketEvent) {
            var startPlace = tripInfo.trainStartPlace
            if (!TextUtils.isEmpty(startPlace)) {
                // Appends the suffix character when missing. The resulting name is used for both
                // navigation and the traffic query.
                if (!startPlace!!.endsWith("站")) {
                    startPlace += "站"
                }
            }
            destinationName = startPlace
            arrivalTime = tripInfo.startDate
            if (!TextUtils.isEmpty(startPlace)) {
                if (System.currentTimeMillis() > arrivalTime) {
                    view.showTraffic("", false)
                } else {
                    // Unlike plane events, the origin is passed as an empty string.
                    dataManager.loadTraffic("", startPlace, tripInfo.skipCount, queryCounter)
                }
            }
        } else if (tripInfo is HotelDetails) {
            // Hotels skip the traffic query. Only the highlight is set, using the same
            // today-or-day-before rule as onTrafficResult.
            destinationName = tripInfo.address
            arrivalTime = tripInfo.checkInTime
            val calendar = Calendar.getInstance()
            val todayJulianDay = CalendarUtils.getJulianDay(calendar)
            calendar.timeInMillis = arrivalTime
            val eventJulianDay = CalendarUtils.getJulianDay(calendar)
            val highLight = todayJulianDay == eventJulianDay || todayJulianDay == eventJulianDay - 1
            view.showTraffic("", highLight)
        }
    }

    /**
     * An empty target name calls showSetCityPrompt instead of searching.
     */
    fun queryWeather(tripInfo: AnalyticalEvent) {
        // Weather is looked up for a flight's arrival place, a train's end station or a hotel's
        // city; other event types do nothing.
        if (tripInfo is PlaneTicketEvent) {
            val cityName = tripInfo.arrivalPlace
            if (!TextUtils.isEmpty(cityName)) {
                dataManager.searchCity(cityName)
            } else {
                view.showSetCityPrompt()
            }
        } else if (tripInfo is TrainTicketEvent) {
            val stationName = tripInfo.trainEndPlace
            if (!TextUtils.isEmpty(stationName)) {
                dataManager.searchCity(stationName)
            } else {
                view.showSetCityPrompt()
            }
        } else if (tripInfo is HotelDetails) {
            val cityName = tripInfo.city
            if (!TextUtils.isEmpty(cityName)) {
                dataManager.searchCity(cityName)
            } else {
                view.showSetCityPrompt()
            }
        }
    }

    private fun showAirlineIcon(tripInfo: AnalyticalEvent) {
        if (tripInfo is PlaneTicketEvent) {
            val flightId = tripInfo.flightId
            if (!TextUtils.isEmpty(flightId)) {
                try {
                    // The first two characters of the flight number are the airline code
                    val id = flightId!!.substring(0, 2)
                    val info = AirlineManager.getInstance(context).queryAirlineSync(id)
                    if (info != null && !TextUtils.isEmpty(info.icon)) {
                        view.showAirlineIcon(info.icon)
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun reloadIfNeeded(event: AnalyticalEvent) {
        // These two types need their linked message, so reloadData queries it in mode 0.
        if (event is CreditCardEvent || event is HealthCheckEvent) {
            reloadData()
        }
    }

    /**
     * Called by both report listener methods and the catch in onSmsLoaded; it hides the loading
     * shown before reporting.
     */
    private fun showFeedbackStatus(result: Boolean, stringId: Int) {
        view.hideLoading()
        if (result) {
            val values = ContentValues()
            // Marks the event as a mistake. updateEvent then updates and re-queries it, so the
            // view reflects the flag.
            values.put("data1", "is_mistake")
            updateEvent(values)
        } else {
            // A failed report restores the disclaimer and leaves the event unflagged.
            view.showDisclaimer()
        }
        view.showToast(stringId)
    }

    companion object {
        /**
         * The traffic status that onTrafficResult treats as a successful route query.
         */
        private const val STATUS_OK = 0
    }

}
