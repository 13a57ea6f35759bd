package com.syteza.calendar.alerts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util2.Logger

/**
 * Receives the reminder alarm that CalendarContract2.CalendarAlarms.scheduleAlarm sets
 * (action LECALENDAR_EVENT_REMINDER, extra alarm_time): posts the notifications of the alarm rows
 * that are due and has the provider set the next alarm.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_EVENT_REMINDER != intent.action) {
            return
        }
        val alarmTime = intent.getLongExtra("alarm_time", System.currentTimeMillis())
        Logger.debug(TAG, "onReceive alarm_time:$alarmTime")
        AlertReceiver.postDueAlerts(context, maxOf(alarmTime, System.currentTimeMillis()))
        context.contentResolver.update(SCHEDULE_ALARMS_URI, null, null, null)
    }

    companion object {
        private const val TAG = "AlarmReceiver"
        const val ACTION_EVENT_REMINDER = "com.syteza.calendar.intent.action.LECALENDAR_EVENT_REMINDER"
        private val SCHEDULE_ALARMS_URI: Uri = Uri.parse("content://com.syteza.app.calendar/schedule_alarms")
    }
}
