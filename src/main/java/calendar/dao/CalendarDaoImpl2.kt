/*
 * Maps calendar events, with their reminders and attendees, between the Android calendar provider
 * and the Event, Reminder and Attendee objects that EventDao callers work with. A read goes from a
 * provider query to a column-index array for that table, then to a FromCursor loop that builds one
 * object per row. Each event also triggers its own reminder query, its own attendee query and a
 * PrivateDBHelper SID lookup. A write validates the entity, turns it into ContentValues holding
 * only the fields that are set, and writes the event row. It then replaces child rows by deleting
 * every row for the event id and inserting the given ones. With a null Context the resolver is
 * null, so the ?. calls skip their work while insertEvent fails on its !!.
 */
package calendar.dao

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract
import android.provider.CalendarContract.Attendees
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.text.TextUtils
import android.util.Log
import app.util2.Logger
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil
import com.lenovo.leos.cloud.lcp.common.util.LogUtil
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.exception.FieldNotFoundException
import java.util.ArrayList

/**
 * Keeps one ContentResolver and one user name for the object's whole lifetime.
 */
class CalendarDaoImpl2(private val context: Context?) : EventDao {

    /**
     * Null when no Context is given; every provider call below has to cope with that.
     */
    private val resolver: ContentResolver? = context?.contentResolver

    /**
     * Read once at construction and reused for every SID lookup in eventFromCursor.
     */
    private val userName: String = LSFUtil.getUserName()

    /**
     * Loads every reminder row of one event through the platform Reminders.query helper with a
     * null projection, so all columns come back and reminderColumnIndexes can find its four. Any
     * failure is logged and returns null rather than an empty list. The cursor is closed on every
     * path.
     */
    private fun queryReminders(eventId: Long): List<Reminder>? {
        var cursor: Cursor? = null
        return try {
            val reminderCursor = CalendarContract.Reminders.query(resolver, eventId, null)
            cursor = reminderCursor
            remindersFromCursor(reminderCursor)
        } catch (e: java.lang.Exception) {
            LogUtil.e(e)
            null
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Replaces the event's attendee rows: every row with this event id is deleted before the list
     * is inserted again, so an attendee left out of the list is gone afterwards. Requires _id and
     * attendees to be set; updateEvent calls it only with a non-empty list.
     */
    private fun updateAttendees(event: Event?) {
        if (event == null) {
            return
        }
        val id = event._id!!
        deleteAttendees(id)
        insertAttendees(id, event.attendees!!)
    }

    /**
     * Uses the same delete-then-insert replacement for reminders. A null event falls back to id
     * -1, so the delete targets event_id -1 and insertReminders returns at once on the null list.
     */
    private fun updateReminders(event: Event?) {
        val id = event?._id ?: -1L
        deleteReminders(id)
        insertReminders(id, event?.reminders)
    }

    /**
     * Reads one attendee row. projection holds cursor column positions in the order
     * attendeeColumnIndexes builds them, so positions 0 to 6 must stay in step with that array.
     */
    private fun attendeeFromCursor(cursor: Cursor, projection: Array<Int>): Attendee {
        val attendee = Attendee()
        attendee._id = cursor.getLong(projection[0])
        attendee.eventId = cursor.getLong(projection[1])
        attendee.attendeeName = cursor.getString(projection[2])
        attendee.attendeeEmail = cursor.getString(projection[3])
        attendee.attendeeStatus = cursor.getInt(projection[4])
        attendee.attendeeType = cursor.getInt(projection[5])
        attendee.attendeeRelationship = cursor.getInt(projection[6])
        return attendee
    }

    /**
     * Builds one Event from the current row using the positions from eventColumnIndexes. Each call
     * runs two more provider queries and a PrivateDBHelper lookup, so reading N events costs about
     * 2N extra queries while the outer cursor stays open.
     */
    private fun eventFromCursor(cursor: Cursor, projection: Array<Int>): Event {
        val event = Event()
        event._id = cursor.getLong(projection[0])
        event.calendarId = cursor.getLong(projection[1])
        event.title = cursor.getString(projection[2])
        event.eventLocation = cursor.getString(projection[3])
        event.description = cursor.getString(projection[4])
        event.organizer = cursor.getString(projection[5])
        event.eventColor = cursor.getInt(projection[6])
        event.dtStart = cursor.getLong(projection[7])
        // A DTEND of 0 is read as no end time and leaves dtEnd as Event() set it.
        // eventContentValues writes 0 back as a null DTEND, so reading and writing agree.
        if (cursor.getLong(projection[8]) != 0L) {
            event.dtEnd = cursor.getLong(projection[8])
        }
        event.eventTimezone = cursor.getString(projection[9])
        event.eventEndTimezone = cursor.getString(projection[10])
        event.duration = cursor.getString(projection[11])
        event.allDay = cursor.getInt(projection[12])
        event.setrRule(cursor.getString(projection[13]))
        event.setrDate(cursor.getString(projection[14]))
        event.exRule = cursor.getString(projection[15])
        event.exDate = cursor.getString(projection[16])
        event.originalId = cursor.getString(projection[17])
        event.originalSyncId = cursor.getString(projection[18])
        event.originalInstanceTime = cursor.getString(projection[19])
        event.originalAllDay = cursor.getInt(projection[20])
        event.accessLevel = cursor.getInt(projection[21])
        event.availability = cursor.getInt(projection[22])
        event.guestsCanModify = cursor.getInt(projection[23])
        event.guestsCanInviteOthers = cursor.getInt(projection[24])
        event.guestsCanSeeGuests = cursor.getInt(projection[25])
        event.eventStatus = cursor.getInt(projection[26])
        event.hasAttendeeData = cursor.getInt(projection[27])
        // Children are fetched by the row id. A failed child query leaves the list null rather
        // than empty, and updateEvent reads a null list as leaving the stored rows alone.
        event.reminders = queryReminders(event._id!!)
        event.attendees = queryAttendees(event._id!!)
        event.sid = PrivateDBHelper.getEventSID(userName, event._id)
        return event
    }

    /**
     * Reads one reminder row by the four positions from reminderColumnIndexes, in that array's
     * order.
     */
    private fun reminderFromCursor(cursor: Cursor, projection: Array<Int>): Reminder {
        val reminder = Reminder()
        reminder._id = cursor.getLong(projection[0])
        reminder.eventId = cursor.getLong(projection[1])
        reminder.minute = cursor.getInt(projection[2])
        reminder.method = cursor.getInt(projection[3])
        return reminder
    }

    /**
     * Looks up attendee column positions by name. A cursor with fewer than 7 columns gives null,
     * and attendeesFromCursor then returns an empty list after a single moveToNext.
     */
    private fun attendeeColumnIndexes(cursor: Cursor?): Array<Int>? {
        return if (cursor != null && cursor.columnCount >= 7) {
            arrayOf(
                cursor.getColumnIndex(Attendees._ID)!!,
                cursor.getColumnIndex(Attendees.EVENT_ID)!!,
                cursor.getColumnIndex(Attendees.ATTENDEE_NAME)!!,
                cursor.getColumnIndex(Attendees.ATTENDEE_EMAIL)!!,
                cursor.getColumnIndex(Attendees.ATTENDEE_STATUS)!!,
                cursor.getColumnIndex(Attendees.ATTENDEE_TYPE)!!,
                cursor.getColumnIndex(Attendees.ATTENDEE_RELATIONSHIP)!!
            )
        } else {
            null
        }
    }

    /**
     * Does the same for events, with a threshold of 29 columns. eventFromCursor reads this array
     * by position, so a new column must be appended at the end of both.
     */
    private fun eventColumnIndexes(cursor: Cursor?): Array<Int>? {
        return if (cursor != null && cursor.columnCount >= 29) {
            arrayOf(
                cursor.getColumnIndex(Events._ID)!!,
                cursor.getColumnIndex(Events.CALENDAR_ID)!!,
                cursor.getColumnIndex(Events.TITLE)!!,
                cursor.getColumnIndex(Events.EVENT_LOCATION)!!,
                cursor.getColumnIndex(Events.DESCRIPTION)!!,
                cursor.getColumnIndex(Events.ORGANIZER)!!,
                cursor.getColumnIndex(Events.EVENT_COLOR)!!,
                cursor.getColumnIndex(Events.DTSTART)!!,
                cursor.getColumnIndex(Events.DTEND)!!,
                cursor.getColumnIndex(Events.EVENT_TIMEZONE)!!,
                cursor.getColumnIndex(Events.EVENT_END_TIMEZONE)!!,
                cursor.getColumnIndex(Events.DURATION)!!,
                cursor.getColumnIndex(Events.ALL_DAY)!!,
                cursor.getColumnIndex(Events.RRULE)!!,
                cursor.getColumnIndex(Events.RDATE)!!,
                cursor.getColumnIndex(Events.EXRULE)!!,
                cursor.getColumnIndex(Events.EXDATE)!!,
                cursor.getColumnIndex(Events.ORIGINAL_ID)!!,
                cursor.getColumnIndex(Events.ORIGINAL_SYNC_ID)!!,
                cursor.getColumnIndex(Events.ORIGINAL_INSTANCE_TIME)!!,
                cursor.getColumnIndex(Events.ORIGINAL_ALL_DAY)!!,
                cursor.getColumnIndex(Events.ACCESS_LEVEL)!!,
                cursor.getColumnIndex(Events.AVAILABILITY)!!,
                cursor.getColumnIndex(Events.GUESTS_CAN_MODIFY)!!,
                cursor.getColumnIndex(Events.GUESTS_CAN_INVITE_OTHERS)!!,
                cursor.getColumnIndex(Events.GUESTS_CAN_SEE_GUESTS)!!,
                cursor.getColumnIndex(Events.STATUS)!!,
                cursor.getColumnIndex(Events.HAS_ATTENDEE_DATA)!!,
                cursor.getColumnIndex(Events.SELF_ATTENDEE_STATUS)!!
            )
        } else {
            null
        }
    }

    /**
     * Does the same for reminders, with a threshold of 4 columns.
     */
    private fun reminderColumnIndexes(cursor: Cursor?): Array<Int>? {
        return if (cursor != null && cursor.columnCount >= 4) {
            arrayOf(
                cursor.getColumnIndex(Reminders._ID)!!,
                cursor.getColumnIndex(Reminders.EVENT_ID)!!,
                cursor.getColumnIndex(Reminders.MINUTES)!!,
                cursor.getColumnIndex(Reminders.METHOD)!!
            )
        } else null
    }

    /**
     * 校验日历要素
     */
    @Throws(java.lang.Exception::class)
    private fun validateCalendar(entity: Any?) {
        // Checks required calendar fields in a fixed order. The first null field throws
        // FieldNotFoundException naming it, so one call reports only one missing field.
        val calendar = entity as Calendar
        if (calendar.accountName == null) {
            throw FieldNotFoundException("accountName is null!")
        } else if (calendar.accountType == null) {
            throw FieldNotFoundException("AccountType is null")
        } else if (calendar.name == null) {
            throw FieldNotFoundException("Name is null")
        } else if (calendar.displayName == null) {
            throw FieldNotFoundException("displayname is null ")
        } else if (calendar.calendarColor == null) {
            throw FieldNotFoundException("calendarcolor is null")
        } else if (calendar.calendarAccessLevel == null) {
            throw FieldNotFoundException("calendarAccessLevel is null")
        } else if (calendar.ownerAccount == null) {
            throw FieldNotFoundException("ownerAccount is null")
        } else {
            //do nothing
        }
    }

    /**
     * 校验日程的字段
     */
    @Throws(java.lang.Exception::class)
    private fun validateEvent(entity: Any?) {
        // Needs dtStart, eventTimezone and calendarId, then one of two end forms: a one-off event
        // needs dtEnd and a recurring one needs duration. For example, an event with rRule
        // "FREQ=WEEKLY" and duration "PT1H" passes without dtEnd. The same event with no rRule and
        // no dtEnd throws "dtend is null".
        val event = entity as Event
        if (event.dtStart == null) {
            throw FieldNotFoundException("dtstart is null")
        } else if (event.eventTimezone == null) {
            throw FieldNotFoundException("eventTimeZone is null")
        } else if (event.calendarId == null) {
            throw FieldNotFoundException("calendarId is null")
        } else {
            if (event.getrRule() == null) {
                if (event.dtEnd == null) {
                    throw FieldNotFoundException("dtend is null")
                }
            } else {
                if (event.duration == null) {
                    throw FieldNotFoundException("duration is null")
                }
            }
        }
    }

    /**
     * 校验实体的字段
     */
    @Throws(java.lang.Exception::class)
    private fun validateEntity(entity: Any?) {
        // Dispatches on the runtime type. Null or any other type passes with no check, so only
        // Calendar and Event arguments are ever validated.
        val calendar: Calendar? = if (entity is Calendar) entity else null
        if (calendar != null) validateCalendar(calendar)
        else {
            val event: Event? = if (entity is Event) entity else null
            if (event != null) {
                validateEvent(event)
            }
        }
    }

    /**
     * Logs and swallows close failures, so a finally block cannot replace the caller's result or
     * exception.
     */
    private fun closeCursor(cursor: Cursor?) {
        try {
            cursor?.close()
        } catch (e: Exception) {
            LogUtil.w(e)
        }
    }

    /**
     * EVENT_ID is put after the copied fields, so the eventId argument is what gets written, not
     * the attendee's own eventId.
     */
    private fun attendeeValuesForEvent(eventId: Long, attendee: Attendee): ContentValues {
        val contentValues = attendeeContentValues(attendee)
        contentValues.put(Attendees.EVENT_ID, eventId)
        return contentValues
    }

    /**
     * Puts only non-empty strings and non-null numbers, so unset fields are left to the provider's
     * defaults on insert and unchanged on update.
     */
    private fun attendeeContentValues(attendee: Attendee): ContentValues {
        val contentValues = ContentValues()
        if (!TextUtils.isEmpty(attendee.attendeeName)) {
            contentValues.put(Attendees.ATTENDEE_NAME, attendee.attendeeName)
        }
        if (!TextUtils.isEmpty(attendee.attendeeEmail)) {
            contentValues.put(Attendees.ATTENDEE_EMAIL, attendee.attendeeEmail)
        }
        if (attendee.attendeeStatus != null) {
            contentValues.put(Attendees.ATTENDEE_STATUS, attendee.attendeeStatus)
        }
        if (attendee.attendeeType != null) {
            contentValues.put(Attendees.ATTENDEE_TYPE, attendee.attendeeType)
        }
        if (attendee.attendeeRelationship != null) {
            contentValues.put(Attendees.ATTENDEE_RELATIONSHIP, attendee.attendeeRelationship)
        }
        return contentValues
    }

    /**
     * Builds event columns from the fields that are set. A missing field is simply absent from the
     * map, so an update keeps the stored value for it. A null event gives empty values.
     */
    private fun eventContentValues(event: Event?): ContentValues {
        val contentValues = ContentValues()
        if (event == null) {
            return contentValues
        }
        if (event.calendarId != null) {
            contentValues.put(Events.CALENDAR_ID, event.calendarId)
        }
        if (!TextUtils.isEmpty(event.title)) {
            contentValues.put(Events.TITLE, event.title)
        }
        if (!TextUtils.isEmpty(event.eventLocation)) {
            contentValues.put(Events.EVENT_LOCATION, event.eventLocation)
        }
        if (!TextUtils.isEmpty(event.description)) {
            contentValues.put(Events.DESCRIPTION, event.description)
        }
        if (!TextUtils.isEmpty(event.organizer)) {
            contentValues.put(Events.ORGANIZER, event.organizer)
        }
        if (event.eventColor != null) {
            contentValues.put(Events.EVENT_COLOR, event.eventColor)
        }
        if (event.dtStart != null) {
            contentValues.put(Events.DTSTART, event.dtStart)
        }
        // DTEND is the one column always written: null or 0 becomes an explicit null. An update
        // therefore also clears a stored end time, which lets an event become recurring and rely
        // on DURATION, as validateEvent expects.
        if (event.dtEnd == null || event.dtEnd == 0L) {
            contentValues.put(Events.DTEND, null as String?)
        } else {
            contentValues.put(Events.DTEND, event.dtEnd)
        }
        if (!TextUtils.isEmpty(event.eventTimezone)) {
            contentValues.put(Events.EVENT_TIMEZONE, event.eventTimezone)
        }
        if (!TextUtils.isEmpty(event.eventEndTimezone)) {
            contentValues.put(Events.EVENT_END_TIMEZONE, event.eventEndTimezone)
        }
        if (!TextUtils.isEmpty(event.duration)) {
            contentValues.put(Events.DURATION, event.duration)
        }
        if (event.allDay != null) {
            contentValues.put(Events.ALL_DAY, event.allDay)
        }
        if (!TextUtils.isEmpty(event.getrRule())) {
            contentValues.put(Events.RRULE, event.getrRule())
        }
        if (!TextUtils.isEmpty(event.getrDate())) {
            contentValues.put(Events.RDATE, event.getrDate())
        }
        if (!TextUtils.isEmpty(event.exRule)) {
            contentValues.put(Events.EXRULE, event.exRule)
        }
        if (!TextUtils.isEmpty(event.exDate)) {
            contentValues.put(Events.EXDATE, event.exDate)
        }
        if (!TextUtils.isEmpty(event.originalId)) {
            contentValues.put(Events.ORIGINAL_ID, event.originalId)
        }
        if (!TextUtils.isEmpty(event.originalSyncId)) {
            contentValues.put(Events.ORIGINAL_SYNC_ID, event.originalSyncId)
        }
        if (!TextUtils.isEmpty(event.originalInstanceTime)) {
            contentValues.put(Events.ORIGINAL_INSTANCE_TIME, event.originalInstanceTime)
        }
        if (event.originalAllDay != null) {
            contentValues.put(Events.ORIGINAL_ALL_DAY, event.originalAllDay)
        }
        if (event.accessLevel != null) {
            contentValues.put(Events.ACCESS_LEVEL, event.accessLevel)
        }
        if (event.availability != null) {
            contentValues.put(Events.AVAILABILITY, event.availability)
        }
        if (event.guestsCanModify != null) {
            contentValues.put(Events.GUESTS_CAN_MODIFY, event.guestsCanModify)
        }
        if (event.guestsCanInviteOthers != null) {
            contentValues.put(Events.GUESTS_CAN_INVITE_OTHERS, event.guestsCanInviteOthers)
        }
        if (event.guestsCanSeeGuests != null) {
            contentValues.put(Events.GUESTS_CAN_SEE_GUESTS, event.guestsCanSeeGuests)
        }
        if (event.eventStatus != null) {
            contentValues.put(Events.STATUS, event.eventStatus)
        }

        if (event.hasAttendeeData != null) {
            contentValues.put(Events.HAS_ATTENDEE_DATA, event.hasAttendeeData)
        }

        if (!TextUtils.isEmpty(event.organizer)) {
            contentValues.put(Events.ORGANIZER, event.organizer)
        }
        return contentValues
    }

    /**
     * Writes the eventId argument last, so it overrides any value from the reminder.
     */
    private fun reminderValuesForEvent(eventId: Long, reminder: Reminder): ContentValues {
        val contentValues = reminderContentValues(reminder)
        contentValues.put(Reminders.EVENT_ID, eventId)
        return contentValues
    }

    /**
     * Puts minutes and method only when they are non-null, leaving the rest to provider defaults.
     */
    private fun reminderContentValues(reminder: Reminder): ContentValues {
        val contentValues = ContentValues()
        if (reminder.minute != null) {
            contentValues.put(Reminders.MINUTES, reminder.minute)
        }
        if (reminder.method != null) {
            contentValues.put(Reminders.METHOD, reminder.method)
        }
        return contentValues
    }

    /**
     * Removes every attendee row of one event through a selection bound to the id as a string
     * argument. Errors are logged and swallowed, so callers go on to insert even if the delete
     * failed.
     */
    private fun deleteAttendees(eventId: Long) {
        val args = arrayOf(eventId.toString() + "")
        try {
            resolver?.delete(attendeesContentUri, Reminders.EVENT_ID + " = ?", args)
        } catch (e: Exception) {
            LogUtil.w(e)
        }
    }

    /**
     * Does the same for reminder rows of one event, with the same swallowed errors.
     */
    private fun deleteReminders(eventId: Long) {
        val args = arrayOf(eventId.toString() + "")
        try {
            resolver?.delete(remindersContentUri, Reminders.EVENT_ID + " = ?", args)
        } catch (e: Exception) {
            LogUtil.w(e)
        }
    }

    /**
     * Provider table URIs shared by all instances.
     */
    companion object {
        private val calendarsContentUri = Calendars.CONTENT_URI
        private val eventsContentUri = Events.CONTENT_URI
        private val remindersContentUri = Reminders.CONTENT_URI
        private val attendeesContentUri = Attendees.CONTENT_URI
    }

    /**
     * Collects the _ID, as a string, of each calendar whose account type equals
     * ACCOUNT_TYPE_LOCAL, scanning all calendars with a full projection. After an exception the
     * ids gathered so far are still returned. The lint suppression covers getColumnIndex possibly
     * returning -1.
     */
    @SuppressLint("Range")
    private fun queryLocalCalendarIds(): MutableList<String> {
        val localCalendarIds: MutableList<String> = mutableListOf()

        var cursor: Cursor? = null
        try {
            cursor = resolver?.query(calendarsContentUri, null, null, null, null)
            if (cursor != null) {
                while (cursor.moveToNext()) {


                    val account_type = cursor.getString(cursor.getColumnIndex(Calendars.ACCOUNT_TYPE))
                    if (!TextUtils.isEmpty(account_type)) {
                        if (account_type == CalendarContract.ACCOUNT_TYPE_LOCAL) {
                            val id = cursor.getString(cursor.getColumnIndex(Calendars._ID))
                            localCalendarIds.add(id)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return localCalendarIds
    }

    /**
     * Logs insert failures instead of throwing them, so one bad attendee neither stops the rest
     * nor fails insertEvent or updateEvent.
     */
    private fun insertAttendee(eventId: Long, attendee: Attendee) {
        try {
            resolver?.insert(attendeesContentUri, attendeeValuesForEvent(eventId, attendee))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun insertAttendees(eventId: Long, attendeeList: List<Attendee>) {
        for (attendee in attendeeList) {
            insertAttendee(eventId, attendee)
        }
    }

    /**
     * The returned row URI, or null, is only logged; failures are swallowed as for attendees.
     */
    private fun insertReminder(eventId: Long, reminder: Reminder) {
        try {
            val insert = resolver?.insert(remindersContentUri, reminderValuesForEvent(eventId, reminder));
            LogUtil.devDebug("calendar", insert.toString());
        } catch (e: Exception) {
            LogUtil.w(e)
        }
    }

    /**
     * A null list is a no-op.
     */
    private fun insertReminders(eventId: Long, reminderList: List<Reminder>?) {
        if (reminderList == null) {
            return
        }
        for (reminder in reminderList) {
            insertReminder(eventId, reminder)
        }
    }

    /**
     * Column positions are looked up before the null check. A null cursor, or one with too few
     * columns, gives an empty list.
     */
    private fun attendeesFromCursor(cursor: Cursor?): List<Attendee> {
        val projection = attendeeColumnIndexes(cursor)
        val attendeeList: MutableList<Attendee> = ArrayList()
        if (cursor == null) {
            return attendeeList
        }
        while (cursor.moveToNext() && projection != null) {
            attendeeList.add(attendeeFromCursor(cursor, projection))
        }
        return attendeeList
    }

    /**
     * The cursor stays open while eventFromCursor runs its own child queries for each row; the
     * caller closes it.
     */
    private fun eventsFromCursor(cursor: Cursor?): List<Event> {
        val eventList: MutableList<Event> = ArrayList()
        if (cursor == null) {
            return eventList
        }
        val projection = eventColumnIndexes(cursor)
        while (cursor.moveToNext() && projection != null) {
            val e = eventFromCursor(cursor, projection)
            eventList.add(e)
        }
        return eventList
    }

    private fun remindersFromCursor(cursor: Cursor?): List<Reminder> {
        val projection = reminderColumnIndexes(cursor)
        val reminderList: MutableList<Reminder> = ArrayList()
        if (cursor == null) {
            return reminderList
        }
        while (cursor.moveToNext() && projection != null) {
            reminderList.add(reminderFromCursor(cursor, projection))
        }
        return reminderList
    }

    /**
     * Mirrors queryReminders for attendee rows: a failure gives null, and the cursor is always
     * closed.
     */
    private fun queryAttendees(eventId: Long): List<Attendee>? {
        var cursor: Cursor? = null
        return try {
            val attendeeCursor = CalendarContract.Attendees.query(resolver, eventId, null)
            cursor = attendeeCursor
            attendeesFromCursor(attendeeCursor)
        } catch (e: java.lang.Exception) {
            LogUtil.e(e)
            null
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Deletes by appending the id to the events URI. A null id throws inside the try and is only
     * logged, as is any provider error, so the caller cannot tell whether a row was removed.
     */
    override fun deleteEventById(eventId: Long?): Unit  {
        try {
            val uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId!!)
            resolver?.delete(uri, null, null)
        } catch (e: java.lang.Exception) {
            LogUtil.w(e)
        }
    }

    /**
     * Returns -1 for a null event, and validation throws FieldNotFoundException before anything is
     * written. The new row id is parsed from the returned URI, stored back into event._id and used
     * for the child inserts. A null resolver or a null insert result throws at !!, which is logged
     * and rethrown.
     */
    @Throws(java.lang.Exception::class)
    override fun insertEvent(event: Event?): Long? {
        if (event == null) {
            return -1L
        }
        validateEntity(event)
        var eventId = 0L
        try {
            val uri = resolver!!.insert(eventsContentUri, eventContentValues(event))!!
            eventId = ContentUris.parseId(uri)
            // Observers of the new event URI are told about the change right after the event row
            // is written, before any reminders or attendees exist.
            resolver.notifyChange(uri, null)
            event._id = eventId
            val reminderList = event.reminders
            val attendeeList = event.attendees
            if (reminderList != null && reminderList.size > 0) {
                insertReminders(eventId, event.reminders)
            }
            if (attendeeList != null && attendeeList.size > 0) {
                insertAttendees(eventId, event.attendees)
            }
        } catch (e: java.lang.Exception) {
            Log.d("CalendarDaoImpl", "insert event failed", e)
            throw e
        }
        return eventId
    }

    /**
     * Lists events that are not deleted, limited to local-account calendars when any exist. With
     * no local calendars the filter is only DELETED = 0, and events of every calendar come back.
     * For local ids 3 and 7 the selection reads "deleted = 0 AND calendar_id in (3, 7)". Returns
     * null on a query failure.
     */
    override fun queryEvents(): List<Event>? {
        var eventSelection = Events.DELETED + " = 0 "
        val calendarIds = queryLocalCalendarIds()
        if (calendarIds.isNotEmpty()) {
            val sb = StringBuilder()
            for (i in 0 until calendarIds.size) {
                if (i > 0)  {
                    sb.append(", ")
                }
                sb.append(calendarIds[i])
            }
            eventSelection += "AND ${Events.CALENDAR_ID} in ($sb)"
        }
        Logger.e("CalendarDaoImpl","syncTest query eventList selection:${eventSelection}")

        var cursor: Cursor? = null
        return try {
            val eventCursor = resolver?.query(eventsContentUri, null, eventSelection, null, null)
            cursor = eventCursor
            eventsFromCursor(eventCursor)
        } catch (e: java.lang.Exception) {
            LogUtil.e(e)
            null
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Validation runs first, then the event row is updated with only the set columns plus DTEND.
     * Child lists follow a three-way rule: a non-empty list replaces all rows, an empty list
     * deletes all rows, and null leaves stored rows untouched. A null event passes validation,
     * then throws NullPointerException at the id lookup, which is logged and rethrown like
     * provider errors.
     */
    @Throws(java.lang.Exception::class)
    override fun updateEvent(event: Event?): Long? {
        validateEntity(event)
        val values = eventContentValues(event)
        try {
            val uri = ContentUris.withAppendedId(Events.CONTENT_URI, event!!._id!!)
            resolver?.update(uri, values, null, null)
            val reminderList = event.reminders
            val attendeeList = event.attendees
            if (reminderList != null && reminderList.size > 0) {
                updateReminders(event)
            } else if (reminderList != null && reminderList.size == 0) {
                deleteReminders(event._id!!)
            }
            if (attendeeList != null && attendeeList.size > 0) {
                updateAttendees(event)
            }else if (attendeeList != null && attendeeList.size == 0) {
                deleteAttendees(event._id!!)
            }
        } catch (e: java.lang.Exception) {
            LogUtil.w(e)
            throw e
        }
        return event?._id
    }
}
