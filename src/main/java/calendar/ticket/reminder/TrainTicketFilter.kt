/*
 * Accepts a train ticket payload only when it has a train number and a departure time that can be
 * parsed, and rewrites the same ContentValues into reminder columns marked type 9. The train
 * number is stored both in flight_id and in Title. queryExisting then finds a stored reminder with
 * the same type, StartDate and flight_id, so it must get values that parseValues accepted.
 */
package calendar.ticket.reminder

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.util2.Logger
import com.syteza.calendar.provider.DateStringParser
import org.json.JSONException
import org.json.JSONObject
import reminder.event.AnalyticalEvent
import reminder.event.TrainTicketEvent

/**
 * Turns a train ticket payload into reminder columns in place (type 9), then finds the reminder
 * already stored for the same train at the same departure.
 */
class TrainTicketFilter : EventFilter() {
    /**
     * The values must not be null; when data2 is missing this returns false before the JSON is
     * parsed.
     */
    override fun parseValues(values: ContentValues?): Boolean {
        if (!values!!.containsKey("data2")) {
            return false
        }
        val data2 = values.getAsString("data2")
        try {
            // data2 holds a data field that is itself a JSON string, so it is parsed twice. A
            // missing data field throws JSONException, and the handler below turns that into
            // false.
            val ticket = JSONObject(JSONObject(data2).getString("data"))
            val trainNumber = ticket.optString("train_number")
            // optString returns an empty string for a missing key, so a train number that is
            // absent fails this check.
            if (TextUtils.isEmpty(trainNumber)) {
                Logger.e(TAG, "yykkmm no train number")
                return false
            }
            values.put("flight_id", trainNumber)
            values.put("from_location", ticket.optString("train_start_place"))
            values.put("to_location", ticket.optString("train_end_place"))
            val startTime = DateStringParser.parseDateTime(ticket.optString("train_departure_time"))
            if (startTime == null) {
                Logger.e(TAG, "yykkmm no departure time")
                return false
            }
            values.put("StartDate", PlaneTicketFilter.toReminderTime(startTime))
            values.put("type", 9)
            values.put("HasAlarm", 1)
            values.put("alarm_time", 11)
            values.put("alarm_type", 0)
            values.put("Title", trainNumber)
            values.put("SkipCount", 1)
        } catch (e: JSONException) {
            Logger.e(TAG, "yykkmm json failed:" + data2)
            return false
        }
        return true
    }

    override fun queryExisting(database: SQLiteDatabase?, values: ContentValues?): AnalyticalEvent? {
        // The placeholders bind StartDate as its decimal string and then the train number that
        // parseValues put in flight_id.
        val cursor = database!!.query("reminder", null, "type=9 AND StartDate=? AND flight_id=?",
                arrayOf(values!!.getAsLong("StartDate").toString(), values.getAsString("flight_id")),
                null, null, null)
        // use closes the cursor once the first match has been read.
        cursor.use {
            return TrainTicketEvent.parseFirst(it)
        }
    }

    companion object {
        private const val TAG = "TrainTicketFilter"
    }
}
