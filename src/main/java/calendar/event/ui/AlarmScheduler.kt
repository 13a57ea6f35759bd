package calendar.event.ui

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.provider.CalendarContract.Events
import android.text.TextUtils
import app.util2.Logger
import calendar.event.EventAttendees
import com.syteza.calendar.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import zui.app.ActionDialog
import zui.app.MessageDialog

/**
 * Deletes a system-calendar event after asking: a single event is deleted as a whole; of a
 * repeating one the user picks this occurrence, this and the following ones, or all of them
 * ([which] 0, 1, 2; -1 asks). With [exitWhenDone] the activity closes after the delete.
 */
class AlarmScheduler(private val activity: Activity?, private val exitWhenDone: Boolean) {
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: ((DialogInterface) -> Unit)? = null

    /** Runs after an event was deleted. */
    fun setOnConfirm(callback: () -> Unit) {
        onConfirm = callback
    }

    /** Runs when the question is dismissed without deleting. */
    fun setOnCancel(callback: (DialogInterface) -> Unit) {
        onCancel = callback
    }

    /** Asks about event [eventId] (the occurrence [begin]..[end]); [onDeleted] runs after the delete. */
    fun show(eventId: Long, begin: Long, end: Long, which: Int, onDeleted: () -> Unit) {
        val row = queryEvent(eventId) ?: return
        ask(row, begin, end, which, onDeleted)
    }

    /** Deletes the occurrence [begin]..[end] of event [eventId]; without an activity nobody is asked. */
    fun delete(begin: Long, end: Long, eventId: Long, which: Int) {
        val row = queryEvent(eventId) ?: return
        ask(row, begin, end, which) {}
    }

    /** As [delete] by id, for the event the editor holds. */
    fun delete(begin: Long, end: Long, model: EventAttendees, which: Int) {
        ask(EventRow(model.id, model.rrule, model.originalStart, model.calendarId, model.title, model.timezone,
            model.allDay, model.syncId), begin, end, which) {}
    }

    private class EventRow(val id: Long, val rrule: String?, val dtStart: Long, val calendarId: Long, val title: String?,
                           val timezone: String?, val allDay: Boolean, val syncId: String?)

    private fun queryEvent(eventId: Long): EventRow? {
        val ctx = activity ?: return null
        val uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
        ctx.contentResolver.query(uri, arrayOf(Events.RRULE, Events.DTSTART, Events.CALENDAR_ID, Events.TITLE,
            Events.EVENT_TIMEZONE, Events.ALL_DAY, Events._SYNC_ID), null, null, null)
            ?.use {
                if (it.moveToFirst()) {
                    return EventRow(eventId, it.getString(0), it.getLong(1), it.getLong(2), it.getString(3),
                        it.getString(4), it.getInt(5) != 0, it.getString(6))
                }
            }
        Logger.warn(TAG, "event $eventId not found")
        return null
    }

    private fun ask(row: EventRow, begin: Long, end: Long, which: Int, onDeleted: () -> Unit) {
        val ctx = activity
        val repeating = !TextUtils.isEmpty(row.rrule)
        if (ctx == null || which != -1) {
            if (ctx != null) delete(ctx, row, begin, end, if (repeating) which else ALL, onDeleted)
            return
        }
        if (!repeating) {
            MessageDialog.Builder(ctx)
                .setTitle(R.string.delete_message)
                .setCancelable(true)
                .setPositiveButton(R.string.delete_label) { _, _ -> delete(ctx, row, begin, end, ALL, onDeleted) }
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> onCancel?.invoke(dialog) }
                .setOnCancelListener { dialog -> onCancel?.invoke(dialog) }
                .show()
        } else {
            ActionDialog.Builder(ctx)
                .setTitle(R.string.delete_event_label)
                .setOptionItems(ctx.resources.getStringArray(R.array.delete_repeating_labels)) { _, choice ->
                    delete(ctx, row, begin, end, choice, onDeleted)
                }
                .setOnCancelListener { dialog -> onCancel?.invoke(dialog) }
                .show()
        }
    }

    private fun delete(ctx: Context, row: EventRow, begin: Long, end: Long, which: Int, onDeleted: () -> Unit) {
        val resolver = ctx.contentResolver
        val uri = ContentUris.withAppendedId(Events.CONTENT_URI, row.id)
        when {
            which == ONLY_THIS -> {
                // A cancelled exception of the series hides the one occurrence.
                val values = ContentValues()
                values.put(Events.TITLE, row.title)
                values.put(Events.EVENT_TIMEZONE, row.timezone)
                values.put(Events.ALL_DAY, if (row.allDay) 1 else 0)
                values.put(Events.ORIGINAL_ALL_DAY, if (row.allDay) 1 else 0)
                values.put(Events.CALENDAR_ID, row.calendarId)
                values.put(Events.DTSTART, begin)
                values.put(Events.DTEND, end)
                values.put(Events.ORIGINAL_SYNC_ID, row.syncId)
                values.put(Events.ORIGINAL_ID, row.id)
                values.put(Events.ORIGINAL_INSTANCE_TIME, begin)
                values.put(Events.STATUS, Events.STATUS_CANCELED)
                resolver.insert(Events.CONTENT_URI, values)
            }
            which == THIS_AND_FOLLOWING && begin > row.dtStart -> {
                // The series now ends the second before this occurrence.
                val values = ContentValues()
                values.put(Events.RRULE, endRule(row.rrule ?: "", begin - 1000))
                resolver.update(uri, values, null, null)
            }
            else -> resolver.delete(uri, null, null)
        }
        onDeleted()
        onConfirm?.invoke()
        if (exitWhenDone) activity?.finish()
    }

    /** The rule without its COUNT and UNTIL, ending at [untilMillis] (UTC). */
    private fun endRule(rrule: String, untilMillis: Long): String {
        val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val parts = rrule.split(';').filter {
            it.isNotEmpty() && !it.startsWith("UNTIL=", true) && !it.startsWith("COUNT=", true)
        }
        return (parts + ("UNTIL=" + format.format(untilMillis))).joinToString(";")
    }

    companion object {
        private const val TAG = "AlarmScheduler"
        private const val ONLY_THIS = 0
        private const val THIS_AND_FOLLOWING = 1
        private const val ALL = 2
    }
}
