/*
 * Defines the operations that EventInfoModel carries out, along with the callback interface
 * through which it reports each one. Every request is asynchronous, and its outcome comes back
 * later through one EventModelListener method, with a code of 0 for success and 1 for failure.
 */
package app.analytical

import android.content.ContentValues
import reminder.event.AlarmRecord
import reminder.event.AnalyticalEvent

interface EventModel {
    fun updateEvent(eventId: Long, values: ContentValues?)

    fun loadTraffic(
        departureCity: String?,
        departureAirport: String?,
        travelType: Int,
        requestId: Int
    )

    fun queryEvent(eventId: Long)

    fun querySms(smsId: Long, bundle: Any?)

    fun searchCity(searchString: String?)

    fun deleteEvent(eventId: Long)

    fun onDestroy()

    interface EventModelListener {
        // On success, requestId carries the route result's token; on failure it carries the
        // requestId given to loadTraffic.
        fun onTrafficResult(code: Int, duration: Int, requestId: Int)

        // EventInfoModel always passes -1 as errorCode, and weather is empty on failure.
        fun onWeatherResult(code: Int, weather: String, errorCode: Int)

        fun onEventsLoaded(code: Int, events: AnalyticalEvent?)

        // bundle is the object passed to querySms, returned unchanged.
        fun onSmsLoaded(code: Int, sms: AlarmRecord?, bundle: Any?)

        fun onEventDeleted(code: Int)

        fun onEventQueried(code: Int, events: AnalyticalEvent?)

        fun onEventUpdated(code: Int)
    }
}
