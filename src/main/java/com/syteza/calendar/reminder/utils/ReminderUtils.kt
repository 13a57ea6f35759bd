/*
 * Turns an event's reminder data into the fixed index and method codes used by other screens.
 * getReminderIndex asks EditEventView where the first reminder's minutes fall in a list of minute
 * values, then maps that position to an index. getReminderMethodFromFlags picks one bit from a
 * flag set and maps it to a method code. Both are stateless lookups.
 */
package com.syteza.calendar.reminder.utils

import android.content.Context
import calendar.event.EventAttendees
import com.syteza.calendar.event.edit.EditEventView
import java.util.ArrayList

object ReminderUtils {
@JvmStatic
fun getReminderIndex(context: Context, reminders: ArrayList<EventAttendees.Reminder2>, reminderMinuteValues: ArrayList<Int>, isAllDay: Boolean): Int {
    var reminderIndex = 0


    // An empty list returns 0, which is kept apart from the 3 given to an unmatched position.
    if (reminders.isEmpty()) {
        return 0;
    }

    val findMinutesInReminderList = EditEventView.findMinutesInReminderList(
        context,
        reminderMinuteValues,
        reminders[0].minutes,
        isAllDay)
    // Only the first reminder counts. For example, a found position of 7 gives index 4, while 1, 3
    // to 6, 8, 12 or any other unlisted position gives 3.
    when (findMinutesInReminderList) {//提醒索引对应
        0 -> {
            reminderIndex = 1;
        }
        2 -> {
            reminderIndex = 2;
        }
        7 -> {
            reminderIndex = 4;
        }
        9 -> {
            reminderIndex = 5;
        }
        10 -> {
        reminderIndex = 6;
        }
        11 -> {
            reminderIndex = 7;
        }
        13 -> {
            reminderIndex = 8;
        }
        14 -> {
            reminderIndex = 9;
        }
        15 -> {
            reminderIndex = 10;
        }
        else -> {
            reminderIndex = 3;
        }
    }
    return reminderIndex

}

private val REMINDER_METHOD_FLAGS = intArrayOf(1,  2, 64, 4, 8, 16, 32)

// 将提醒标志位转换为提醒方式的值
@JvmStatic
fun getReminderMethodFromFlags(flags: Int): Int {

    var method = 0

    //TODO 注意只会取一个值
    for (flag in REMINDER_METHOD_FLAGS) {
        // Later matches overwrite earlier ones in array order (1, 2, 64, 4, 8, 16, 32), so flags 3
        // keeps 2 and returns 8.
        if (flags and flag != 0) {
            method = flag;
        }
    }
    // Bit 4 has no case of its own, so when it is the last match the result is 0.
    when (method) {
        1 -> {

            method = 1;

        }
        2 -> {

            method = 8;
        }
        8 -> {

            method = 10;
        }
        16 -> {

            method = 11;
        }
        32 -> {

            method = 12;

        }
        64 -> {

            method = 9;
        }
        else -> {
            method = 0;
        }

    }

    return method;

}
}
