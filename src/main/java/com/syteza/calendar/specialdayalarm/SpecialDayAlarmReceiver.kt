package com.syteza.calendar.specialdayalarm

import alarm.AlarmBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Woken daily by SpecialDayAlarms for each special-day type (extra "type"): the type's builder
 * posts its notification when the day calls for one.
 */
class SpecialDayAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val builder = AlarmBuilder.getBuilder(intent.getStringExtra("type") ?: return) ?: return
        builder.showNotification(context, builder)
    }
}
