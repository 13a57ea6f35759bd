/*
 * Turns a credit card bill record into reminder columns and finds a stored reminder that
 * duplicates it. parseValues reads the JSON in data2. It requires an account, a bank, a bill
 * amount and a due day, and writes the location, start time, alarm and title columns back into the
 * same ContentValues. queryExisting then matches a reminder table row on the start time, account
 * and bank that parseValues wrote. computeDueMillis places a due day that has no year in a year
 * near now and takes the time of day from preferences.
 */
package calendar.ticket.reminder

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import app.util2.Logger

import com.syteza.calendar.R
import com.syteza.calendar.provider.DateStringParser
import com.syteza.calendar.utils.CalendarUtils

import reminder.event.AnalyticalEvent
import reminder.event.CreditCardEvent

import org.json.JSONException
import org.json.JSONObject

import java.util.Calendar
import java.util.Date

/**
 * The context supplies the reminder hour and minute preferences and the localized label used in
 * the title.
 */
internal class CreditCardFilter(private val mContext: Context?) : EventFilter() {

    /**
     * Returns the one reminder row whose StartDate, to_location and from_location equal those in
     * values. It returns null when there is no match, when there are several, or when the query
     * throws. values is expected to already hold these keys, as parseValues leaves them.
     */
    override fun queryExisting(database: SQLiteDatabase?, values: ContentValues?): AnalyticalEvent? {
        val selection = ("StartDate" + "=" + "?"
                + " AND " + "to_location" + "=" + "?"
                + " AND " + "from_location" + "=" + "?")
        val startDate = values!!.getAsLong("StartDate")
        val account = values.getAsString("to_location")
        val bank = values.getAsString("from_location")

        val selectionArgs = arrayOf(startDate.toString(), account.toString(), bank)
        var event: CreditCardEvent? = null
        var c: Cursor? = null
        try {
            c = database!!.query("reminder", null, selection, selectionArgs, null, null, null)

            if (c != null) {
                if (c.count > 0) {
                    // Several matches are treated as ambiguous, so null is returned rather than
                    // picking one of them.
                    if (c.count == 1) {
                        event = CreditCardEvent.parseFirst(c)
                    } else {
                        Logger.logError(TAG, "yykkmm find more than one matched credit card event, " + "this should never happen, throw away")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the cursor on every path, including a query that throws.
            c?.close()
        }

        return event
    }

    /**
     * Returns true only when every required field is present and the due day parses. On a false
     * return, values may already hold to_location or from_location written by earlier steps.
     */
    override fun parseValues(values: ContentValues?): Boolean {
        if (!values!!.containsKey("data2")) {
            return false
        }

        val jsonStr = values.getAsString("data2")
        var actualAttributes: JSONObject
        try {
            actualAttributes = JSONObject(jsonStr)
            // The data field holds JSON as a string, so it is read as text and parsed a second
            // time.
            actualAttributes = JSONObject(actualAttributes.getString("data"))
            val account = actualAttributes.optString("account")
            if (TextUtils.isEmpty(account)) {
                Logger.logError(TAG, "yykkmm no account")
                return false
            }

            values.put("to_location", account)
            val bank = actualAttributes.optString("bank")
            if (TextUtils.isEmpty(bank)) {
                Logger.logError(TAG, "yykkmm no bank")
                return false
            }

            values.put("from_location", bank)
            // The bill amount must be non-empty for the record to be accepted.
            val billMoney = actualAttributes.optString("bill_money")
            if (TextUtils.isEmpty(billMoney)) {
                Logger.logError(TAG, "yykkmm no billMoney")
                return false
            }

            val dueDay = actualAttributes.optString("due_day")
            if (TextUtils.isEmpty(dueDay)) {
                Logger.logError(TAG, "yykkmm no dueDay")
                return false
            }

            val date = DateStringParser.parseDate(dueDay)
            if (date == null) {
                Logger.logError(TAG, "yykkmm time parse failed, due day:" + dueDay)
                return false
            }

            val startDate = computeDueMillis(date)
            values.put("StartDate", startDate)
            values.put("type", 8)
            values.put("HasAlarm", 1)
            values.put("alarm_time", 0)
            values.put("card_reminders", 5)
            values.put("alarm_type", 0)
            // The title joins the bank, a space, the localized label, a full-width colon and the
            // account.
            values.put("Title",
                    bank + " " + mContext?.getString(R.string.analytical_account) + "：" + account)

            return true
        } catch (e: JSONException) {
            Logger.logError(TAG, "yykkmm json failed:" + jsonStr)
            e.printStackTrace()
            return false
        }

    }

    /**
     * Returns the due time in milliseconds. Example with now at June 15 of year Y: July 1 stays in
     * Y because it is 16 days ahead. December 1 is 169 days ahead, so it goes to Y-1. June 1 is
     * already past, and June 1 of Y+1 is more than 30 days ahead, so it stays in Y. With now at
     * December 20, January 5 becomes January 5 of Y+1.
     */
    private fun computeDueMillis(date: Date): Long {
        val millis = date.time
        val currentTime = Calendar.getInstance()
        val currentMillis = currentTime.timeInMillis
        val currentYear = currentTime.get(Calendar.YEAR)

        currentTime.timeInMillis = millis

        // A due day parsed without a year is moved into a year near the current one
        if (currentTime.get(Calendar.YEAR) <= 1970) {
            currentTime.set(Calendar.YEAR, currentYear)
            if (currentTime.timeInMillis > currentMillis) {
                // 30 days in milliseconds is 2,592,000,000, which is computed as a Long so it
                // cannot overflow Int.
                if (currentTime.timeInMillis - currentMillis > 1000L * 3600 * 24 * 30) {
                    currentTime.set(Calendar.YEAR, currentYear - 1)
                } else {
                    currentTime.set(Calendar.YEAR, currentYear)
                }
            } else {
                currentTime.set(Calendar.YEAR, currentYear + 1)
                if (currentTime.timeInMillis - currentMillis > 1000L * 3600 * 24 * 30) {
                    currentTime.set(Calendar.YEAR, currentYear)
                } else {
                    currentTime.set(Calendar.YEAR, currentYear + 1)
                }
            }
        }

        // The time of day comes from the birthday reminder preferences, 10:00 by default. Seconds
        // and milliseconds are zeroed so the same due day always gives the same StartDate, which
        // queryExisting matches on.
        val hour = CalendarUtils.getIntPref(mContext,
                "default_birthday_remind_hour", 10)
        val minutes = CalendarUtils.getIntPref(mContext,
                "default_birthday_remind_min", 0)
        currentTime.set(Calendar.HOUR_OF_DAY, hour)
        currentTime.set(Calendar.MINUTE, minutes)
        currentTime.set(Calendar.SECOND, 0)
        currentTime.set(Calendar.MILLISECOND, 0)

        return currentTime.timeInMillis
    }

    companion object {
        private const val TAG = "CreditCardFilter"
    }

}
