/*
 * Implements the holiday and workday alarm. It compares the HolidayUtil status of today with that
 * of the moment 24 hours later and notifies when the pair matches one of the switch patterns
 * below. isWorkdayTomorrow and isHolidayTomorrow each read the clock and build their own
 * HolidayUtil, so buildInfo repeats a lookup that shouldNotify already made. Every overridden
 * method returns a neutral value for a null context: false, 0, a bare Intent or an empty info.
 */
package alarm

import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.util.Log
import app.holiday.HolidayUtil
import app.specialday.SpecialDayAlarms
import com.android.calendarcommon2.Time
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils

class WorkAlarmBuilder : AlarmBuilder {
    private val type: String

    constructor(type: String) : super() {
        this.type = type
    }

    override val builderName: String
        get() = "WorkAlarmBuilderImp"

    override fun shouldNotify(context: Context?): Boolean {
        if (context == null) return false
        val sharedPreferences = CalendarUtils.getSharedPreferences(context)
        // Same rule as the festival builder: style "0" turns reminders off, and a non-integer
        // string makes Integer.valueOf throw.
        val ruleType = Integer.valueOf(CalendarUtils.getStringPref(context, "preferences_reminder_style", "1"))
        if (ruleType != null && ruleType == 0) {
            return false
        }
        // Both day checks run only when the workday alert preference (default true) is on, and the
        // holiday check runs only if the workday check fails.
        return (sharedPreferences.getBoolean("preferences_holiday_workday_alerts", true) && (isWorkdayTomorrow(context) || isHolidayTomorrow(context)))
    }

    // True when today's status is not 1 and tomorrow's status is 1
    private fun isWorkdayTomorrow(context: Context): Boolean {
        var isworkday = false

        val today = Time()
        today.set(System.currentTimeMillis())
        val holidayUtil = HolidayUtil(context)
        // Statuses are keyed by year and Julian day number, and the day number uses the local GMT
        // offset so it matches the local date.
        val todayJobStatus = holidayUtil.getStatus(
                today.year,
                Time.getJulianDay(today.toMillis(), today.gmtOffset))

        val tomorrow = Time()
        // Tomorrow's year is read from the shifted Time, so on 31 December the second lookup moves
        // to the next year.
        tomorrow.set(today.toMillis() + 86400000L)
        val tomorrowJobStatus = holidayUtil.getStatus(
                tomorrow.year,
                Time.getJulianDay(tomorrow.toMillis(), tomorrow.gmtOffset))

        if (todayJobStatus != 1 && tomorrowJobStatus == 1) {
            isworkday = true
        }
        return isworkday
    }

    // True when tomorrow's status becomes 2, or goes from 1 to 0 on a weekday
    private fun isHolidayTomorrow(context: Context): Boolean {

        var isholiday = false
        val today = Time()
        today.set(System.currentTimeMillis())
        val holidayUtil = HolidayUtil(context)
        val todayJobStatus = holidayUtil.getStatus(
                today.year,
                Time.getJulianDay(today.toMillis(), today.gmtOffset))

        val tomorrow = Time()
        tomorrow.set(today.toMillis() + 86400000L)
        val tomorrowJobStatus = holidayUtil.getStatus(
                tomorrow.year,
                Time.getJulianDay(tomorrow.toMillis(), tomorrow.gmtOffset))

        // && binds tighter than ||, so the weekday test applies only to the 1-to-0 case. Time
        // numbers weekDay from 0 for Sunday, so 0 and 6 exclude the weekend. Example: today 0 and
        // tomorrow 2 counts on any weekday.
        if (todayJobStatus != 2 && tomorrowJobStatus == 2
                || todayJobStatus == 1 && tomorrowJobStatus == 0 && tomorrow.weekDay != 0 && tomorrow.weekDay != 6) {
            isholiday = true
        }
        return isholiday
    }

    override fun getAlarmTime(context: Context?): Long {
        if (context == null) return 0
        Log.e(SpecialDayAlarms.tag + "_WorkAlarmBuilderImp", "=========getRegisterTypeAlarmTime=======")
        val dt = Time()
        // Time.month is zero-based, as computeTime expects, so the alarm lands at alarmHour today,
        // or tomorrow once that time has passed.
        dt.set(System.currentTimeMillis())
        //比当前时间小推迟一天
        return AlarmBuilder.Companion.computeTime(
                dt.year,
                dt.month,
                dt.day,
                SpecialDayAlarms.alarmHour,
                0)

    }

    override fun createIntent(context: Context?): Intent {
        val intent = Intent()
        if (context == null) return intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context, AllInOneActivity::class.java)
        return intent
    }

    override fun buildInfo(context: Context?): NotifyInfo {
        val today = Time()
        today.set(System.currentTimeMillis())
        val info = NotifyInfo()

        if (context == null) return info
        info.ticker = context.getString(R.string.tomorrowisworkday)
        info.contentText = (DateUtils.formatDateTime(context,
                today.toMillis(), DateUtils.FORMAT_SHOW_DATE)
                + "\t\t"
                + DateUtils.formatDateTime(context,
                today.toMillis(), DateUtils.FORMAT_SHOW_WEEKDAY))

        // When the workday check holds, the date-and-weekday body stays and the sync_will_holiday
        // title is added. Otherwise the body is replaced by sync_will_work and the title stays
        // null.
        if (isWorkdayTomorrow(context)) {
            info.contentTitle = context.getString(R.string.sync_will_holiday)
        }
        else {
            info.contentText = context.getString(R.string.sync_will_work)
        }
        return info
    }

    override fun isShown(context: Context?): Boolean {
        if (context == null) return false
        // Uses a preferences file named WorkAlarmBuilderImp with the isShow key, and a missing key
        // means false.
        return AlarmBuilder.Companion.isPrefEnabled(context, getTag(), getPrefKey())
    }

    fun getPrefKey(): String {
        return "isShow"
    }

    fun getTag(): String {
        return "WorkAlarmBuilderImp"
    }

    companion object
}
