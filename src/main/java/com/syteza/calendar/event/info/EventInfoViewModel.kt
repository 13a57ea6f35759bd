/*
 * Backs an event details screen with data read from the Android calendar provider and with the
 * actions that screen offers. loadEvent reads the Events row into editModel, then takes the end
 * time from the Instances table, reminders when the event has alarms and attendees when it has
 * attendee data, and publishes the model through the base class's LiveData. handleReminderResult
 * compares the checkbox array returned by a reminder picker with the last one seen, kept in
 * reminderAhead. When they differ it deletes every reminder of the event, then inserts one alert
 * row per checked option. The remaining methods start the editor, the quick-response email
 * chooser, the alarm dialog, calendar lookup and export.
 */
package com.syteza.calendar.event.info

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Attendees
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.syteza.calendar.R
import com.syteza.calendar.alerts.AlertReceiver
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.reminder.ReminderConstants
import com.syteza.calendar.selectcalendars.CalendarAccount
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.utils.PermissionUtils
import com.syteza.calendar.widget.dialog.ReminderPickerDialog
import calendar.event.ui.AlarmScheduler
import helper.CalendarProjection
import calendar.event.ui.EventDetailHelper
import helper.EventExporter
import app.util2.Logger
import calendar.event.EventModel
import account.sync.AccountSyncManager
import app.ui.util.ToastUtils
import app.util.DeviceVersion
import app.util.query
import vcalendar.BackupCallback
import reminder.viewmodel.BaseEditReminderViewModel
import app.widget.DayWidgetUpdater

class EventInfoViewModel(application: Application) : BaseEditReminderViewModel<EventModel>(application) {
    /**
     * Indexed through ReminderConstants.minuteOptions in handleReminderResult, so it must be long
     * enough for every index that table holds.
     */
    private val reminderMinuteValues = EventDetailHelper.getIntegerArray(getApplication(), R.array.reminder_minutes_values)
    var beginTime: Long = 0
    var endTime: Long = 0
    /**
     * Checkbox state from the previous reminder result; it stays null until the first result
     * arrives, and then handleReminderResult treats any checked box as a change.
     */
    private var reminderAhead: BooleanArray? = null
    /**
     * Removes every reminder row of the event in one provider batch sent to the calendar
     * provider's authority; handleReminderResult calls this before writing the new reminders.
     */
    private fun deleteReminders(eventId: Long) {
        val batch = ArrayList<ContentProviderOperation>(3)
        val deleteArgs = arrayOf(eventId.toString())
        val deleteReminders = ContentProviderOperation.newDelete(Reminders.CONTENT_URI).apply {
            withSelection("event_id=?", deleteArgs)
        }.build()
        batch.add(deleteReminders)
        EventBatchWriter(getApplication()).applyBatch(0, null,
            CalendarContract.Calendars.CONTENT_URI.getAuthority(),
            batch, 0)
    }

    private fun loadAttendees(args: Array<String>) {
        // Rows sorted by name, then email, so each status list keeps that order.
        val attendeeCursor = resolver.query(Attendees.CONTENT_URI,ATTENDEES_PROJECTION,"event_id=?",args, "attendeeName ASC, attendeeEmail ASC")
        // By index, the first list feeds acceptedAttendees, then abnegatorAttendees,
        // tentativeAttendees and noResponseAttendees; a null count becomes 0.
        val returnResult = EventDetailHelper.groupAttendeesByStatus(attendeeCursor)
        (editModel as EventModel).acceptedAttendees = returnResult.first[0] //参与
        (editModel as EventModel).abnegatorAttendees = returnResult.first[1]
        (editModel as EventModel).tentativeAttendees = returnResult.first[2]
        (editModel as EventModel).noResponseAttendees = returnResult.first[3]
        (editModel as EventModel).numOfAttendees = returnResult.second ?: 0
        // The first accepted attendee with a non-empty name becomes the organizer display name;
        // otherwise the model's value is left as it was.
        if (returnResult.first.isNotEmpty() && returnResult.first[0].isNotEmpty()) {
            var name: String? = null
            if (returnResult.first[0][0].name != null) {
                name =returnResult.first[0][0].name
            }
            if (name != null && name.length > 0) {
                (editModel as EventModel).eventOrganizerDisplayName = name
            }
        }
    }

    /**
     * Takes the end time from the earliest instance that starts within a year of startMillis, so
     * editModel must already be filled by fromCursor.
     */
    private fun loadEventEnd(eventId: Long) {
        //加载取出到一年后的事件
        val eventBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(eventBuilder, (editModel as EventModel).startMillis)
        // 365 * 24 * 60 * 60 is the Int 31,536,000, which is widened by the Long 1000 to a window
        // of 31,536,000,000 ms.
        ContentUris.appendId(eventBuilder, (editModel as EventModel).startMillis.plus(365 * 24 * 60 * 60 * 1000.toLong()))
        val eventUri = eventBuilder.build()
        val cursor = resolver.query(
            eventUri,
            arrayOf(CalendarContract.Instances.END),
            "event_id = " + eventId,
            null,
            "startDay ASC limit 1"
        )
        // Curiously, to get the end time of the event, we have to query the Instances database
        cursor?.let {
            // The result of moveToFirst is ignored; if no instance lies in the window, getLong
            // throws, the exception is only logged and endMillis keeps its earlier value.
            it.moveToFirst()
            try {
                val end = it.getLong(0)
                (editModel as EventModel).endMillis = end
            } catch (e: Exception) {
                Logger.log("Exception:$e")
                e.printStackTrace()
            }
        }
        cursor?.close()
    }

    /**
     * The provider cursor is copied into a matrix cursor first; if that gives null, the model's
     * reminder fields are left untouched.
     */
    private fun loadReminders(args: Array<String>) {
        val reminderCursor = CalendarUtils.matrixCursorFromCursor(
            resolver.query(
                Reminders.CONTENT_URI, REMINDERS_PROJECTION, Reminders.EVENT_ID + "=?", args,
                null
            )
        ) ?: return
        // The first value becomes the working reminder list and the second the original list.
        val returnResult = EventDetailHelper.readReminders(reminderCursor)
        (editModel as EventModel).reminderTemp = returnResult.first
        (editModel as EventModel).originalReminders = returnResult.second
    }

    /**
     * Writes a single alert-method reminder in its own batch, so handleReminderResult makes one
     * provider write per checked option.
     */
    private fun insertReminder(eventId: Long, minutes: Int) {
        val batch = ArrayList<ContentProviderOperation>(3)
        val values = ContentValues()
        values.clear()
        values.put(Reminders.MINUTES, minutes)
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT)
        values.put(Reminders.EVENT_ID, eventId)
        val insertReminder = ContentProviderOperation.newInsert(Reminders.CONTENT_URI).withValues(
            values
        ).build()
        batch.add(insertReminder)
        EventBatchWriter(getApplication()).applyBatch(0, null,
            CalendarContract.Calendars.CONTENT_URI.getAuthority(),
            batch, 0)
    }


    fun showQuickResponseDialog(activity: Activity, eventId: Long) {
        val emailList = CalendarUtils.getQuickResponses(activity)
        val emails: Array<String?> = arrayOfNulls(emailList.size + 1)
        for (i in emailList.indices) {
            emails.set(i, emailList.get(i))
        }
        // The last entry is the custom-message choice; its index equals emailList.size.
        emails.set(emailList.size,activity.resources.getString(R.string.quick_response_custom_msg))
        // Each choice's value is its own index as text, e.g. "0" to "3" for three saved responses
        // plus the custom entry.
        val vals = arrayOfNulls<String>(emails.size)
        for (i in vals.indices) {
            vals.set(i, "" + i)
        }
        val reminderDialog: ReminderPickerDialog = ReminderPickerDialog(activity, activity.resources.getString(R.string.email_guests_label),emails,vals,  intArrayOf()) { _: IntArray?, values: IntArray? ->
                if (values != null) {
                    val emailText: String?
                    emailText = if (values[0] < emails.size - 1) {
                        emails[values[0]]
                    } else {
                        null
                    }
                    val intent =  AlertReceiver.createEmailIntent(activity, eventId, emailText)
                    // Nothing opens when no intent is built, and a missing mail app shows a toast
                    // instead of crashing.
                    if (intent != null) {
                        try {
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            ToastUtils.showToastResource(activity,R.string.quick_response_email_failed )
                        }
                    }
                }
        }
        reminderDialog.show()
    }

    /**
     * Looks up the calendar with the given _id and returns the first account parsed from it, or
     * null when the query or the parsing yields nothing.
     */
    fun queryCalendar(eventCalendarId : Long): CalendarAccount? {
        val cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, CalendarProjection.PROJECTION,
            "_id=?", arrayOf(eventCalendarId.toString()),
            null)
        if (cursor == null) {
            Logger.log("cursor is null")
            return null
        }
        return CalendarAccount.queryAccounts(cursor)?.firstOrNull();
    }

    fun showEditDialog(
        activity: Activity?,
        eventId: Long,
        eventBeginTimeMillis: Long,
        eventEndTimeMillis: Long
    ){
        // activity is dereferenced with !!, so callers must pass a non-null activity.
        val manager = LocalBroadcastManager.getInstance(activity!!)
        val dialog = AlarmScheduler(activity, true)
        // Confirming schedules a sync job and refreshes the day widget.
        dialog.setOnConfirm {
            AccountSyncManager.scheduleSyncJob(activity)
            DayWidgetUpdater.update(activity)
        }
        dialog.setOnCancel { it.cancel() }
        // When the dialog finishes, a local broadcast with action "agendabc" reaches any
        // in-process receivers registered for it.
        dialog.show(eventId,eventBeginTimeMillis,eventEndTimeMillis,-1) {
            manager.sendBroadcast(Intent("agendabc"))
        }
    }

    fun openEventEditor(
        eventId : Long,
        beginTime : Long,
        endTime : Long,
        isAllDay : Boolean
    ){
        val uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
        val intent = Intent(Intent.ACTION_EDIT, uri)
        intent.setClass(getApplication(), EditEventActivity::class.java)
        intent.putExtra("beginTime", beginTime)
        intent.putExtra("endTime", endTime)
        intent.putExtra("allDay", isAllDay)
        intent.putExtra("editMode", true)
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        getApplication<Application>().startActivity(intent)
    }

    fun exportEvent(eventId : Long){
        // Below Android 13 the export needs WRITE_EXTERNAL_STORAGE, and without it only a toast is
        // shown; on Android 13 and later the check is skipped.
        if (!DeviceVersion.isAndroid13OrLater()&&!PermissionUtils.hasPermission(getApplication(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showToast(getApplication(), getApplication<Application>().resources.getString(R.string.permissions_tips_storage))
        } else {
            EventExporter.export(getApplication(), eventId, object : BackupCallback{
                override fun onStart(what: Int) {
                }

                override fun onComplete(what: Int, result: Int, param: Any?) {
                }

                override fun onProgress(what: Int, count: Int, total: Int) {
                }

                override fun onFailure(what: Int, total: Int) {
                }
            })
        }
    }

    fun handleReminderResult(
        data: Intent,
        allDay: Boolean,
        updateReminder: (returnReminderMinutes : ArrayList<Int>) -> Unit
    ){
        // Without an "ahead_array" extra the method returns at once and nothing changes.
        val ahead = data.getBooleanArrayExtra("ahead_array")?: return

        val size = ahead.size
        var reminderChanged = false
        // On the first result any checked box counts as a change; if none are checked, the event's
        // reminders are deleted at once.
        if (reminderAhead == null) {
            reminderChanged = ahead.any { it }
            if (reminderChanged) {
                val rowCount = 1
                val oldCount = getEditModelTyped().reminderTemp.size
                if (oldCount != rowCount) {
                    reminderChanged = true
                }
            }
            if (!ahead.any { it }) {
                deleteReminders(getEditModelTyped().eventId)
            }
        } else {
            // Later results are compared element by element with the previous array, and the first
            // difference marks a change.
            for (k in ahead.indices) {
                if (ahead[k] != reminderAhead!![k]) {
                    reminderChanged = true
                    break
                }
            }
        }
        // Stored before the rewrite so the next result is compared against this one.
        reminderAhead = ahead
        val tempReminderMinutes: ArrayList<Int> = ArrayList()
        var nullNum = 0
        // If every box is unchecked, reminderChanged is forced true, so the rewrite below runs and
        // reports an empty list; on a first result this deletes the reminders a second time.
        ahead.forEach{
            if (!it) {
                nullNum++
            }
            if (nullNum == ahead.size) {
                reminderChanged = true
            }
        }
        // A change rewrites from scratch: all rows are deleted, then one row is inserted for each
        // checked index, in index order.
        if (reminderChanged) {
            deleteReminders(getEditModelTyped().eventId)
            for (i in 0 until size) {
                if (ahead[i]) {
                    var item = reminderMinuteValues[ReminderConstants.minuteOptions[i]]
                    if (allDay) {
                        // All-day events take 540 off the option's value, so an option of 1440 is
                        // stored as 900.
                        item = item - 9 * 60
                    }
                    tempReminderMinutes.add(item)
                    insertReminder(getEditModelTyped().eventId, item)
                }
            }
            // The callback gets exactly the minute values written, in the same order.
            updateReminder.invoke(tempReminderMinutes)
        }
    }

    fun loadEvent(eventId: Long){
        // Appends the id to the base uri set in initModel, e.g. id 42 gives the Events content URI
        // followed by /42.
        val eventUri : Uri = Uri.parse(uri.toString() + "/"+eventId)
        Logger.log("EventModel uri:$eventUri")
        val cursor = resolver.query(eventUri)
        if (cursor != null && cursor.getCount() >= 1) {
            editModel = editModel.fromCursor(cursor)
            // Must follow fromCursor, because loadEventEnd reads startMillis from the newly loaded
            // model.
            loadEventEnd(eventId)
            val args = arrayOf(eventId.toString())
            // Reminders and attendees are queried only when the event row says it has them;
            // otherwise those fields stay as fromCursor left them.
            if ((editModel as EventModel).hasAlarm) {
                loadReminders(args)
            }
            if ((editModel as EventModel).hasAttendeeData) {
                loadAttendees(args)
            }
            val value = getMutableModelLiveData().value
            // When the published model already equals the new one, LiveData is not set again and
            // observers are not notified a second time.
            if (value != null&&value == editModel) {
                Logger.log("两个一致，不进行赋值")
                return
            }
            // LiveData's setValue must run on the main thread, so loadEvent has to be called there
            // too.
            getMutableModelLiveData().value = editModel
        }else{
            cursor?.close()
            // When the id matches no row or the query returns no cursor, null is published.
            getMutableModelLiveData().value = null
        }
    }


    companion object {
        /**
         * Column order is id, minutes, method, as passed to EventDetailHelper.readReminders.
         */
        private val REMINDERS_PROJECTION =
            arrayOf(Reminders._ID, Reminders.MINUTES, Reminders.METHOD)
        private val ATTENDEES_PROJECTION = arrayOf(
            Attendees._ID, // 0  0
            Attendees.ATTENDEE_NAME, // 1  1
            Attendees.ATTENDEE_EMAIL, // 2  2
            Attendees.ATTENDEE_RELATIONSHIP, // 3  3
            Attendees.ATTENDEE_STATUS, // 4  4
            Attendees.ATTENDEE_IDENTITY,  // 5 5
            Attendees.ATTENDEE_ID_NAMESPACE // 6  6
        )
    }

    /**
     * loadEvent builds item URIs from the uri set here, so this must run before any event is
     * loaded.
     */
    override fun initModel() {
        uri = CalendarContract.Events.CONTENT_URI
        editModel = EventModel()
    }
}
