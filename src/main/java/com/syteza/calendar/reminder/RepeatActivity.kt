/*
 * onCreate lays out the screen and calls initRuleUI, which builds seven weekday boxes and sets the
 * frequency group, the interval picker and the boxes from the incoming rule. On back, buildRule
 * turns those rows into an RRULE that becomes the result. The companion maps tie EventRecurrence's
 * frequency codes to the radio ids and RRULE names. A box's index is also its index into
 * DAY_CODES, so index 0 is Sunday.
 */
package com.syteza.calendar.reminder

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import calendar.date.weekdayNames
import com.android.calendarcommon2.EventRecurrence
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import com.syteza.calendar.widget.dialog.NumberPicker
import java.util.Calendar

/**
 * The custom repeat rule: how often (daily, weekly, monthly, yearly), every how many, and on
 * which weekdays. In: "start" (millis), "rule" (an RRULE or null). Out, on leaving:
 * "rule_string", the RRULE, e.g. "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE".
 */
open class RepeatActivity : CalendarThemeActivity() {
    private lateinit var freqGroup: RadioGroup
    private lateinit var intervalPicker: NumberPicker
    /**
     * Index i stands for DAY_CODES[i], the same Sunday-first order that DAY_OF_WEEK - 1 gives.
     */
    private val dayBoxes = ArrayList<CheckBox>()

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)

    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.repeat_activity)
        super.configToolBar()
        setToolBarTitle(getString(R.string.repeat_custom_title))
        initRuleUI()
    }

    /** Builds the rows and fills them from the given rule, or weekly on the start's weekday. */
    protected open fun initRuleUI() {
        freqGroup = findViewById(R.id.repeat_freq_group)
        intervalPicker = findViewById(R.id.repeat_interval)
        intervalPicker.minValue = 1
        intervalPicker.maxValue = 99
        val names = weekdayNames(DateUtils.LENGTH_MEDIUM)
        val week = findViewById<LinearLayout>(R.id.week_ll_text)
        for (day in 0 until 7) {
            val box = CheckBox(this).apply { text = names[day] }
            // Width 0 with weight 1 gives each of the seven boxes an equal share of the row.
            week.addView(box, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            dayBoxes.add(box)
        }
        val start = Calendar.getInstance()
        start.timeInMillis = intent.getLongExtra("start", start.timeInMillis)
        val rule = intent.getStringExtra("rule")
        val recurrence = EventRecurrence()
        // A rule that parse rejects is caught here and falls back to the default, like a missing
        // rule.
        val parsed = !rule.isNullOrEmpty() && runCatching { recurrence.parse(rule) }.isSuccess
        if (parsed) {
            // Frequencies other than the four mapped ones open on the weekly row.
            freqGroup.check(FREQ_IDS[recurrence.freq] ?: R.id.repeat_freq_weekly)
            // Values outside the picker's range are clamped, e.g. INTERVAL=150 shows as 99.
            intervalPicker.value = recurrence.interval.coerceIn(1, 99)
            for (i in 0 until recurrence.bydayCount) {
                // EventRecurrence's day flags start at 0x10000 for SU; shifting by 16 and counting
                // trailing zeros gives the box index, e.g. WE 0x80000 → 8 → 3.
                dayBoxes[Integer.numberOfTrailingZeros(recurrence.byday[i] shr 16)].isChecked = true
            }
        } else {
            freqGroup.check(R.id.repeat_freq_weekly)
            intervalPicker.value = 1
            // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the box index.
            dayBoxes[start[Calendar.DAY_OF_WEEK] - 1].isChecked = true
        }
    }

    /** The RRULE the rows describe; weekdays count only for a weekly rule. */
    protected fun buildRule(): String {
        // The checked radio id is looked up among FREQ_IDS's values to recover its frequency code.
        val freq = FREQ_IDS.entries.first { it.value == freqGroup.checkedRadioButtonId }.key
        val rule = StringBuilder("FREQ=").append(FREQ_NAMES[freq])
        // An interval of 1 is left out, e.g. weekly every week gives just "FREQ=WEEKLY".
        if (intervalPicker.value > 1) rule.append(";INTERVAL=").append(intervalPicker.value)
        if (freq == WEEKLY) {
            val days = dayBoxes.indices.filter { dayBoxes[it].isChecked }.map { DAY_CODES[it] }
            if (days.isNotEmpty()) rule.append(";BYDAY=").append(days.joinToString(","))
        }
        return rule.toString()
    }

    override fun onBackPressed() {
        // The result is set before super finishes the screen, so the caller receives it.
        setResult(RESULT_OK, Intent().putExtra("rule_string", buildRule()))
        super.onBackPressed()
    }

    companion object {
        // EventRecurrence's freq: 4 daily, 5 weekly, 6 monthly, 7 yearly
        private const val WEEKLY = 5
        private val FREQ_IDS = mapOf(
            4 to R.id.repeat_freq_daily, 5 to R.id.repeat_freq_weekly,
            6 to R.id.repeat_freq_monthly, 7 to R.id.repeat_freq_yearly
        )
        private val FREQ_NAMES = mapOf(4 to "DAILY", 5 to "WEEKLY", 6 to "MONTHLY", 7 to "YEARLY")
        private val DAY_CODES = arrayOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")
    }
}
