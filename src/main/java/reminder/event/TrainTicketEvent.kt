/*
 * Represents a stored train ticket reminder built from a reminder table row and orders such
 * reminders by nearness to now. parseAll walks a cursor and calls parseRow for each row. parseRow
 * copies columns, including both locations, into fields and parses the data2 JSON into the
 * inherited data that the attribute getters read. parseFirst builds on parseAll to return a single
 * event. Rows whose JSON fails to parse are dropped rather than failing the whole cursor.
 */
package reminder.event

import android.database.Cursor
import android.text.TextUtils

import org.json.JSONException
import org.json.JSONObject

class TrainTicketEvent : AnalyticalEvent(), Comparable<TrainTicketEvent> {

    var flightId: String? = null
    var startDate: Long = 0
    var toLocation: String? = null
    var fromLocation: String? = null
    var skipCount: Int = 0
    var dataCheckList: String? = null
    var alarmTime: Int = 0

    val trainCarriage: String
        get() = getAttribute("train_carriage")

    val trainEndPlace: String
        get() = getAttribute("train_end_place")

    val trainSeat: String
        get() = getAttribute("train_seat")

    val trainStartPlace: String
        get() = getAttribute("train_start_place")

    val trainTicketCheck: String
        get() = getAttribute("train_ticket_check")

    companion object {

        // Returns an event only when exactly one row parsed. The count is taken after failed rows
        // are dropped, so two rows where one has bad JSON still return the good one, while two
        // valid rows give null.
        fun parseFirst(cursor: Cursor?): TrainTicketEvent? {
            val events = parseAll(cursor)
            if (events != null && events.size == 1) {
                return events[0]
            }
            return null
        }

        // Returns null for a null or empty cursor. Otherwise it moves before the first row so that
        // all rows are read whatever the cursor's previous position, and keeps every row that
        // parseRow returns.
        fun parseAll(cursor: Cursor?): List<TrainTicketEvent>? {
            if (cursor == null || cursor.count == 0) {
                return null
            }

            val events = ArrayList<TrainTicketEvent>()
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
        fun parseRow(cursor: Cursor): TrainTicketEvent? {
            val idIdx = cursor.getColumnIndex("_id")
            val startIdx = cursor.getColumnIndex("StartDate")
            val toLocationIdx = cursor.getColumnIndex("to_location")
            val fromLocationIdx = cursor.getColumnIndex("from_location")
            val flightIdIdx = cursor.getColumnIndex("flight_id")
            val dataJSONIdx = cursor.getColumnIndex("data2")
            val alarmIdx = cursor.getColumnIndex("alarm_time")
            val hasAlarmIdx = cursor.getColumnIndex("HasAlarm")
            val smsIdColIdx = cursor.getColumnIndex("sms_id")
            val isMistakeColIdx = cursor.getColumnIndex("data1")
            val skipColIdx = cursor.getColumnIndex("SkipCount")

            val event = TrainTicketEvent()
            event.id = cursor.getLong(idIdx)
            event.startDate = cursor.getLong(startIdx)
            event.toLocation = cursor.getString(toLocationIdx)
            event.flightId = cursor.getString(flightIdIdx)
            event.alarmTime = cursor.getInt(alarmIdx)
            event.setHasAlarm(cursor.getInt(hasAlarmIdx))
            event.smsId = cursor.getLong(smsIdColIdx)
            event.fromLocation = cursor.getString(fromLocationIdx)
            event.setIsMistake(TextUtils.equals("is_mistake", cursor.getString(isMistakeColIdx)))
            event.skipCount = cursor.getInt(skipColIdx)
            val dataBlob = cursor.getString(dataJSONIdx)
            event.rawJson = dataBlob
            try {
                val jsonRoot = JSONObject(dataBlob)
                event.setDataSource(jsonRoot.optString("data_source"))
                event.setDataGenerateTime(jsonRoot.optLong("data_generate_time"))
                // The data field is JSON stored as a string and is parsed once more before sParser
                // converts it into attributes.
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
    override fun compareTo(other: TrainTicketEvent): Int {
        // Orders the same way as plane tickets: with now at 1000, 1200 comes before 1500, then the
        // past 900 before 500. An event exactly at now counts as upcoming, and now is read afresh
        // on each call.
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
            } else if (differEvent1 == differEvent2) {
                 0;
            } else {
                 -1;
            }
        }
    }
}
