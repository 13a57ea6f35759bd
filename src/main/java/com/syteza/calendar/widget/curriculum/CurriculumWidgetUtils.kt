/*
 * Helpers for the curriculum widget: a day-marking pass over the curriculum provider,
 * PendingIntent builders for widget clicks, date text formatting, a settings lookup through
 * another provider, and a changed-data broadcast. getDayHasEvents is the entry point for marking.
 * It puts false for every julian day in a range, computes a query window, and markEventDays then
 * sets true on days where a stored curriculum row falls, expanding each row's repeat type over the
 * range. The PendingIntent builders differ mostly in request code, which decides whether repeated
 * calls reuse one PendingIntent or make separate ones. Every PendingIntent here is immutable and
 * uses FLAG_UPDATE_CURRENT.
 */
package com.syteza.calendar.widget.curriculum

import android.app.PendingIntent
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.SparseBooleanArray

import app.util2.Logger

import calendar.date.CalendarUtils
import com.syteza.calendar.curriculum.EditCurriculumActivity
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.RecurrenceHelper
import com.syteza.calendar.widget.CurriculumLearnWidget
import com.syteza.calendar.widget.dialog.DateFormatUtils
import calendar.widget.WidgetUtils
import app.calendar.course.CourseValues
import app.calendar.data.LunarUtil
import utils.DateUtils2

import java.text.DateFormat
import java.util.Calendar
import java.util.TimeZone

object CurriculumWidgetUtils {
    /**
     * Queries rows whose StartDate is before endTime, skips rows that CourseValues.isOtherCourse
     * accepts, and sets map entries to true for matching days; it never sets an entry to false.
     * Repeat types walk every day from startJulianDay to endJulianDay and skip days before the
     * row's own start day. startTime is read only by the type 7 branch. Any exception is printed,
     * and the map keeps whatever was marked before it.
     */
    private fun markEventDays(
        ctx: Context,
        map: SparseBooleanArray,
        startJulianDay: Int,
        endJulianDay: Int,
        startTime: Long,
        endTime: Long
    ) {
        val rowStart = Calendar.getInstance()
        // Obtained once per call; only the lunar branches of types 5 and 6 use it.
        val lunarUtil: LunarUtil = LunarUtil.obtain(ctx)
        val selectionArgs = arrayOf<String>(endTime.toString())
        try {
            val cursor = ctx.getContentResolver()
                .query(CalendarContract2.Event2.curriculumUri, null, "StartDate<?", selectionArgs, null)
            if (cursor == null) return
            cursor.use { cur ->
                val colStartDate = cur.getColumnIndex("StartDate")
                val colAlarmType = cur.getColumnIndex("alarm_type")
                val colState = cur.getColumnIndex("state")
                // data3 is read as the repeat rule string and OtherDescription as the repeat end
                // in millis.
                val colRepeatRule = cur.getColumnIndex("data3")
                val colEndDate = cur.getColumnIndex("OtherDescription")

                while (true) {
                    if (!cur.moveToNext()) break
                    if (CourseValues.isOtherCourse(cur)) continue

                    val start = cur.getLong(colStartDate)
                    val alarmType = cur.getInt(colAlarmType)
                    val state = cur.getInt(colState)
                    val repeatRule = cur.getString(colRepeatRule)
                    val end = cur.getLong(colEndDate)
                    // rowStart holds this row's start. The weekday and day-of-month checks below
                    // compare against it, so nothing may move it before they run.
                    rowStart.setTimeInMillis(start)
                    val startDay = CalendarUtils.getJulianDay(rowStart)

                    // Type 7 with a repeat rule: expand the rule into julian days
                    if (alarmType == 7 && !TextUtils.isEmpty(repeatRule)) {
                        // Expansion begins at the row's own start when its start day is after the
                        // window's first day, else at the window start, and ends at
                        // DateUtils2.endOfDay of the repeat end. Each day RecurrenceHelper returns
                        // is marked.
                        val rruleStartEndTime = if (startDay > startJulianDay) start else startTime
                        val endOfDay = DateUtils2.endOfDay(end)
                        val helper = RecurrenceHelper()
                        val jds = helper.getJulianDays(repeatRule, start, rruleStartEndTime, endOfDay)
                        if (jds.isNotEmpty()) {
                            for (jd in jds) {
                                map.put(jd, true)
                            }
                        }
                        continue
                    }

                    // Every day until the end date
                    if (alarmType == 1) {
                        // A day is marked when it is on or after the row's start day and its start
                        // is not later than DateUtils2.endOfDay(end), so the repeat end bounds the
                        // last marked day.
                        val repeatEndOfDay = DateUtils2.endOfDay(end)
                        var day = startJulianDay
                        while (day <= endJulianDay) {
                            val dayStart = CalendarUtils.toCalendar(day, null).getTimeInMillis()
                            if (day >= startDay && repeatEndOfDay >= dayStart) {
                                map.put(day, true)
                            }
                            day++
                        }
                        continue
                    }

                    // Same weekday until the end date
                    if (alarmType == 2) {
                        val repeatEndOfDay = DateUtils2.endOfDay(end)
                        var day = startJulianDay
                        while (day <= endJulianDay) {
                            val dayStart = CalendarUtils.toCalendar(day, null).getTimeInMillis()
                            if (day >= startDay && repeatEndOfDay >= dayStart) {
                                val newCalendar = CalendarUtils.toCalendar(day, null)
                                // The weekday comes from rowStart, so a course that starts on a
                                // Tuesday marks only Tuesdays in range.
                                if (newCalendar.get(Calendar.DAY_OF_WEEK) == rowStart.get(Calendar.DAY_OF_WEEK)) {
                                    map.put(day, true)
                                }
                            }
                            day++
                        }
                        continue
                    }

                    // Same weekday, no end date
                    if (alarmType == 3) {
                        // Same as type 2 without the end bound, so it runs to the window end.
                        var day = startJulianDay
                        while (day <= endJulianDay) {
                            if (day >= startDay) {
                                val newCalendar = CalendarUtils.toCalendar(day, null)
                                if (newCalendar.get(Calendar.DAY_OF_WEEK) == rowStart.get(Calendar.DAY_OF_WEEK)) {
                                    map.put(day, true)
                                }
                            }
                            day++
                        }
                        continue
                    }

                    // Same weekday in the same week of the month; the 5th week also matches the last week
                    if (alarmType == 4) {
                        // Zero-based week of the month: days 1–7 give 0, 22–28 give 3 and 29–31
                        // give 4. A start in week 4 also matches a week-3 day when adding 7 passes
                        // the month's last day, which makes it that weekday's last occurrence. In
                        // a 30-day month the 24th matches (31 > 30), but the 23rd does not (30 is
                        // not > 30), because the 30th follows it.
                        val nthWeek = (rowStart.get(Calendar.DAY_OF_MONTH) - 1) / 7
                        var day = startJulianDay
                        while (day <= endJulianDay) {
                            if (day >= startDay) {
                                val newCalendar = CalendarUtils.toCalendar(day, null)
                                val dayNthWeek = (newCalendar.get(Calendar.DAY_OF_MONTH) - 1) / 7
                                if (newCalendar.get(Calendar.DAY_OF_WEEK) == rowStart.get(Calendar.DAY_OF_WEEK)) {
                                    if (dayNthWeek == nthWeek) {
                                        map.put(day, true)
                                    } else if (nthWeek == 4 && dayNthWeek == 3) {
                                        if (newCalendar.get(Calendar.DAY_OF_MONTH)
                                            + 7 > newCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                                        ) {
                                            map.put(day, true)
                                        }
                                    }
                                }
                            }
                            day++
                        }
                        continue
                    }

                    // Monthly: state 0 by solar day, state 1 by lunar day
                    if (alarmType == 5) {
                        // Solar monthly matches on the day-of-month number alone, so a start on
                        // the 31st marks nothing in a 30-day month.
                        if (state == 0) {
                            var day = startJulianDay
                            while (day <= endJulianDay) {
                                if (day >= startDay) {
                                    val newCalendar = CalendarUtils.toCalendar(day, null)
                                    if (rowStart.get(Calendar.DAY_OF_MONTH) == newCalendar.get(Calendar.DAY_OF_MONTH)) {
                                        map.put(day, true)
                                    }
                                }
                                day++
                            }
                        } else if (state == 1) {
                            rowStart.setTimeInMillis(start)
                            // The lunar day of the row start is worked out once. Each day in range
                            // is converted and compared on lunar day only, so any lunar month
                            // matches.
                            val lunar = lunarUtil.toLunarDateOf(rowStart)
                            val lunarDay = lunar.day
                            var day = startJulianDay
                            while (day <= endJulianDay) {
                                if (day >= startDay) {
                                    val newCalendar = CalendarUtils.toCalendar(day, null)
                                    val otherLunar = lunarUtil.toLunarDateOf(newCalendar)
                                    if (otherLunar.day == lunarDay) {
                                        map.put(day, true)
                                    }
                                }
                                day++
                            }
                        }
                        continue
                    }

                    // Yearly: state 0 by solar date, state 1 by lunar date
                    if (alarmType == 6) {
                        // Solar yearly needs both month and day to match, so a 29 February start
                        // marks only 29 February in leap years.
                        if (state == 0) {
                            var day = startJulianDay
                            while (day <= endJulianDay) {
                                if (day >= startDay) {
                                    val newCalendar = CalendarUtils.toCalendar(day, null)
                                    if (rowStart.get(Calendar.DAY_OF_MONTH) == newCalendar.get(Calendar.DAY_OF_MONTH)
                                        && rowStart.get(Calendar.MONTH) == newCalendar.get(Calendar.MONTH)
                                    ) {
                                        map.put(day, true)
                                    }
                                }
                                day++
                            }
                        } else if (state == 1) {
                            rowStart.setTimeInMillis(start)
                            val lunar = lunarUtil.toLunarDateOf(rowStart)
                            val lunarDay = lunar.day
                            val lunarMonth = lunar.month
                            var day = startJulianDay
                            while (day <= endJulianDay) {
                                if (day >= startDay) {
                                    val newCalendar = CalendarUtils.toCalendar(day, null)
                                    val otherLunar = lunarUtil.toLunarDateOf(newCalendar)
                                    // Lunar yearly needs both the lunar day and the lunar month of
                                    // the row start to match.
                                    if (otherLunar.day == lunarDay && otherLunar.month == lunarMonth) {
                                        map.put(day, true)
                                    }
                                }
                                day++
                            }
                        }
                        continue
                    }

                    // Any other alarm type counts as a one-off, and so does type 7 with an empty
                    // rule: only its start day is marked, and only when that day lies inside the
                    // window. Types 5 and 6 with a state other than 0 or 1 mark nothing.
                    if (startJulianDay <= startDay && startDay <= endJulianDay) {
                        map.put(startDay, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call has request code 0 and the same target, so the system keeps one PendingIntent and
     * FLAG_UPDATE_CURRENT puts the latest extras into it. Copies handed out earlier then carry the
     * newest mills. The id extra is always -1.
     */
    fun createEditPendingIntent(context: Context, mills: Long): PendingIntent {
        val intent = Intent(context, EditCurriculumActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("title", true)
        bundle.putLong("id", -1)
        bundle.putLong("mills", mills)
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    fun createBroadcastPendingIntent(
        context: Context,
        action: String,
        clickTime: Long,
        receiverClass: Class<*>?
    ): PendingIntent {
        // Extras take no part in PendingIntent matching, so the click time also goes into the
        // request code to keep different times apart. toInt keeps only the low 32 bits of the
        // millis.
        val broadcastIntent = Intent(context, receiverClass)
        broadcastIntent.putExtra("ALL_CLICK_TIME", clickTime)
        return PendingIntent.getBroadcast(
            context,
            clickTime.toInt(),
            broadcastIntent.setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun createActionPendingIntent(
        context: Context,
        action: String,
        receiverClass: Class<*>?
    ): PendingIntent {
        // Request code 0 and no extras: one PendingIntent per action and receiver, updated in
        // place on later calls.
        return PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, receiverClass).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Formats the current date, without the year, using the localized pattern from
     * DateFormatUtils.
     */
    fun getTodayDateText(context: Context): String {
        val calendar: Calendar = Calendar.getInstance()
        val formatter: DateFormat = DateFormatUtils.getLocalizedDateFormatWithoutYear(context)
        return formatter.format(calendar.getTime())
    }

    /**
     * Every day from startJulianDay to endJulianDay is first put as false, so callers find a key
     * for each day; markEventDays then flips the matching days to true. When start is after end,
     * no false entries are added and markEventDays's day loops do not run.
     */
    fun getDayHasEvents(
        context: Context,
        startJulianDay: Int,
        endJulianDay: Int
    ): SparseBooleanArray {
        val calendar: Calendar = CalendarUtils.toCalendar(startJulianDay, null)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 1)
        val queryStartTime: Long = calendar.getTimeInMillis()
        // The window starts one second into the first day. Its end is taken from the day after
        // endJulianDay, which keeps rows starting on the last day below the StartDate<? bound.
        val queryEndTime: Long = CalendarUtils.toCalendar(endJulianDay + 1, null).getTimeInMillis()
        val result = SparseBooleanArray()
        if (startJulianDay <= endJulianDay) {
            for (day in startJulianDay..endJulianDay) {
                result.put(day, false)
            }
        }
        markEventDays(context, result, startJulianDay, endJulianDay, queryStartTime, queryEndTime)
        return result
    }

    /**
     * Asks another app's provider for a setting string through ContentResolver.call, with method
     * getValue and the key under name. A null context, a null reply or any exception gives
     * defValue; ContentResolver.call throws when no provider holds that authority. A reply without
     * a value entry gives null, not defValue.
     */
    fun getLauncherSettingValue(
        context: Context?,
        key: String?,
        defValue: String?
    ): String? {
        if (context == null) {
            return defValue
        }
        val contentResolver: ContentResolver = context.getContentResolver()
        val arg: Bundle = Bundle()
        arg.putString("name", key)
        return try {
            val result: Bundle? = contentResolver.call(
                Uri.parse("content://com.syteza.launcher.settings.export/method"),
                "getValue", null, arg
            )
            if (result ==  null ) return defValue
            val value = result.getString("value")
            Logger.error("CurriculumWidgetUtils", "getLauncherSettingValue: " + value)
            value
        } catch (e: Exception) {
            Logger.error("CurriculumWidgetUtils", "getLauncherSettingValue: " + defValue + "    " + e.message)
            defValue
        }
    }

    fun getDateRangeText(context: Context, millis: Long): String {
        // FORMAT_NO_MONTH_DAY, with start equal to end, gives only an abbreviated month and year.
        // The call goes to the fully qualified utils CalendarUtils, not the calendar.date one
        // imported above.
        val flags: Int = (DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL
            or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY)
        return com.syteza.calendar.utils.CalendarUtils.formatDateRange(context, millis, millis, flags)
    }

    /**
     * Each field is read in the time zone of its own Calendar, so the result depends on the zones
     * set on the two arguments.
     */
    fun isSameDay(cal: Calendar, calendar: Calendar): Boolean {
        // 判断两者是否是同一天
        return (cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && cal.get(Calendar.MONTH)
                == calendar.get(Calendar.MONTH) && cal.get(Calendar.DAY_OF_YEAR)
                == calendar.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * Compares YEAR, MONTH and DATE against the current time in the default zone; cal's fields are
     * read in whatever zone cal carries.
     */
    fun isToday(cal: Calendar): Boolean {
        val today = Calendar.getInstance(TimeZone.getDefault())
        return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && today.get(Calendar.MONTH) == cal.get(
            Calendar.MONTH
        ) && today.get(Calendar.DATE) == cal.get(Calendar.DATE)
    }

    /**
     * Does nothing unless at least one CurriculumLearnWidget instance exists. Setting the
     * component makes this an explicit broadcast delivered only to that receiver. A null context
     * only logs a warning.
     */
    fun sendCurriculumChangedBroadcast(context: Context?) {
        if (context == null) {
            Logger.warn("sendEventChangedBroadcast：context is null")
            return
        }
        if (WidgetUtils.hasWidgets(context, CurriculumLearnWidget::class.java)) {
            val intent = Intent("com.syteza.calendar.widget.curriculum.CURRICULUM_CHANGED_ACTION")
            intent.setComponent(
                ComponentName(
                    context,
                    CurriculumLearnWidget::class.java
                )
            )
            context.sendBroadcast(intent)
            Logger.warn("sendCurriculumChangedBroadcast：给天骄课程小部件发通知")
        }
    }

    /**
     * Opens a fixed launch activity by component, with EnterFromWidget set. The request code is
     * the current millis cut to an Int, so calls made at different millis get separate
     * PendingIntents instead of updating one.
     */
    fun createLaunchPendingIntent(context: Context): PendingIntent? {
        val intent = Intent()
        intent.setAction("android.intent.category.ACTIVE_ICON")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.setComponent(
            ComponentName(
                "com.syteza.calendar",
                "com.syteza.calendar.LaunchActivity"
            )
        )
        intent.putExtra("EnterFromWidget", true)
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Returns null when the desk clock package or its launcher activity cannot be found. Otherwise
     * it opens that activity in a new task, or resets the task if needed.
     */
    fun createDeskClockPendingIntent(context: Context): PendingIntent? {
        val deskclock: ComponentName =
            findLauncherComponent(context, "com.syteza.deskclock") ?: return null
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        intent.setComponent(deskclock)
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * getPackageInfo throws for a package that is not installed; that exception is caught and
     * gives null. When the package has several launcher activities, the first one
     * queryIntentActivities returns is used.
     */
    private fun findLauncherComponent(context: Context, pkgName: String): ComponentName? {
        val pm: PackageManager = context.getPackageManager()
        var pinfo: PackageInfo? = null
        try {
            pinfo = pm.getPackageInfo(pkgName, 0)
        } catch (e3: Exception) {
            e3.printStackTrace()
        }
        if (pinfo == null) {
            return null
        }
        val queryIntent = Intent("android.intent.action.MAIN", null)
        queryIntent.addCategory("android.intent.category.LAUNCHER")
        queryIntent.setPackage(pinfo.packageName)
        val rlist: List<ResolveInfo> = pm.queryIntentActivities(queryIntent, 0)
        if (rlist.size <= 0) {
            return null
        }
        val info = rlist.iterator().next()
        return if (info == null) {
            null
        } else ComponentName(info.activityInfo.packageName, info.activityInfo.name)
    }
}
