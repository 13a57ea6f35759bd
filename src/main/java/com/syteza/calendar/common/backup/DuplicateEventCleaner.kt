/*
 * Deletes local-calendar events that duplicate an Exchange event or another local event. Each
 * event is reduced to a checksum of its text, times, recurrence, attendees and reminders.
 * Checksums of Exchange events are gathered first; local events are then scanned, and each one
 * whose checksum is already known is queued for deletion, while the rest are added to the set. The
 * queued ids are deleted in one provider batch, so Exchange events are never removed.
 */
package com.syteza.calendar.common.backup

import android.annotation.SuppressLint
import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.os.RemoteException
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.text.TextUtils
import app.util2.Logger
import app.util2.PreferencesUtils
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder
import eventdata.CalendarEventRepository
import eventdata.EventRepository
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class DuplicateEventCleaner {

    companion object {
        /**
         * Holds the wall-clock milliseconds of the most recent run.
         */
        private const val PREFERENCES_LAST_DELETE_DUPLICATE_TIME = "preferences_last_delete_duplicate_time"
        /**
         * Account type that marks a calendar as local.
         */
        private const val CALENDAR_SOURCE_LOCAL = "LOCAL"
    }

    // 对抽取出的属性处理，生成一个字符串签名，然后生成最终的校验码
    private fun describeEvent(event: Event, isFromRestore: Boolean): String {
        // Each field is written with a fixed label, and null or empty text becomes empty, so a
        // null title and an empty title give the same signature.
        val str = StringBuilder()
        str.append("title:" + if (event.title.isNullOrEmpty()) "" else event.title )
        str.append("location:" + if(event.eventLocation.isNullOrEmpty()) "" else event.eventLocation)
        var desc = event.description
        // A description made only of whitespace or control characters (all chars <= ' ') counts as
        // empty.
        if (desc.isNullOrEmpty() || TextUtils.isEmpty(desc?.trim { it <= ' ' })) {
            desc = ""
        }
        str.append("desc:" + desc)
        str.append("start:" + if (event.dtStart==null) "" else event.dtStart)
        str.append("end:" + if (event.dtEnd==null) "" else event.dtEnd)
        str.append("duration:" + event.duration)
        // Null availability is treated as 0 and null eventStatus as 1, so a null value and that
        // default give the same signature.
        str.append("availability:" + if (event.availability==null) 0 else event.availability)
        str.append("eventStatus:" + if (event.eventStatus==null) 1 else event.eventStatus)
        str.append("rrul:" + if (event.getrRule()==null) "" else event.getrRule())
        // After a restore, hasAttendeeData is left out, so events that differ only in that flag
        // still match.
        if (!isFromRestore) {
            str.append("has_attendee_data:" + if (event.hasAttendeeData==null) 1 else event.hasAttendeeData)
        }
        // A null list adds nothing, while an empty list adds "attend:[]" or "alert:[]", so a null
        // list and an empty list do not match.
        event.attendees?.let {
            str.append(describeAttendees(it))
        }
        event.reminders?.let {
            str.append(describeAlerts(it))
        }
        val bytes = try {
            str.toString().toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            str.toString().toByteArray(Charsets.UTF_8)
        }
        // The result is the Adler-32 value followed by the CRC-32 value of the UTF-8 bytes, which
        // lowers the chance of a false match.
        return CrcAdlerUtil.adler32(bytes) + CrcAdlerUtil.crc32(bytes)
    }


    private fun describeAlerts(alert: List<Reminder>): String? {
        val array = ArrayList<String>()
        for (reminder in alert) {
            val miniute = if (reminder.minute==null) "" else reminder.minute
            val mtd = if (reminder.method==null) "" else reminder.method
            array.add("min:${miniute}mth:$mtd")
        }
        // Sorting makes the signature independent of list order, so reminders [10 min, 5 min] and
        // [5 min, 10 min] both give "alert:[min:10mth:1, min:5mth:1]" when the method is 1.
        array.sort()
        return "alert:${array}"
    }

    private fun describeAttendees(attendees: List<Attendee>): String? {
        val array = ArrayList<String>()
        for (attendee in attendees) {
            val name = if (attendee.attendeeName==null) "" else attendee.attendeeName
            val email = if (attendee.attendeeEmail==null) "" else attendee.attendeeEmail
            val status = if (attendee.attendeeStatus==null) "" else attendee.attendeeStatus
            val relationship = if (attendee.attendeeRelationship==null) "" else attendee.attendeeRelationship
            val type = if (attendee.attendeeType==null) "" else attendee.attendeeType
            // Attendees are sorted for the same reason as reminders, so their order in the list
            // does not matter.
            array.add("n:${name}e:${email}s:${status}r:${relationship}t:$type")
        }
        array.sort()
        return "attend:${array}"
    }


    @SuppressLint("Range")
    private fun collectCalendarIds(context: Context, exchangeCalIds: MutableList<Long>, localCalIds: MutableList<Long>) {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(Calendars.CONTENT_URI,
                    null, null,
                    null, null)
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val accountType = cursor.getString(cursor.getColumnIndex(Calendars.ACCOUNT_TYPE))
                    if(!TextUtils.isEmpty(accountType)) {
                        if (AccountLabelManager.isExchangeAccount(accountType)) {
                            exchangeCalIds.add(cursor.getLong(cursor.getColumnIndex(Calendars._ID)))
                        } else if (accountType == CALENDAR_SOURCE_LOCAL) {
                            localCalIds.add(cursor.getLong(cursor.getColumnIndex(Calendars._ID)))
                        }
                    }
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }

    fun deleteDuplicateEvents(context : Context, isFromRestore : Boolean) {
        Logger.e("ykm", "yykkmm deleteDuplicateEvents; isFromRestore: $isFromRestore")
        // The time is stored before any work, so it is recorded even when later steps find nothing
        // or fail.
        PreferencesUtils.putLong(context, PREFERENCES_LAST_DELETE_DUPLICATE_TIME, System.currentTimeMillis())
        val startTime = System.nanoTime()
        val exchangeCalIds = ArrayList<Long>()
        val localCalIds = ArrayList<Long>()
        val calendarEvents = ArrayList<Event>()
        val eventChecksums = HashSet<String>()
        val repository: EventRepository = CalendarEventRepository(context)
        collectCalendarIds(context, exchangeCalIds, localCalIds)
        val getEventIdsTime = System.nanoTime()
        Logger.d("yykkmmm getExchangeAndLocalCalendarIds took ${(getEventIdsTime - startTime) / 1000000}ms")
        if (exchangeCalIds.size > 0) {
            val events = repository.getEvents(exchangeCalIds)
            if (!events.isEmpty()) {
                calendarEvents.addAll(events)
            }
        }
        val getExchangeTime = System.nanoTime()
        Logger.d("yykkmmm getexchangeEvents took ${(getExchangeTime - getEventIdsTime) / 1000000}ms")

        // This pass only fills the set, so duplicates among Exchange events themselves are never
        // deleted.
        if (calendarEvents.size > 0) {
            for (event in calendarEvents) {
                val checksum = describeEvent(event, isFromRestore)
                if (!TextUtils.isEmpty(checksum) && !eventChecksums.contains(checksum)) {
                    eventChecksums.add(checksum)
                }
            }
        }
        val getEventsChecksumTime = System.nanoTime()
        Logger.d("yykkmmm buildExchangeEventsChecksum took ${(getEventsChecksumTime - getExchangeTime) / 1000000}ms")

        val deleteEventIds = ArrayList<Long>();

        // The list is reused for local events so that only one calendar's events are held at a
        // time.
        calendarEvents.clear()
        if (localCalIds.size > 0) {
            val events = repository.getEvents(localCalIds)
            if (!events.isEmpty()) {
                calendarEvents.addAll(events)
            }
        }
        val getlocalEventsTime = System.nanoTime()
        Logger.d("yykkmmm getlocalEvents took ${(getlocalEventsTime - getEventsChecksumTime) / 1000000}ms")

        if (calendarEvents.size > 0) {
            for (event in calendarEvents) {
                val checksum = describeEvent(event, isFromRestore)
                if (!TextUtils.isEmpty(checksum)) {
                    // Example: with Exchange event A and local events A, B, B, the local A and the
                    // second B are queued, and the first B is kept.
                    if (eventChecksums.contains(checksum)) {
                        deleteEventIds.add(event._id)
                    } else {
                        eventChecksums.add(checksum)
                    }
                }
            }
        }
        val buildEventsChecksumTime = System.nanoTime()
        Logger.d("yykkmmm buildLocalEventsChecksum took ${(buildEventsChecksumTime - getlocalEventsTime) / 1000000}ms")

        if (deleteEventIds.isNotEmpty()) {
            val operations = ArrayList<ContentProviderOperation>()
            for (eventId in deleteEventIds) {
                operations.add(ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(Events.CONTENT_URI,
                                eventId)).build())
            }
            try {
                // A failed batch is only logged; the count below still reports the number of
                // queued ids.
                context.contentResolver.applyBatch(
                        CalendarContract.AUTHORITY, operations)
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: OperationApplicationException) {
                e.printStackTrace()
            }
            Logger.e("ykm", "yykkmm delete duplicate event count:" + deleteEventIds.size)
        }
        Logger.d("yykkmmm deleteDuplicateLocalEvents took ${(System.nanoTime() - buildEventsChecksumTime) / 1000000}ms")
        Logger.d("yykkmmm total took ${(System.nanoTime() - startTime) / 1000000}ms")
    }


}
