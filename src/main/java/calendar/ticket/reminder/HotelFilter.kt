/*
 * Accepts a hotel booking payload only when it has a hotel name and a check-in time that can be
 * parsed, and rewrites the same ContentValues into reminder columns marked type 11. queryExisting
 * then looks up a stored reminder row with the same type, StartDate and Title, so it depends on
 * the columns parseValues wrote. It returns the first match, or null when no row matches.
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
import reminder.event.HotelDetails

/**
 * Turns a hotel booking payload into reminder columns in place (type 11, alarm an hour before
 * 09:00 of the check-in day), then finds the booking already stored for the same hotel and day.
 */
class HotelFilter : EventFilter() {
    /**
     * The values must not be null; when data2 is missing this returns false and leaves the values
     * unchanged.
     */
    override fun parseValues(values: ContentValues?): Boolean {
        if (!values!!.containsKey("data2")) {
            return false
        }
        val data2 = values.getAsString("data2")
        try {
            // data2 is a JSON object whose data field is itself a JSON string, so it is parsed a
            // second time to reach the hotel fields. A missing data field throws JSONException,
            // which is caught below.
            val hotel = JSONObject(JSONObject(data2).getString("data"))
            val name = hotel.optString("hotel_hotel_name")
            // optString returns an empty string for a missing key, so a name that is absent is
            // also rejected here.
            if (TextUtils.isEmpty(name)) {
                Logger.e(TAG, "yykkmm no hotel name")
                return false
            }
            val checkIn = DateStringParser.parseDateOrTime(hotel.optString("hotel_start_time"))
            if (checkIn == null) {
                Logger.e(TAG, "yykkmm no check-in time")
                return false
            }
            values.put("StartDate", PlaneTicketFilter.toReminderTime(checkIn))
            values.put("from_location", name)
            values.put("to_location", hotel.optString("hotel_address"))
            values.put("type", 11)
            values.put("HasAlarm", 1)
            values.put("alarm_time", 9)
            values.put("alarm_type", 0)
            values.put("Title", name)
        } catch (e: JSONException) {
            Logger.e(TAG, "yykkmm json failed:" + data2)
            return false
        }
        return true
    }

    override fun queryExisting(database: SQLiteDatabase?, values: ContentValues?): AnalyticalEvent? {
        // The two placeholders bind in order: StartDate as its decimal string, then Title.
        val cursor = database!!.query("reminder", null, "type=11 AND StartDate=? AND Title=?",
                arrayOf(values!!.getAsLong("StartDate").toString(), values.getAsString("Title")),
                null, null, null)
        // use closes the cursor after the first row is read, and also when no row matches.
        cursor.use {
            return if (it.moveToFirst()) HotelDetails.fromCursor(it) else null
        }
    }

    companion object {
        private const val TAG = "HotelFilter"
    }
}
