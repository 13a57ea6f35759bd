/*
 * Represents a stored plane ticket reminder built from a reminder table row and orders such
 * reminders by how close they are to now. parseAll walks a cursor and calls parseRow for each row.
 * parseRow copies columns into fields and parses the data2 JSON into the inherited data. The
 * attribute getters then read named fields of that data through getAttribute. Rows whose JSON
 * fails to parse are dropped rather than failing the whole cursor.
 */
package reminder.event

import android.database.Cursor
import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

class PlaneTicketEvent : AnalyticalEvent(), Comparable<PlaneTicketEvent> {

    var flightId: String? = null
    var startDate: Long = 0
    var fromLocation: String? = null
    var skipCount: Int = 0
    var dataCheckList: String? = null
    var alarmTime: Int = 0

    val passenger: String
        get() = getAttribute("passenger")

    val seatNumber: String
        get() = getAttribute("seat_number")

    val airline: String
        get() = getAttribute("airline")

    val boardingGate: String
        get() = getAttribute("boarding_gate")

    val checkInOffice: String
        get() = getAttribute("check_in_office")

    val departureAirport: String
        get() = getAttribute("departure_airport")

    val arrivalAirport: String
        get() = getAttribute("arrival_airport")

    val arrivalTime: String
        get() = getAttribute("arrival_time")

    val arrivalPlace: String
        get() = getAttribute("arrival_place")

    companion object {

        // Returns null for a null or empty cursor; otherwise it returns a list of every row that
        // parsed. Rewinding to -1 first makes the loop start at the first row, whatever position
        // the cursor was left at.
        fun parseAll(cursor: Cursor?): List<PlaneTicketEvent>? {
            if (cursor == null || cursor.count == 0) {
                return null
            }

            val events = ArrayList<PlaneTicketEvent>()
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                val event = parseRow(cursor)
                if (event != null) {
                    events.add(event)
                }
            }

            return events
        }

        @JvmStatic
        fun parseRow(cursor: Cursor): PlaneTicketEvent? {
            val idIdx = cursor.getColumnIndex("_id")
            val startIdx = cursor.getColumnIndex("StartDate")
            val locationIdx = cursor.getColumnIndex("from_location")
            val flightIdIdx = cursor.getColumnIndex("flight_id")
            val dataJSONIdx = cursor.getColumnIndex("data2")
            val alarmIdx = cursor.getColumnIndex("alarm_time")
            val hasAlarmIdx = cursor.getColumnIndex("HasAlarm")
            val smsIdColIdx = cursor.getColumnIndex("sms_id")
            val isMistakeColIdx = cursor.getColumnIndex("data1")
            val skipColIdx = cursor.getColumnIndex("SkipCount")

            val event = PlaneTicketEvent()
            event.id = cursor.getLong(idIdx)
            event.startDate = cursor.getLong(startIdx)
            event.fromLocation = cursor.getString(locationIdx)
            event.flightId = cursor.getString(flightIdIdx)
            event.alarmTime = cursor.getInt(alarmIdx)
            event.setHasAlarm(cursor.getInt(hasAlarmIdx))
            event.smsId = cursor.getLong(smsIdColIdx)
            event.setIsMistake(TextUtils.equals("is_mistake", cursor.getString(isMistakeColIdx)))
            event.skipCount = cursor.getInt(skipColIdx)
            val dataBlob = cursor.getString(dataJSONIdx)
            event.rawJson = dataBlob

            try {
                val jsonRoot = JSONObject(dataBlob)
                event.setDataSource(jsonRoot.optString("data_source"))
                event.setDataGenerateTime(jsonRoot.optLong("data_generate_time"))
                // data holds nested JSON as a string and is parsed again before sParser turns it
                // into the event's attributes.
                val dataText = jsonRoot.getString("data")
                val dataJson = JSONObject(dataText)
                event.setData(sParser.parse(dataJson))
                event.dataCheckList = jsonRoot.optString("data_check_list")
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }

            return event
        }
    }

    // Upcoming events sort before past ones, then by distance from now
    override fun compareTo(other: PlaneTicketEvent): Int {
        // Now is read afresh on each call, and an event exactly at now counts as upcoming. Example
        // with now at 1000: 1200 sorts before 1500, both sort before the past 900, and 900 sorts
        // before 500, so past events run from most recent to oldest.
        val currentTime = System.currentTimeMillis();
        val isBefore1 = startDate < currentTime;
        val isBefore2 = other.startDate < currentTime;

        if (isBefore1 && !isBefore2) {
            return 1;
        } else if (!isBefore1 && isBefore2) {
            return -1;
        } else {
            var differEvent1 = Math.abs(startDate - currentTime)
            var differEvent2 = Math.abs(other.startDate - currentTime)

            return if (differEvent1 > differEvent2) {
                1;
            } else if (differEvent1 < differEvent2) {
                -1;
            } else {
                0;
            }
        }
    }
}
