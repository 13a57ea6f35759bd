package com.syteza.calendar.alerts

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.text.format.DateUtils
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2

/**
 * Posts the reminder notifications: one for each CalendarAlarms row that is due and not yet
 * notified (alarm_state 0), on the high_importance_channel channel; tapping it opens the detail
 * screen of the row's event. The row is then marked notified (alarm_state 1). Also run on the
 * provider's change broadcast (LECALENDAR_PROVIDER_CHANGED), so rows that came due meanwhile are
 * posted.
 */
class AlertReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_PROVIDER_CHANGED == intent.action) {
            postDueAlerts(context, System.currentTimeMillis())
        }
    }

    companion object {
        private const val TAG = "AlertReceiver"
        const val ACTION_PROVIDER_CHANGED = "com.syteza.calendar.intent.action.LECALENDAR_PROVIDER_CHANGED"
        const val CHANNEL_ID = "high_importance_channel"
        const val NOTIFICATION_TAG = "LeCalendarAlarm"

        private val ALARMS_WITH_EVENT_URI = Uri.parse(
                "content://com.syteza.app.calendar/calendar_alarms_with_event")
        private val PROJECTION = arrayOf("ca._id", "ca.event_id", "ca.event_type", "ca.alarm_time",
                "bd.Name", "td.summary", "adv.title", "rm.Title")

        /** Posts a notification for each alarm row due at now; returns how many were posted. */
        @JvmStatic
        fun postDueAlerts(context: Context, now: Long): Int {
            val resolver = context.contentResolver
            val manager = context.getSystemService(NotificationManager::class.java)!!
            var posted = 0
            resolver.query(ALARMS_WITH_EVENT_URI, PROJECTION,
                    "ca.alarm_state=? AND ca.alarm_time<=?", arrayOf("0", now.toString()),
                    "ca.alarm_time ASC")?.use { c ->
                while (c.moveToNext()) {
                    val alarmId = c.getLong(0)
                    val eventId = c.getLong(1)
                    val eventType = c.getInt(2)
                    val alarmTime = c.getLong(3)
                    val title = when (eventType) {
                        0 -> c.getString(4)
                        1 -> c.getString(5)
                        2 -> c.getString(6)
                        else -> c.getString(7)
                    } ?: ""
                    val builder = Notification.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(DateUtils.formatDateTime(context, alarmTime,
                                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
                            .setWhen(alarmTime)
                            .setShowWhen(true)
                            .setAutoCancel(true)
                    val detail = detailIntent(context, eventType, eventId)
                    if (detail != null) {
                        builder.setContentIntent(PendingIntent.getActivity(context, alarmId.toInt(),
                                detail, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
                    }
                    manager.notify(NOTIFICATION_TAG, alarmId.toInt(), builder.build())
                    val values = ContentValues()
                    values.put("alarm_state", 1)
                    resolver.update(ContentUris.withAppendedId(
                            CalendarContract2.CalendarAlarms.calendarAlarmsUri, alarmId), values, null, null)
                    posted++
                }
            }
            Logger.debug(TAG, "posted $posted alerts")
            return posted
        }

        /**
         * The detail screen of an alarm row's event, as LauncherHelper opens it (extra "id"); null
         * for kinds without one (todo, advertisement, note, past time).
         */
        @JvmStatic
        fun detailIntent(context: Context, eventType: Int, eventId: Long): Intent? {
            val screen = when (eventType) {
                0 -> "com.syteza.calendar.birthday.BirthdayDetailActivity"
                21 -> "com.syteza.calendar.reminder.ReminderInfoActivity"
                22 -> "com.syteza.calendar.sms.EditCreditCardActivity"
                25 -> "com.syteza.calendar.reminder.RememberInfoActivity"
                26 -> "com.syteza.calendar.reminder.CountDownInfoActivity"
                35 -> "com.syteza.calendar.curriculum.CurriculumInfoActivity"
                23, 28, 29, 30, 31, 32 -> "com.syteza.calendar.analytical.AnalyticalEventInfoActivity"
                else -> return null
            }
            return Intent().setClassName(context, screen)
                    .putExtra("id", eventId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /**
         * An e-mail to the other guests of a calendar event: subject the event's title, text the
         * given body (none when null). Null when the event has no guest with an address.
         */
        @JvmStatic
        fun createEmailIntent(context: Context, eventId: Long, body: String?): Intent? {
            val resolver = context.contentResolver
            var title: String? = null
            var organizer: String? = null
            resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                    arrayOf(CalendarContract.Events.TITLE, CalendarContract.Events.ORGANIZER),
                    null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    title = c.getString(0)
                    organizer = c.getString(1)
                }
            }
            val recipients = LinkedHashSet<String>()
            resolver.query(CalendarContract.Attendees.CONTENT_URI,
                    arrayOf(CalendarContract.Attendees.ATTENDEE_EMAIL),
                    CalendarContract.Attendees.EVENT_ID + "=?", arrayOf(eventId.toString()),
                    null)?.use { c ->
                while (c.moveToNext()) {
                    val email = c.getString(0)
                    if (!email.isNullOrEmpty() && email != organizer) {
                        recipients.add(email)
                    }
                }
            }
            if (recipients.isEmpty()) {
                return null
            }
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_EMAIL, recipients.toTypedArray())
                    .putExtra(Intent.EXTRA_SUBJECT, title ?: "")
            if (body != null) {
                intent.putExtra(Intent.EXTRA_TEXT, body)
            }
            return Intent.createChooser(intent, title ?: "")
        }
    }
}
