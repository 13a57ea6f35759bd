/*
 * Lets the user pick an event's last date with a date picker, or turn the date off with a switch,
 * and returns the choice to the calling screen. onCreate reads two long extras and sets lastYear,
 * lastMonth and lastDay from them, then lets saved instance state override them, and finally sets
 * the switch, the row's enabled state and the date label. The picker callback rewrites those same
 * three fields and the label. Both back and toolbar home call setResultIntent before leaving, and
 * onSaveInstanceState stores the fields as one timestamp for the next onCreate.
 */
package com.syteza.calendar.event.options

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.theme.CalendarThemeActivity
import com.syteza.calendar.widget.dialog.DatePickerDialog
import app.calendar.binding.LastDateBinding
import java.util.Calendar

class EventLastDateActivity : CalendarThemeActivity() {
    companion object {
        /**
         * Bundle key for the chosen date, stored as epoch millis at 23:59:59 and read back into
         * the three date fields in onCreate.
         */
        private const val saveInstanceKey = "save_instance_key"
        const val EVENT_LAST_DATE = "eventLastDate"
        const val EVENT_LAST_TIME = "eventLastTime"
    }
    private var mDatePickerDialog: DatePickerDialog? = null
    private var lastDay: Int = 1
    /**
     * Month follows Calendar.MONTH and is zero-based, so 0 is January.
     */
    private  var lastMonth = 0
    private var lastYear = 0
    private lateinit var binding: LastDateBinding

    /**
     * 设置“结束时间”是否可点击
     */
    private fun setOverTimeClick(overTime: Boolean) {
        // The switch state is inverted here: with the switch on, the label and the row are
        // disabled, so the row cannot open the picker.
        binding.overTextView.isEnabled = !overTime
        binding.overtimeTextView.isEnabled = !overTime
        binding.lastDateLayout.isClickable = !overTime
        binding.lastDateLayout.isEnabled = !overTime
        binding.lastDateLayout.invalidate()
    }

    /**
     * 设置返回值，用于回传给父级界面
     */
    private fun setResultIntent() {
        val returnIntent = Intent(this, EditEventActivity::class.java)
        // With the switch on, all three extras are -1 whatever date is held. Otherwise the fields
        // are sent as they are, e.g. 2024, 0, 1 for January 1, 2024.
        returnIntent.putExtra("year", if (binding.overSwitch.isChecked) -1 else lastYear)
        returnIntent.putExtra("month", if (binding.overSwitch.isChecked) -1 else lastMonth)
        returnIntent.putExtra("day", if (binding.overSwitch.isChecked) -1 else lastDay)
        setResult(-20, returnIntent)
    }

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }

    /**
     * Back and toolbar home both set the result before leaving, so the caller gets a result on
     * either path.
     */
    override fun onBackPressed() {
        setResultIntent()
        super.onBackPressed()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = LastDateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        super.configToolBar()
        // Fallback for both extras below: January 1, 2024 at 23:59:59 in the default time zone.
        val calendar = Calendar.getInstance().apply {
            set(2024, 0, 1, 23, 59, 59)
        }
        val time = intent.getLongExtra(EVENT_LAST_DATE, calendar.timeInMillis)
        val lastDayTime = intent.getLongExtra(EVENT_LAST_TIME, calendar.timeInMillis)
        // For any EVENT_LAST_DATE other than -2, the date fields come from EVENT_LAST_TIME, not
        // from the EVENT_LAST_DATE value itself.
        if (time != -2L) {
            calendar.timeInMillis = lastDayTime
            lastYear = calendar.get(Calendar.YEAR)
            lastMonth = calendar.get(Calendar.MONTH)
            lastDay = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // Saved state overrides the intent, so a date picked before a configuration change
        // survives it.
        savedInstanceState?.let {
            calendar.timeInMillis = it.getLong(saveInstanceKey)
            lastYear = calendar.get(Calendar.YEAR)
            lastMonth = calendar.get(Calendar.MONTH)
            lastDay = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // With -2 the switch starts on. On a fresh start the fields are reset to January 1, 2024,
        // so the picker opens on that date if the switch is turned off.
        if (time == -2L) {
            binding.overSwitch.isChecked = true
            setOverTimeClick(true)
            val overTimeCalendar = Calendar.getInstance()
            if (savedInstanceState != null) {
                overTimeCalendar.set(lastYear, lastMonth, lastDay, 23, 59, 59)
            } else {
                lastYear = 2024
                lastMonth = 0
                lastDay = 1
                overTimeCalendar.set(2024, 0, 1, 23, 59, 59)
            }
            // The label joins a date with the year and an abbreviated weekday, both formatted by
            // DateUtils for the current locale.
            val dateText = DateUtils.formatDateTime(
                this, overTimeCalendar.timeInMillis,
                DateUtils.FORMAT_SHOW_YEAR
            )
            val weekdayText = DateUtils.formatDateTime(
                this, overTimeCalendar.timeInMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY
                        or DateUtils.FORMAT_ABBREV_WEEKDAY
            )
            binding.overtimeTextView.text = "$dateText $weekdayText"
        } else {
            binding.overSwitch.isChecked = false
            setOverTimeClick(false)
            // Here calendar holds EVENT_LAST_TIME, the fallback date, or the restored timestamp,
            // whichever was applied last.
            val dateText =
                DateUtils.formatDateTime(this, calendar.timeInMillis, DateUtils.FORMAT_SHOW_YEAR)
            val weekdayText = DateUtils.formatDateTime(
                this,
                calendar.timeInMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY
            )
            binding.overtimeTextView.text = "$dateText $weekdayText"
        }

        // The switch only changes enabled state and leaves the date fields alone, so turning it
        // off again shows and returns the earlier date. The -1 values are written only in
        // setResultIntent.
        binding.overSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setOverTimeClick(isChecked)
        }

        binding.lastDateLayout.setOnClickListener {
            // A dialog that is still showing is dismissed before the reference is replaced, so two
            // pickers are never left open.
            if (mDatePickerDialog != null && mDatePickerDialog!!.isShowing) {
                mDatePickerDialog!!.dismiss()
            }
            // The picker opens on the current fields. Of the callback's six arguments, only year,
            // month and day are read.
            mDatePickerDialog = DatePickerDialog(
                this, { _, year, month, day, _, _ ->
                    lastYear = year; lastMonth = month; lastDay = day
                    // Only the date fields are set, so c keeps the current time of day. The label
                    // shows just the date.
                    val c = Calendar.getInstance()
                    c[Calendar.YEAR] = year; c[Calendar.MONTH] = month; c[Calendar.DATE] = day
                    val dateText =
                        DateUtils.formatDateTime(this, c.timeInMillis, DateUtils.FORMAT_SHOW_YEAR)
                    val weekdayText = DateUtils.formatDateTime(
                        this, c.timeInMillis,
                        DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY
                    )
                    binding.overtimeTextView.text = "$dateText $weekdayText"
                }, lastYear, lastMonth, lastDay
            )
            mDatePickerDialog?.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResultIntent()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dismissed on pause but the reference is kept; the next row click checks
        // isShowing before making a new one.
        if (mDatePickerDialog != null) {
            mDatePickerDialog!!.dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val calendar = Calendar.getInstance()
        // The time is fixed at 23:59:59, matching the fallback, and only year, month and day are
        // read back on restore.
        calendar.set(lastYear, lastMonth, lastDay, 23, 59, 59)
        outState.putLong(saveInstanceKey, calendar.timeInMillis)
        super.onSaveInstanceState(outState)
    }
}
