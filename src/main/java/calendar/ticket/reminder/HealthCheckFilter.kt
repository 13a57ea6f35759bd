/*
 * Turns a health check record into reminder columns and finds a stored reminder for the same
 * check. parseValues reads the JSON in data2 and stores the agent and address as the from and to
 * locations. It requires a start date-time and fills the start, alarm and title columns.
 * queryExisting matches a reminder row on the start time and agent that parseValues wrote.
 * computeStartMillis places a start time that has no year in a year near now and keeps its parsed
 * time of day.
 */
package calendar.ticket.reminder

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import app.util2.Logger

import com.syteza.calendar.provider.DateStringParser

import reminder.event.AnalyticalEvent
import reminder.event.HealthCheckEvent

import org.json.JSONException
import org.json.JSONObject

import java.util.Calendar
import java.util.Date

internal class HealthCheckFilter : EventFilter() {

    /**
     * Returns the one reminder row with the same StartDate and from_location. It returns null when
     * there is no match, when there are several, or when an error is thrown. The address is not
     * part of the match.
     */
    override fun queryExisting(database: SQLiteDatabase?, values: ContentValues?): AnalyticalEvent? {
        val selection = ("StartDate" + "=" + "?"
                + " AND " + "from_location" + "=" + "?")
        val startDate = values!!.getAsLong("StartDate")
        val agent = values.getAsString("from_location")

        val selectionArgs = arrayOf(startDate.toString(), agent.toString())
        var event: HealthCheckEvent? = null
        var c: Cursor? = null
        try {
            c = database!!.query("reminder", null, selection, selectionArgs, null, null, null)

            if (c != null) {
                if (c.count > 0) {
                    // Several matches are treated as ambiguous and give null.
                    if (c.count == 1) {
                        event = HealthCheckEvent.parseFirst(c)
                    } else {
                        Logger.logError(TAG, "yykkmm find more than one matched train event, " + "this should never happen, throw away")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            c?.close()
        }

        return event
    }

    /**
     * The agent and address are optional and are stored as empty strings when absent. Only a
     * missing or unparsable start date-time makes this return false, and by then both locations
     * are already written into values.
     */
    override fun parseValues(values: ContentValues?): Boolean {
        if (!values!!.containsKey("data2")) {
            return false
        }

        val jsonStr = values.getAsString("data2")
        var actualAttributes: JSONObject
        try {
            actualAttributes = JSONObject(jsonStr)
            // data is a JSON string nested inside the outer JSON, so it is parsed again.
            actualAttributes = JSONObject(actualAttributes.getString("data"))

            val hcAgent = actualAttributes.optString("hc_agent")
            values.put("from_location", if (TextUtils.isEmpty(hcAgent)) "" else hcAgent)

            val hcAddress = actualAttributes.optString("hc_address")
            values.put("to_location", if (TextUtils.isEmpty(hcAddress)) "" else hcAddress)

            val hcStartDateTime = actualAttributes.optString("hc_start_date_time")
            if (TextUtils.isEmpty(hcStartDateTime)) {
                Logger.logError(TAG, "yykkmm no startTime")
                return false
            }

            // The date-time parser is used because the check has a time of day, which
            // computeStartMillis keeps.
            val date = DateStringParser.parseDateTime(hcStartDateTime)
            if (date == null) {
                Logger.logError(TAG, "yykkmm time parse failed, startTime:" + hcStartDateTime)
                return false
            }

            val startDate = computeStartMillis(date)
            values.put("StartDate", startDate)
            values.put("type", 10)
            values.put("HasAlarm", 1)
            values.put("alarm_time", 9)
            values.put("card_reminders", 3)
            values.put("alarm_type", 0)
            // The title is the agent alone, or empty when there is no agent.
            var title: String
            if (TextUtils.isEmpty(hcAgent)) {
                title = ""
            } else {
                title = "$hcAgent"
            }
            values.put("Title", title)
            return true
        } catch (e: JSONException) {
            Logger.logError(TAG, "yykkmm json failed:" + jsonStr)
            e.printStackTrace()
            return false
        }

    }

    companion object {

        private const val TAG = "HealthCheckFilter"

        /**
         * Works like the credit card due day, but with a 60 day window and no override of hour and
         * minute. With now at March 1 of year Y: April 10 stays in Y because it is 40 days ahead.
         * October 1 goes to Y-1. February 1 is past, and February 1 of Y+1 is 337 days ahead, so
         * it stays in Y.
         */
        private fun computeStartMillis(date: Date): Long {
            val millis = date.time
            val currentTime = Calendar.getInstance()
            val currentMillis = currentTime.timeInMillis
            val currentYear = currentTime.get(Calendar.YEAR)

            currentTime.timeInMillis = millis

            // A start time parsed without a year is moved into a year near the current one
            if (currentTime.get(Calendar.YEAR) <= 1970) {
                currentTime.set(Calendar.YEAR, currentYear)
                if (currentTime.timeInMillis > currentMillis) {
                    // 60 days in milliseconds is 5,184,000,000, which is computed as a Long to
                    // avoid Int overflow.
                    if (currentTime.timeInMillis - currentMillis > 1000L * 3600 * 24 * 60) {
                        currentTime.set(Calendar.YEAR, currentYear - 1)
                    } else {
                        currentTime.set(Calendar.YEAR, currentYear)
                    }
                } else {
                    currentTime.set(Calendar.YEAR, currentYear + 1)
                    if (currentTime.timeInMillis - currentMillis > 1000L * 3600 * 24 * 60) {
                        currentTime.set(Calendar.YEAR, currentYear)
                    } else {
                        currentTime.set(Calendar.YEAR, currentYear + 1)
                    }
                }
            }

            // Only seconds and milliseconds are cleared, so StartDate keeps the parsed hour and
            // minute, and repeats of the same check compare equal in queryExisting.
            currentTime.set(Calendar.SECOND, 0)
            currentTime.set(Calendar.MILLISECOND, 0)

            return currentTime.timeInMillis
        }
    }
}
