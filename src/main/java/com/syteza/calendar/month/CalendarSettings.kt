package com.syteza.calendar.month

import android.view.View
import android.widget.TextView
import calendar.date.CalendarUtils.getJulianDay
import com.syteza.calendar.CalendarApplication
import com.syteza.calendar.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The month screen's top bar: shows the selected day's year, month and day, and how far it lies
 * from today, and keeps that right across midnight while resumed.
 */
class CalendarSettings(
    private val app: CalendarApplication?,
    private val builder: Builder,
    private val scope: CoroutineScope
) {
    private var selectedTime = System.currentTimeMillis()
    private var midnightJob: Job? = null

    class Builder {
        private var yearView: TextView? = null
        private var monthView: TextView? = null
        private var todayView: TextView? = null
        private var lunarView: TextView? = null

        /** The part of the bar that opens the date picker: the box holding the date texts. */
        val clickableView: View?
            get() = yearView?.parent as? View

        fun setYearView(view: TextView) = apply { yearView = view }
        fun setMonthView(view: TextView) = apply { monthView = view }
        fun setTodayView(view: TextView) = apply { todayView = view }
        fun setLunarView(view: TextView) = apply { lunarView = view }

        internal fun show(calendar: Calendar, fromToday: String) {
            yearView?.text = calendar[Calendar.YEAR].toString()
            monthView?.text = (calendar[Calendar.MONTH] + 1).toString()
            todayView?.text = calendar[Calendar.DAY_OF_MONTH].toString()
            lunarView?.text = fromToday
        }
    }

    fun setSelectedTime(timeInMillis: Long) {
        selectedTime = timeInMillis
        refresh()
    }

    /** Shows the texts again at each midnight, since "today" moves. */
    fun resume() {
        refresh()
        midnightJob?.cancel()
        midnightJob = scope.launch {
            while (true) {
                // The next day is counted in days, so a 23- or 25-hour day still ends at midnight.
                val next = Calendar.getInstance().apply {
                    timeInMillis = startOfDay(System.currentTimeMillis())
                    add(Calendar.DAY_OF_MONTH, 1)
                }.timeInMillis
                delay(next - System.currentTimeMillis())
                refresh()
            }
        }
    }

    fun pause() {
        midnightJob?.cancel()
        midnightJob = null
    }

    private fun refresh() {
        val calendar = Calendar.getInstance().apply { timeInMillis = selectedTime }
        val days = getJulianDay(calendar) - getJulianDay(Calendar.getInstance())
        val resources = app?.resources
        val fromToday = when {
            resources == null -> ""
            days == 0 -> resources.getString(R.string.today)
            days > 0 -> resources.getQuantityString(R.plurals.days_from_today, days, days)
            else -> resources.getQuantityString(R.plurals.days_before_today, -days, -days)
        }
        builder.show(calendar, fromToday)
    }

    private fun startOfDay(timeInMillis: Long): Long = Calendar.getInstance().apply {
        this.timeInMillis = timeInMillis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
