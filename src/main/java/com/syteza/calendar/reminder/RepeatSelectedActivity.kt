/*
 * Lets the user pick how a reminder repeats: none, daily, weekdays, weekly, two monthly forms,
 * yearly, or a custom rule. onCreate copies the launch extras into the ReminderEditState view
 * model once, fills the row labels from the start time, and checks the radio button that matches
 * the stored flag. Taps on rows go through setRepeatItem, which keeps the flag and the radio
 * buttons in step. A custom choice opens RepeatActivity, and its returned rule string is stored in
 * the view model. Back or Up sends the flag and, for a custom choice only, the rule string back as
 * the result.
 */
package com.syteza.calendar.reminder

import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.RepeatSelectedBinding
import calendar.date.weekdayNames
import com.syteza.calendar.R
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.provider.RecurrenceHelper
import com.syteza.calendar.reminder.utils.ReminderFormatter
import com.syteza.calendar.theme.CalendarThemeActivity
import reminder.viewmodel.ReminderEditState
import java.util.Calendar

open class RepeatSelectedActivity : CalendarThemeActivity(), View.OnClickListener {
    private lateinit var binding: RepeatSelectedBinding
    /**
     * Holds the start time, the lunar id, the repeat flag, the rule text and a marker showing the
     * extras were already read, so they survive recreation.
     */
    protected val mViewModel: ReminderEditState by viewModels()

    private var mRecurrenceHelper: RecurrenceHelper? = null

    /**
     * The order matters: the index of each button equals the flag constant it stands for, with 0
     * for no repeat and CUSTOM_RULE (7) for custom.
     */
    private lateinit var repeatRbs: ArrayList<RadioButton>

    private fun setCustomRepeat() {
        // If the helper is null, the safe call puts the text "null" between the brackets instead
        // of a description.
        binding.customText.text =
            getCustomString() + "(" + mRecurrenceHelper?.getStringFromRule(this, mViewModel.text, mViewModel.time) + ")"
    }

    /**
     * Open, so subclasses can replace the label placed before the rule description.
     */
    open fun getCustomString(): String {
        return getString(R.string.custom_image_theme)
    }

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }

    /**
     * Open and protected, so subclasses can change how the labels are built; it only sets text and
     * visibility and never changes the flag.
     */
    protected open fun init() {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(mViewModel.time)
        calendar[Calendar.SECOND] = 0
        var stringFromFormat = getString(R.string.weekly)
        var weekdays = weekdayNames(DateUtils.LENGTH_MEDIUM)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a zero-based index into
        // the weekday names.
        binding.weekText.text =
            String.format(stringFromFormat, weekdays[calendar[Calendar.DAY_OF_WEEK] - 1])
        // Ordinal week of the month (first, second, ...) for the start day
        var weekAddress: Int = (calendar[Calendar.DAY_OF_MONTH] - 1) / 7

        // For example, the 15th gives (15 - 1) / 7 = 2, the third label, and the 29th gives index
        // 4.
        var ordinal_labels: Array<String> = resources.getStringArray(R.array.ordinal_labels)
        stringFromFormat = getString(R.string.monthly_on_day_count)

        binding.month1Text.text = String.format(
            stringFromFormat,
            ordinal_labels[weekAddress],
            weekdays[calendar[Calendar.DAY_OF_WEEK] - 1]
        )
        stringFromFormat = getString(R.string.monthly_on_day)
        // An id of 0 means the plain calendar form, which shows the day of the month and allows a
        // custom rule; any other id uses ReminderFormatter text and hides the custom row and its
        // divider.
        if (mViewModel.id == 0) {
            binding.month2Text.text = String.format(stringFromFormat, calendar[Calendar.DAY_OF_MONTH])
            binding.customRow.visibility = View.VISIBLE
            binding.repeatDivider.visibility = View.VISIBLE
        } else {

            binding.month2Text.text =
                getString(R.string.repeat_on_lunar_date, getString(R.string.monthly), ReminderFormatter.monthlyText(this, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]))
            binding.customRow.visibility = View.GONE
            binding.repeatDivider.visibility = View.GONE
        }


        stringFromFormat = getString(R.string.yearly)
        if (mViewModel.id == 0) {
            // Uses mViewModel.time directly with the year left out, so only the month and day
            // appear.
            binding.yearText.text =
                String.format(stringFromFormat, DateUtils.formatDateTime(this, mViewModel.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR))
            binding.customRow.visibility = View.VISIBLE
            binding.repeatDivider.visibility = View.VISIBLE
        } else {
            binding.yearText.text =
                getString(R.string.repeat_on_lunar_date, getString(R.string.yearly_plain), ReminderFormatter.yearlyText(this, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]))
            binding.customRow.visibility = View.GONE
            binding.repeatDivider.visibility = View.GONE
        }
    }

    /**
     * Runs for any request or result code. An extra with a rule replaces the stored text, and an
     * absent one leaves it as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            val string = data.getStringExtra(REPEAT_RULE_STRING)
            if (string != null) {
                mViewModel.text = string
            }
        }
        // Any stored text, even one left from before, marks the item as custom; otherwise the flag
        // falls back to 0.
        setRepeatItem(if (mViewModel.text != null) CUSTOM_RULE else 0)

        Log.e("RepeatSelectedActivity", "onActivityResult:mViewModel.type: ${mViewModel.flag}"+" ")
        if (mViewModel.flag == CUSTOM_RULE) setCustomRepeat()
    }

    public override fun onBackPressed() {
        val intent: Intent = Intent(this, EditEventActivity::class.java)
        // The literal "type" key matches REPEAT_TYPE.
        intent.putExtra("type", mViewModel.flag)
        // A flag other than custom returns an empty rule string, not null, so the caller can tell
        // the cases apart.
        if (mViewModel.flag == CUSTOM_RULE) intent.putExtra(
            REPEAT_RULE_STRING,
            mViewModel.text
        ) else intent.putExtra(REPEAT_RULE_STRING, "")
        setResult(RESULT, intent)
        super.onBackPressed()
    }

    override fun onClick(view: View?) {

        // A null view or any id not listed falls to the else branch and sets flag 0.
        when (view?.id) {
            R.id.repeatRlDaily -> {
                setRepeatItem(EVERYDAY)
            }
            R.id.repeatRlWeekday -> {
                setRepeatItem(EVERY_WEEK_DAY)
            }
            R.id.repeatRlWeek -> {
                setRepeatItem(EVERY_WEEK)
            }
            R.id.repeatRlMonth1 -> {
                setRepeatItem(EVERY_MONTH1)
            }
            R.id.repeatRlMonth2 -> {
                setRepeatItem(EVERY_MONTH2)
            }
            R.id.repeatRlYear -> {
                setRepeatItem(EVERY_YEAR)
            }
            R.id.repeatRlCustom -> {
                // Sets the flag first, so RepeatActivity receives CUSTOM_RULE as REPEAT_TYPE along
                // with the current rule text.
                setRepeatItem(CUSTOM_RULE)
                val intent = Intent(this, RepeatActivity::class.java)
                intent.putExtra(REPEAT_START, mViewModel.time)
                intent.putExtra(REPEAT_TYPE, mViewModel.flag)
                intent.putExtra(REPEAT_RULE, mViewModel.text)
                startActivityForResult(intent, 1)
                Log.e("RepeatSelectedActivity", "onClick: ${mViewModel.time}")
                Log.e("RepeatSelectedActivity", "onClick: ${mViewModel.flag}")
                Log.e("RepeatSelectedActivity", "onClick: ${mViewModel.text}")

            }
            else -> {
                setRepeatItem(0)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before any listener, init or setRepeatItem call, since all of
        // them read its views.
        binding = RepeatSelectedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        super.configToolBar()

        mRecurrenceHelper = RecurrenceHelper()

        binding.noRepeatRow.setOnClickListener(this)
        binding.dailyRow.setOnClickListener(this)
        binding.weekdayRow.setOnClickListener(this)
        binding.weekRow.setOnClickListener(this)
        binding.month1Row.setOnClickListener(this)
        binding.month2Row.setOnClickListener(this)
        binding.yearRow.setOnClickListener(this)
        binding.customRow.setOnClickListener(this)
        // Reads the activity's intent property into a local that can be null.
        var intent: Intent? = intent
        // Read the launch extras only once; the view model keeps them across recreation
        if (intent != null && mViewModel.type == 0) {
            mViewModel.time = intent.getLongExtra(REPEAT_START, Calendar.getInstance().timeInMillis)
            mViewModel.id = intent.getIntExtra(REPEAT_LUNAR, 0)
            mViewModel.flag = intent.getIntExtra(REPEAT_TYPE, 0)
            mViewModel.text = intent.getStringExtra(REPEAT_RULE)
            mViewModel.type = 1
        }
        // The list must be filled before setRepeatItem runs, or the lateinit access throws.
        if (!::repeatRbs.isInitialized) {
            repeatRbs =
                arrayListOf(binding.noRadio, binding.dayRadio, binding.weekdayRadio, binding.weekRadio, binding.month1Radio, binding.month2Radio, binding.yearRadio, binding.customRadio)
        }

        init()
        // Restores the checked button from the flag, whether it came from the extras or from the
        // kept view model.
        setRepeatItem(mViewModel.flag)

        if (mViewModel.flag == CUSTOM_RULE) {
            setCustomRepeat()
        }


    }

    /**
     * Up (home) returns the same result as Back, but it calls finish instead of
     * super.onBackPressed; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var onOptionsItemSelected: Boolean = true
        if (item.itemId == android.R.id.home) {
            val intent = Intent(this, EditEventActivity::class.java)
            intent.putExtra(REPEAT_TYPE, mViewModel.flag)
            if (mViewModel.flag == CUSTOM_RULE) intent.putExtra(
                REPEAT_RULE_STRING,
                mViewModel.text
            ) else intent.putExtra(REPEAT_RULE_STRING, "")
            setResult(RESULT, intent)
            finish()
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item)
        }
        return onOptionsItemSelected
    }

    /**
     * Stores any value as the flag but checks only the button at that index; for example, 3 checks
     * just the weekly button, while a value outside 0..7 unchecks them all.
     */
    protected fun setRepeatItem(i: Int) {
        mViewModel.flag = i
        val mapIndexed = repeatRbs.mapIndexed { index, s -> index == i }

        var size2: Int = repeatRbs.size

        for (i2 in 0 until size2) {
            repeatRbs[i2].setChecked(mapIndexed.get(i2))
        }
    }

    companion object {
        private const val TAG: String = "RepeatSelectedActivity"

        /**
         * Intent extra keys shared with EditEventActivity and RepeatActivity.
         */
        const val REPEAT_START: String = "start"
        const val REPEAT_LUNAR: String = "lunar"
        const val REPEAT_TYPE: String = "type"
        const val REPEAT_RULE: String = "rule"
        const val REPEAT_RULE_STRING: String = "rule_string"

        const val RESULT: Int = 9
        /**
         * Flag values are also the indexes into repeatRbs; 0, meaning no repeat, has no constant.
         */
        const val EVERYDAY: Int = 1
        const val EVERY_WEEK_DAY: Int = 2
        const val EVERY_WEEK: Int = 3
        const val EVERY_MONTH1: Int = 4
        const val EVERY_MONTH2: Int = 5
        const val EVERY_YEAR: Int = 6
        const val CUSTOM_RULE: Int = 7
    }
}
