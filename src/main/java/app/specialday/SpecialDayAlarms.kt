/*
 * Schedules one daily repeating RTC alarm for each special-day type through AlarmManager, after
 * first cancelling the alarms built for the same types. Each type's AlarmBuilder supplies the
 * first trigger time and the PendingIntent. The type's array index is the request code, so cancel
 * and register address the same intents.
 */
package app.specialday

import alarm.AlarmBuilder
import android.app.AlarmManager
import android.content.Context
import app.util2.Logger

/**
 * 调休/放假提醒设置，为每种特殊日期类型设置一个闹钟
 */
object SpecialDayAlarms {

    var tag = "SpecialDayAlarmManager"
    var maxEventCount = 20
    var alarmHour = 8

    var holidayType = "type_hoilday"
    var workType = "type_work"
    /**
     * Built once from the two type strings when the object is created; reassigning holidayType or
     * workType later does not change this array.
     */
    private var eventTypes = arrayOf(holidayType, workType)


    fun getEventTypes(): Array<String> {
        return eventTypes
    }

    fun registerAlarms(context: Context) {
        // Cancelling first keeps re-registration from leaving an older alarm for the same index
        // and type.
        cancelAlarms(context)
        Logger.e(tag, "registerAlarm ---->")

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        eventTypes.indices.forEach {
            val builder = AlarmBuilder.getBuilder(eventTypes[it])
            val time = builder?.getAlarmTime(context)

            val pendingIntent = builder?.createPendingIntent(context, it, eventTypes[it])
            alarmManager?.setRepeating(
                    AlarmManager.RTC,
                    time ?: 0,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
            )
        }
    }

    /**
     * 取消闹钟
     */
    private fun cancelAlarms(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        for (count in eventTypes.indices) {
            val builder = AlarmBuilder.getBuilder(eventTypes[count])
            if (builder != null) {
                val pendingIntent = builder.createPendingIntent(context, count, eventTypes[count])
                alarmManager?.cancel(pendingIntent)
            }
        }
    }

}
