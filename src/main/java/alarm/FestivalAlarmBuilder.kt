/*
 * Implements the festival alarm, which notifies only when LunarUtil gives festival text for today,
 * the reminder style preference is not 0 and the special-day alert preference is on. The alarm is
 * set for today at SpecialDayAlarms.alarmHour, or at the same hour tomorrow once that time has
 * passed. The notification text names today's festival and opens AllInOneActivity.
 */
package alarm

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import app.specialday.SpecialDayAlarms
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import java.util.Calendar
import app.calendar.data.LunarUtil

class FestivalAlarmBuilder : AlarmBuilder() {
    val mTag = "AlarmFestivalBuilderImp"

    override val builderName: String
        get() = "AlarmFestivalBuilderImp"

    override fun shouldNotify(context: Context?): Boolean {
        val sharedPreferences = CalendarUtils.getSharedPreferences(context)
        // The style is stored as a string defaulting to "1". A value of 0 turns reminders off, and
        // a stored value that is not an integer makes Integer.valueOf throw.
        val ruleType = Integer.valueOf(CalendarUtils.getStringPref(context, "preferences_reminder_style", "1"))
        if (ruleType != null && ruleType == 0) {
            return false
        }
        val calendar = Calendar.getInstance()
        val lunarUtil = LunarUtil.obtain(context)
        val holiday = lunarUtil.getFestivalText(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH])

        // Empty festival text means today has no festival, so nothing is posted even with the
        // alert preference on (default true).
        return sharedPreferences.getBoolean("preferences_specialday_alerts", true) && holiday.length > 0
    }


    override fun getAlarmTime(context: Context?): Long {
        Log.e(SpecialDayAlarms.tag + "_" + mTag, "=========getRegisterTypeAlarmTime=======")
        val dt = Calendar.getInstance()
        return AlarmBuilder.computeTime(
                dt[Calendar.YEAR],
                dt[Calendar.MONTH],
                dt[Calendar.DAY_OF_MONTH],
                SpecialDayAlarms.alarmHour,
                0)
    }

    override fun createIntent(context: Context?): Intent {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setClass(context!!, AllInOneActivity::class.java)
        return intent
    }

    override fun buildInfo(context: Context?): NotifyInfo {

        val dt = Calendar.getInstance()

        val info = NotifyInfo()
        // A null context throws here, before any text is built; createIntent has the same
        // requirement.
        context!!
        info.ticker = context.getString(R.string.todayisspecialday)
        info.contentText = (DateUtils.formatDateTime(context,
                dt.timeInMillis, DateUtils.FORMAT_SHOW_DATE)
                + "\t\t"
                + DateUtils.formatDateTime(context,
                dt.timeInMillis, DateUtils.FORMAT_SHOW_WEEKDAY))
        var festivalText = LunarUtil.obtain(context).getFestivalText(
                dt[Calendar.YEAR],
                dt[Calendar.MONTH],
                dt[Calendar.DAY_OF_MONTH])
        // remove the last ";"
        if (festivalText.endsWith(";")) {
            // Example: "A;B;" becomes "A;B", and only one trailing semicolon is dropped.
            festivalText = festivalText.substring(0, festivalText.length - 1)
        }
        // The body that ends up in the info is the todayis prefix followed by the trimmed festival
        // text.
        info.contentText = context.getString(R.string.todayis) + festivalText
        // A title is set only when the whole trimmed text equals the festival_solar_11_11 string;
        // otherwise contentTitle stays null.
        if (TextUtils.equals(festivalText, context.resources.getString(R.string.festival_solar_11_11))) {
            info.contentTitle = context.getString(R.string.fest_guanggun_noti)
        }
        return info
    }

    override fun isShown(context: Context?): Boolean {
        // Reads the isShow flag from a preferences file named by mTag, which is false when never
        // written.
        return AlarmBuilder.Companion.isPrefEnabled(context!!, mTag, getPrefKey())
    }

    fun getPrefKey(): String {
        return "isShow"
    }

    companion object
}
