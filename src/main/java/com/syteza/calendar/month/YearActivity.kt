package com.syteza.calendar.month

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.R
import com.syteza.calendar.widget.calendarview.CalendarView
import java.util.Calendar

/**
 * The year screen, opened with extra `selected_month` (a time in that month): the twelve months
 * of its year, swiping moves a year, tapping a month opens the month screen on its first day.
 */
class YearActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_year)
        val toolbar = findViewById<Toolbar>(R.id.year_toolbar)
        val calendarView = findViewById<CalendarView>(R.id.year_calendar)
        val selected = Calendar.getInstance().apply {
            timeInMillis = intent.getLongExtra("selected_month", System.currentTimeMillis())
        }
        calendarView.scrollToCalendar(selected[Calendar.YEAR], selected[Calendar.MONTH] + 1, selected[Calendar.DAY_OF_MONTH], false)
        calendarView.setOnYearChangeListener { year -> toolbar.title = year.toString() }
        calendarView.setOnMonthChangeListener { year, month -> openMonth(year, month) }
        calendarView.showYear(selected[Calendar.YEAR])
    }

    /** The month screen, through the intent the widgets send; the month is 1-based. */
    private fun openMonth(year: Int, month: Int) {
        val day = Calendar.getInstance().apply { set(year, month - 1, 1) }
        startActivity(Intent("calendar_widget").setClass(this, AllInOneActivity::class.java)
            .putExtra("view_day_time", day.timeInMillis)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }
}
