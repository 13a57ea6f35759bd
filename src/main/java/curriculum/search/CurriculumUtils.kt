/*
 * Helpers for the curriculum screens: launching or checking a linked app, opening the settings app
 * picker, deleting a curriculum event, mapping reminder codes to labels and filling TextViews with
 * repeat and date-time text. Each function stands alone and takes its Context per call. The only
 * shared state touched is the process-wide default TimeZone, which setDateTimeText changes and
 * restores under a lock. setRepeatLabel builds its labels in a fixed order, and the caller's
 * repeatNum must match those positions.
 */
package curriculum.search

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.util.ToastUtils
import app.util.DeviceVersion
import calendar.date.weekdayNames
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil
import com.syteza.calendar.CalendarApplication
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.RecurrenceHelper
import com.syteza.calendar.reminder.ReminderConstants
import com.syteza.calendar.utils.CalendarUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import app.calendar.data.LunarUtil
import account.sync.AccountSyncManager

object CurriculumUtils {

    /**
     * Returns a MAIN intent aimed at the first launcher activity of the named package, or null
     * when that package has none. Every "course_" substring is removed case-sensitively, so
     * course_a.b becomes a.b.
     */
    private fun getLaunchIntent(context: Context, packageName: String): Intent? {
        var packageNameTemp = packageName
        // Strip the "course_" prefix to get the package name
        packageNameTemp = packageNameTemp.replace("course_", "",false)
        val packageManager = context.packageManager
        val mainIntent = Intent("android.intent.action.MAIN")
        mainIntent.addCategory("android.intent.category.LAUNCHER")
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        val pkgAppsList = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES)
        var className: String? = null
        for (info in pkgAppsList) {
            if (info.activityInfo.packageName == packageNameTemp) {
                className = info.activityInfo.name
                break
            }
        }
        if (TextUtils.isEmpty(className)) {
            return null
        }

        val componentName = ComponentName(packageNameTemp, className!!)
        mainIntent.component = componentName
        return mainIntent
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packagename: String?): Boolean {
        try {
            val pm = context.packageManager
            pm.getPackageInfo(packagename!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

        return true
    }

    @JvmStatic
    fun launchApp(context: Context, packageName: String) {
        val it = getLaunchIntent(context, packageName)
        if (it != null) {
            context.startActivity(it)
        } else {
            ToastUtils.showToast(context, context.getString(R.string.curriculum_no_app))
        }
    }

    /**
     * Returns the row count the content resolver reports for deleting curriculumUri/id, or 0 when
     * there is no context. A sync job is scheduled before the delete is issued.
     */
    fun deleteEvent(context: Context?, id: Long): Int {
        if (context == null) {
            return 0
        }
        val uri = Uri.parse(CalendarContract2.Event2.curriculumUri.toString() + "/" + id)

        AccountSyncManager.scheduleSyncJob(context)
        return context.contentResolver.delete(uri, null, null)
    }

    /**
     * The context must be an Activity whose application is a CalendarApplication, otherwise the
     * casts throw ClassCastException. Local properties are set up before ContextUtil.
     */
    fun initApp(context: Context) {
        ((context as Activity).application as CalendarApplication).initLocalProperties()
        ContextUtil.init(context)
    }

    /**
     * Maps stored reminder codes 1 to 4 onto ReminderConstants values. Any other code, such as 0,
     * gives -1, which getReminderLabel shows as no alert.
     */
    fun reminderCodeToMinutes(reminder: Int): Int {
        when(reminder) {
            1 -> return ReminderConstants.UNSPECIFIED
            2 -> return ReminderConstants.INDEX_5_MINUTES

            3 -> return ReminderConstants.INDEX_15_MINUTES

            4 -> return ReminderConstants.INDEX_30_MINUTES
        }
        return -1
    }

    /**
     * Turns a reminder value back into display text. Any value not matched by an earlier branch
     * falls back to the fifteen-minute label.
     */
    fun getReminderLabel(context: Context, minute: Int): String {
        return when {
            minute == -1 -> context.getString(R.string.no_alert)
            minute == ReminderConstants.UNSPECIFIED -> context.getString(R.string.curriculum_on_time)
            minute == ReminderConstants.INDEX_5_MINUTES -> context.getString(R.string.curriculum_five_minutes)
            minute == ReminderConstants.INDEX_15_MINUTES -> context.getString(R.string.curriculum_fifteen_minutes)
            minute == ReminderConstants.INDEX_30_MINUTES -> context.getString(R.string.curriculum_thirty_minutes)
            else -> context.getString(R.string.curriculum_fifteen_minutes)
        }
    }

    /**
     * Addresses the settings app's app picker explicitly. The result returns to the fragment's
     * onActivityResult with requestCode.
     */
    fun startAppPicker(fragment: Fragment, requestCode: Int) {
        val intent = Intent("com.android.settings.learnmode.APP_PICKER")
        intent.setPackage("com.android.settings")
        intent.addCategory("android.intent.category.DEFAULT")
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * repeatNum 7 shows the custom rule's text. Values 0 to 6 index the list built below, in this
     * order: none, daily, every weekday, weekly, monthly by weekday count, monthly by lunar date
     * and yearly. A null context, or 7 with an empty rule, leaves the label unchanged.
     */
    fun setRepeatLabel(context: Context?, repeatLabel: TextView?,
                       repeatNum: Int, eventLocalTimeMs: Long,
                       rruleStr: String?) {
        if (context == null) {
            return
        }

        // Custom recurrence: describe the rule itself
        if (repeatNum == 7) {
            if (rruleStr == null || TextUtils.isEmpty(rruleStr)) {
                return
            }
            val recurrenceHelper = RecurrenceHelper()
            val customRepeatString = recurrenceHelper.getStringFromRule(context, rruleStr, eventLocalTimeMs)
            repeatLabel?.text = customRepeatString
            return
        }

        val currentCal = Calendar.getInstance()
        currentCal.timeInMillis = eventLocalTimeMs
        currentCal.set(Calendar.SECOND, 0)
        val labelArray = ArrayList<String>(0)


        labelArray.add(context.getString(R.string.does_not_repeat))

        labelArray.add(context.getString(R.string.daily))

        labelArray.add(context.getString(R.string.every_weekday))


        val weekFormat = context.getString(R.string.weekly)
        val weekdays =  weekdayNames(DateUtils.LENGTH_MEDIUM)
        val ordinals = context.resources.getStringArray(com.syteza.calendar.R.array.ordinal_labels)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives indexes 0 to 6 into
        // weekdayNames.
        var weeklyLabel = String.format(weekFormat,weekdays[currentCal.get(Calendar.DAY_OF_WEEK) - 1])

        labelArray.add(weeklyLabel)

        // Counts which occurrence of the weekday this is, from zero. Days 1 to 7 give 0, the 15th
        // gives (15 - 1) / 7 = 2, and the 29th to 31st give 4.
        var day = (currentCal.get(Calendar.DAY_OF_MONTH) - 1) / 7
        val monthlyDayCountFormat = context.getString(R.string.monthly_on_day_count)
        val monthCountText = java.lang.String.format(monthlyDayCountFormat, ordinals[day],weekdays[currentCal.get(Calendar.DAY_OF_WEEK) - 1])
        labelArray.add(monthCountText)

        val monthText = context.resources.getString(R.string.repeat_on_lunar_date, context.resources.getString(R.string.monthly), getDateText(context, currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DAY_OF_MONTH)))

        labelArray.add(monthText)

        val yearlyFormat = context.getString(R.string.yearly)

        var monthDay = DateUtils.formatDateTime(context,eventLocalTimeMs, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)

        var yearText = String.format(yearlyFormat, monthDay)
        labelArray.add(yearText)

        val charSequenceArray = labelArray.toTypedArray<CharSequence>()
        repeatLabel?.text = charSequenceArray[repeatNum]
    }

    /**
     * Passes the Calendar fields unchanged, with a zero-based month, to LunarUtil. It returns
     * LunarUtil's day text, or an empty string when that is null.
     */
    private fun getDateText(context: Context, year: Int, month: Int, day: Int): String {
        val lunarUtil = LunarUtil.obtain(context)
        val date = lunarUtil.toLunarDate(year,month,day)

        return lunarUtil.getDayTextOfDate(date) ?: ""
    }

    fun setDateTimeText(context: Context?, text: TextView, timeMs: Long) {
        var timeStr = ""
        var dateStr = ""
        var weekDayStr = ""

        // Chooses 24-hour or 12-hour time from the user's setting, and capitalizes noon and
        // midnight in both.
        val flag = if (DateFormat.is24HourFormat(context)) DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR or DateUtils.FORMAT_CAP_NOON or DateUtils.FORMAT_CAP_MIDNIGHT else DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_CAP_NOON or DateUtils.FORMAT_CAP_MIDNIGHT

        // The default TimeZone is process-wide, so it is switched to the calendar's zone only for
        // these three format calls and then reset with setDefault(null). The lock only shuts out
        // other code that also synchronizes on the TimeZone class.
        synchronized(TimeZone::class.java) {
            val tz = CalendarUtils.getTimeZone(context, null)
            TimeZone.setDefault(TimeZone.getTimeZone(tz))
            timeStr = DateUtils.formatDateTime(context, timeMs, flag)
            dateStr = DateUtils.formatDateTime(context, timeMs, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH)
            weekDayStr = DateUtils.formatDateTime(context, timeMs, DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY)
            TimeZone.setDefault(null)
        }

        // The Chinese locale puts the date first, then the weekday and time. Other locales show
        // the weekday, a comma, then the date and time.
        if (DeviceVersion.isChineseLocale()) {
            text.text = StringBuilder("$dateStr $weekDayStr $timeStr")
        } else {
            text.text = StringBuilder("$weekDayStr, $dateStr $timeStr")
        }
    }
}
