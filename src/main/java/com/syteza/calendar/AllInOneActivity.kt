/*
 * Hosts the month/week fragment and passes a requested day to the shared CalendarViewModel. Key
 * presses go first to one optional listener and then to the default handling. The almanac menu
 * item opens the almanac on the Julian day of the selected date.
 */
package com.syteza.calendar

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import calendar.date.CalendarUtils
import com.syteza.calendar.month.MonthAndWeekFragment
import java.util.Calendar

/**
 * The launcher screen: hosts the month/week screen and opens it on the day that a widget or an
 * alarm names (action `calendar_widget`, extra `view_day_time`).
 */
class AllInOneActivity : AppCompatActivity() {
    interface OnKeyDownListener {
        fun onKeyDown(event: KeyEvent?)
    }

    private var onKeyDownListener: OnKeyDownListener? = null
    private val viewModel: CalendarViewModel by viewModels()

    fun setOnKeyDownListener(listener: OnKeyDownListener?) {
        onKeyDownListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start. After recreation, the fragment manager restores the fragment
        // and the view model keeps the selected day, so neither step is repeated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, MonthAndWeekFragment.newInstance(System.currentTimeMillis()))
                .commit()
            showDay(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later getIntent calls return the newest intent instead of the one that
        // first started the activity.
        setIntent(intent)
        showDay(intent)
    }

    private fun showDay(intent: Intent?) {
        // -1 means no time was given. A null intent and a missing extra both fall back to it, and
        // the check below needs both a positive time and the widget action.
        val time = intent?.getLongExtra("view_day_time", -1L) ?: -1L
        if (intent?.action == "calendar_widget" && time > 0) {
            viewModel.selectTime(time)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The listener sees the event first but cannot consume it, so the default handling always
        // runs as well.
        onKeyDownListener?.onKeyDown(event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_almanac) {
            // Falls back to the current time when no date value is set.
            val day = viewModel.selectedDate.value ?: Calendar.getInstance()
            LauncherHelper.openAlmanac(this, CalendarUtils.getJulianDay(day))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
