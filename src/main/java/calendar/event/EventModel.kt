/*
 * Holds one calendar event row read through the platform CalendarContract columns and compares
 * events by those columns. fromCursor fills the model from the first row of a query cursor, closes
 * the cursor and sets isHave when a row was copied. equals and hashCode are written by hand in
 * place of the data-class versions. They use exactly the fields fromCursor fills, so the reminder
 * and attendee lists, endMillis, numOfAttendees, eventOrganizerDisplayName and isHave never affect
 * equality.
 */
package calendar.event

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.provider.CalendarContract
import app.reminder.model.CursorModel
import app.util2.Logger

/**
 * Every property has a default, so an empty EventModel() can be created and then filled by
 * fromCursor. calendarAccessLevel starts at contributor level and hasAlarm starts at true until a
 * row overwrites them. Properties that no cursor column feeds keep whatever callers assign.
 */
data class EventModel(
    var eventId: Long = 0,
    var title: String? = null,
    var rrule: String? = null,
    var isAllDay: Boolean = false,
    var calendarId: Long = 0,
    var startMillis: Long = 0,
    var syncId: String? = null,
    var timeZone: String? = null,
    var description: String? = null,
    var eventLocation: String? = null,
    var calendarAccessLevel: Int = CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
    var calendarColor: Int = 0,
    var eventColor: Int = 0,
    var hasAttendeeData: Boolean = false,
    var organizer: String? = null,
    var hasAlarm: Boolean = true,
    var maxReminders: Int = 0,
    var allowedReminders: String? = null,
    var customAppPackage: String? = null,
    var customAppUri: String? = null,
    var dtend: Long = 0,// 结束时间
    var duration: String? = null,
    var originalSyncId: String? = null,
    var endMillis: Long = 0,
    var originalReminders: ArrayList<EventAttendees.Reminder2> = ArrayList(),
    var reminderTemp: ArrayList<Int> = ArrayList(),
    var acceptedAttendees: ArrayList<EventAttendees.Attendee2> = ArrayList(),
    var abnegatorAttendees: ArrayList<EventAttendees.Attendee2> = ArrayList(),
    var tentativeAttendees: ArrayList<EventAttendees.Attendee2> = ArrayList(),
    var noResponseAttendees: ArrayList<EventAttendees.Attendee2> = ArrayList(),
    var numOfAttendees: Int = 0,
    var eventOrganizerDisplayName: String? = null,
    var isHave: Boolean = false

) : CursorModel<EventModel> {

    /**
     * Changes and returns this same instance rather than a new one. A null cursor returns the
     * model unchanged and closes nothing. Otherwise the cursor is closed whether or not it had a
     * row, so callers must not reuse it. Columns are looked up by name, so the query projection
     * has to include every column read below.
     */
    @SuppressLint("Range")
    override fun fromCursor(cursor: Cursor?): EventModel {

        cursor ?: return this


        // Only the first row is read, and any later rows are ignored.
        if (cursor.moveToFirst()) {
            eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID))
            title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
            rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE))
            // Integer flag columns become booleans here, and any non-zero value counts as true.
            isAllDay =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) != 0
            calendarId =
                cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID))
            startMillis = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART))
            syncId =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events._SYNC_ID))
            timeZone =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE))
            description =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
            eventLocation =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION))
            calendarAccessLevel =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ACCESS_LEVEL))
            calendarColor =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_COLOR))
            eventColor =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.EVENT_COLOR))
            hasAttendeeData =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.HAS_ATTENDEE_DATA)) != 0
            organizer =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORGANIZER))
            // Unlike the other flags, only exactly 1 sets hasAlarm. 0 or any other number clears
            // it and overwrites the true default.
            hasAlarm =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.HAS_ALARM)) == 1
            maxReminders =
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.MAX_REMINDERS))
            allowedReminders =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ALLOWED_REMINDERS))
            customAppPackage =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_PACKAGE))
            customAppUri =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.CUSTOM_APP_URI))
            dtend =
                cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND))
            duration =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION))
            originalSyncId =
                cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORIGINAL_SYNC_ID))

            // Set only when a row was actually copied, so a loaded event can be told apart from a
            // model that kept its defaults.
            isHave = true
        }

        cursor.close()

        return this
    }

    override fun toContentValues(): ContentValues {
        val values = ContentValues()



        return values
    }

    /**
     * Two different instances are equal only when all cursor-backed fields match and this instance
     * is a saved event (eventId > 0) with a non-empty title. Null and other types give false. The
     * same instance is always equal to itself, even when it is unsaved. Example: two unsaved
     * models that both have eventId 0 and identical fields compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other != null && other is EventModel) {
            val equal = if (other.eventId == eventId &&
                (other.title == title &&
                        other.rrule == rrule &&
                        other.isAllDay == isAllDay &&
                        other.calendarId == calendarId &&
                        other.startMillis == startMillis &&
                        other.syncId == syncId &&
                        other.timeZone == timeZone &&
                        other.description == description &&
                        other.eventLocation == eventLocation &&
                        other.calendarAccessLevel == calendarAccessLevel &&
                        other.calendarColor == calendarColor &&
                        other.eventColor == eventColor &&
                        other.hasAttendeeData == hasAttendeeData &&
                        other.organizer == organizer &&
                        other.hasAlarm == hasAlarm &&
                        other.maxReminders == maxReminders &&
                        other.allowedReminders == allowedReminders &&
                        other.customAppPackage == customAppPackage &&
                        other.customAppUri == customAppUri &&
                        other.dtend == dtend &&
                        other.duration == duration &&
                        other.originalSyncId == originalSyncId)
            ) {
                true
            } else {
                false
            }

            // The field comparison is logged before the saved-event check decides whether that
            // result is returned.
            Logger.printLog("equals:$equal")

            // 只有已保存且有标题的事件才可能相等
            if (eventId > 0 && !title.isNullOrEmpty()) {
                return equal
            }

            // Reached when this event has no positive id or has an empty title, and also for an
            // unequal comparison. The id and title are logged, and the method falls through to
            // false whatever the field result was.
            Logger.printLog("equals:id:$eventId title:$title")
        }

        return false
    }

    /**
     * Mixes the fields equals compares, in the same order, using the multiply-by-31 step, with
     * null fields adding 0. As a result, models that equals accepts always hash alike. Int
     * overflow wraps silently, which only spreads the values. Example: eventId 1 gives 1 after the
     * first step, and each later step multiplies by 31 before adding that field's hash.
     */
    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (rrule?.hashCode() ?: 0)
        result = 31 * result + isAllDay.hashCode()
        result = 31 * result + calendarId.hashCode()
        result = 31 * result + startMillis.hashCode()
        result = 31 * result + (syncId?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (eventLocation?.hashCode() ?: 0)
        result = 31 * result + calendarAccessLevel
        result = 31 * result + calendarColor
        result = 31 * result + eventColor
        result = 31 * result + hasAttendeeData.hashCode()
        result = 31 * result + (organizer?.hashCode() ?: 0)
        result = 31 * result + hasAlarm.hashCode()
        result = 31 * result + maxReminders
        result = 31 * result + (allowedReminders?.hashCode() ?: 0)
        result = 31 * result + (customAppPackage?.hashCode() ?: 0)
        result = 31 * result + (customAppUri?.hashCode() ?: 0)
        result = 31 * result + dtend.hashCode()
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (originalSyncId?.hashCode() ?: 0)
        return result
    }


}
