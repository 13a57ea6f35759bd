/*
 * Builds a health-check record from one row of the reminder cursor: parseFirst moves to the first
 * row and hands it to fromCursor, which copies the plain columns into the fields and then lets
 * CreditCardEvent.readData fill the JSON parts from data2. A null or empty cursor, or a data2 that
 * fails to parse, yields null.
 */
package reminder.event

import android.database.Cursor

/**
 * A health-check row (type 10): StartDate is the check time, from_location the agent (also the
 * title), to_location the address, alarm_time the lead-time code.
 */
class HealthCheckEvent : AnalyticalEvent() {

    var checkTime: Long = 0
    var title: String? = null
    var location: String? = null
    var alarmTime: Int = 0

    /** The attribute of the check's data under key, or "". */
    fun getDetail(key: String): String {
        return getAttribute(key)
    }

    companion object {

        @JvmStatic
        fun parseFirst(cursor: Cursor?): HealthCheckEvent? {
            if (cursor == null || !cursor.moveToFirst()) {
                return null
            }
            return fromCursor(cursor)
        }

        @JvmStatic
        fun fromCursor(cursor: Cursor): HealthCheckEvent? {
            val event = HealthCheckEvent()
            // If any of these named columns is missing from the cursor, getColumnIndexOrThrow
            // throws IllegalArgumentException rather than returning null.
            event.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
            event.checkTime = cursor.getLong(cursor.getColumnIndexOrThrow("StartDate"))
            event.title = cursor.getString(cursor.getColumnIndexOrThrow("Title"))
            event.location = cursor.getString(cursor.getColumnIndexOrThrow("to_location"))
            event.alarmTime = cursor.getInt(cursor.getColumnIndexOrThrow("alarm_time"))
            event.setHasAlarm(cursor.getInt(cursor.getColumnIndexOrThrow("HasAlarm")))
            event.smsId = cursor.getLong(cursor.getColumnIndexOrThrow("sms_id"))
            // Only a data1 of exactly is_mistake marks the row; null or any other text gives
            // false.
            event.setIsMistake("is_mistake" == cursor.getString(cursor.getColumnIndexOrThrow("data1")))
            return if (CreditCardEvent.readData(event, cursor.getString(cursor.getColumnIndexOrThrow("data2")))) event else null
        }
    }
}
