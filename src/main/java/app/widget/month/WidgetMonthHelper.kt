/*
 * Builds the 42 day cells of the month widget and fits cell sizes to the widget's reference
 * density. loadMonthData takes the displayed month from the default preferences (falling back to
 * the current month) and steps back to the start of the week that holds the 1st. It then walks six
 * weeks one day at a time, filling each cell with its day number, lunar or festival text, holiday
 * or work tag, event flag and start-of-day millis according to user preferences. scaleForDensity
 * rewrites text and frame sizes in pixels so they follow WidgetUtils' density instead of the
 * display's. toVisibility turns flags into view visibility.
 */
package app.widget.month

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import app.holiday.HolidayUtil
import app.calendar.data.LunarUtil
import app.util.DeviceVersion
import app.util2.LocaleUtils
import app.util2.Logger
import calendar.date.CalendarUtils
import calendar.widget.WidgetUtils
import com.syteza.calendar.R
import com.syteza.calendar.provider.CardReminderProvider
import com.syteza.calendar.utils.CalendarUtils.getBooleanPreference
import com.syteza.calendar.utils.CalendarUtils.getSharedPreferences
import java.util.Calendar

/**
 * 月视图小组件辅助类
 */

internal fun scaleForDensity(context: Context?, remoteViews: RemoteViews) {
    if (context == null) {
        Logger.trace("context is null.")
        return
    }
    // When the two densities match, the dimension resources already give the intended sizes and
    // nothing is overridden.
    val defaultDensity = WidgetUtils.getDensity()
    val resources = context.resources
    val nowDensity = resources.displayMetrics.density
    Logger.trace("nowDensity:${nowDensity}  defaultDensity:${defaultDensity}")
    if (defaultDensity == nowDensity) {
        Logger.trace("defaultDensity == nowDensity,Do nothing")
        return
    }
    // Each size is converted by dividing by the current density and multiplying by the reference
    // density; for example 42px at density 3.0 with reference 2.0 becomes 42 / 3 × 2 = 28px.
    remoteViews.setTextViewTextSize(
        R.id.itemMonthTvSonar, TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(R.dimen.widget_sonar_size) / nowDensity * defaultDensity
    )
    remoteViews.setTextViewTextSize(
        R.id.itemMonthTvHoliday, TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(R.dimen.widget_holiday_size) / nowDensity * defaultDensity
    )
    remoteViews.setTextViewTextSize(
        R.id.itemMonthTvLunar, TypedValue.COMPLEX_UNIT_PX,
        resources.getDimension(R.dimen.widget_lunar_size) / nowDensity * defaultDensity
    )
    // setViewLayoutWidth and setViewLayoutHeight on RemoteViews exist only from Android 12, so the
    // day frame and today marker are resized only there.
    if (DeviceVersion.isAndroid12OrLater()){
        val dayBgSize = resources.getDimension(R.dimen.widget_day_bg_height) / nowDensity * defaultDensity
        remoteViews.setViewLayoutWidth(R.id.itemWidMonthFl,dayBgSize,COMPLEX_UNIT_PX)
        remoteViews.setViewLayoutHeight(R.id.itemWidMonthFl,dayBgSize,COMPLEX_UNIT_PX)
        remoteViews.setViewLayoutWidth(R.id.itemMonthIvDay,dayBgSize,COMPLEX_UNIT_PX)
        remoteViews.setViewLayoutHeight(R.id.itemMonthIvDay,dayBgSize,COMPLEX_UNIT_PX)
    }
}

internal fun loadMonthData(context: Context?): MutableList<MonthWidgetData> {
    val today = Calendar.getInstance()
    val items: MutableList<MonthWidgetData> = mutableListOf()
    // A null context yields an empty list, so the widget shows no cells.
    if (context == null) {
        return items
    }

    val calendar = Calendar.getInstance()
    val lunarUtil = LunarUtil.obtain(context)
    lunarUtil.loadResources(context)

    // Time fields are cleared so each cell's timeInMillis falls at the start of its day.
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    // This is read before the calendar moves to the displayed month, so it holds today's day of
    // year for the isToday check.
    val curDay = calendar[Calendar.DAY_OF_YEAR]

    // The day is set to 1 before month and year so a lenient calendar cannot roll over, as setting
    // February on the 31st would.
    calendar[Calendar.DAY_OF_MONTH] = 1
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    // The stored month uses Calendar's zero-based months.
    val curMonth = sp.getInt("month", calendar[Calendar.MONTH])
    val curYear = sp.getInt("year", calendar[Calendar.YEAR])
    calendar[Calendar.MONTH] = curMonth
    calendar[Calendar.YEAR] = curYear
    // This is the weekday of the 1st of the displayed month (Sunday 1 … Saturday 7).
    val firstDayOfWeek: Int = calendar[Calendar.DAY_OF_WEEK]
    var startDay: Int
    val preferencesWeekStartDay =
        getSharedPreferences(context).getString("preferences_week_start_day", LocaleUtils.getRegionCode())
    // "-1" selects the locale's own week start; other values are parsed as a Calendar weekday, and
    // null gives 0.
    val firstDayOfWeekConfig = if ("-1" == preferencesWeekStartDay) {
        Calendar.getInstance().firstDayOfWeek
    } else if (preferencesWeekStartDay != null) {
        preferencesWeekStartDay.toInt()
    } else {
        0
    }
    // 回退到网格第一格所在周的起始日
    startDay =
        if (firstDayOfWeek < firstDayOfWeekConfig) firstDayOfWeek + 7 - firstDayOfWeekConfig
        else firstDayOfWeek - firstDayOfWeekConfig
    // Steps back to the week start. If the 1st is Wednesday (4) and weeks start Monday (2), it
    // moves back 4 − 2 = 2 days. If the 1st is Sunday (1), it moves back 1 + 7 − 2 = 6 days.
    calendar.add(Calendar.DATE, -startDay)
    // These names cover only the displayed month and are indexed by day − 1 for in-month cells.
    val monthDays = lunarUtil.getMonthDayNames(curYear, curMonth)
    // startDay is reused as the Julian day of the first cell; marked days are requested for the
    // 42-day span and looked up per cell by startDay + i.
    startDay = CalendarUtils.getJulianDay(calendar)
    val markedDays = CardReminderProvider.getInstance(context)?.getMarkedDays(startDay, startDay + 41)
    val showHolidays: Boolean = getBooleanPreference(
        context,
        "preferences_show_offical_holiday",
        LocaleUtils.isChineseOrEnglish()
    )
    val showLunar = getBooleanPreference(
        context,
        "preferences_show_lunar",
        LocaleUtils.isSimplifiedChinese()
    )
    val showFestival = getBooleanPreference(
        context,
        "preferences_show_festival",
        LocaleUtils.isChineseLocale()
    )
    Logger.log("notifyAppWidgetViewDataChanged:$showLunar")
    val holiday = HolidayUtil(context)

    // Six weeks of seven days always fill the grid, whatever the month's length or starting
    // weekday.
    for (i in 0..41) {
        val cell = MonthWidgetData()
        val inCurMonth: Boolean = calendar[Calendar.MONTH] == curMonth
        val isToday: Boolean =
            calendar[Calendar.YEAR] == today[Calendar.YEAR]
                    && inCurMonth
                    && calendar[Calendar.DAY_OF_YEAR] == curDay
        val year = calendar[Calendar.YEAR]
        val dayStatus = holiday.getStatus(year, CalendarUtils.getJulianDay(calendar))
        cell.visibility = inCurMonth
        var dayVal = calendar[Calendar.DAY_OF_MONTH]
        cell.day = dayVal.toString()
        cell.isToday = isToday
        if (showLunar) {
            var lunar = ""
            if (showFestival) {
                lunar = lunarUtil.getFestivalText(
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    dayVal
                )
            }
            // Festival text may hold several entries separated by ";", and only the first is kept.
            // Without a festival, the lunar day name is used, fetched directly for days outside
            // the month.
            if (!TextUtils.isEmpty(lunar)) {
                lunar = lunar.split(";").toTypedArray()[0]
            } else {
                lunar = if (inCurMonth.not()) {
                    lunarUtil.getDayName(
                        year, calendar[Calendar.MONTH],
                        dayVal
                    ).orEmpty()
                } else {
                    monthDays[dayVal - 1].toString()
                }
            }
            cell.lunar = lunar
        } else if (showFestival) {
            val festival = lunarUtil.getFestivalText(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            if (!TextUtils.isEmpty(festival)) {
                val fest = festival.split(";").toTypedArray()
                cell.festival = fest[0]
            }
        }
        // Status 1 tags the day as a holiday and status 2 as a working day; any other status
        // leaves no tag.
        if (showHolidays) {
            when (dayStatus) {
                1 -> {
                    val resources = context.resources
                    cell.holiday = resources?.getString(R.string.holiday)
                }
                2 -> {
                    val resource = context.resources
                    cell.holiday = resource?.getString(R.string.work)
                }
            }
        }
        // The flag is false when the provider or its result is null.
        cell.hasEvent = markedDays != null && markedDays[startDay + i]
        // Because the time fields were cleared, this is the start of the cell's day, used as the
        // item id and the click extra.
        cell.timeMills = calendar.timeInMillis
        items.add(cell)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return items

}

/**
 * INVISIBLE rather than GONE keeps the view's space, so cell layouts stay aligned.
 */
internal fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.INVISIBLE
