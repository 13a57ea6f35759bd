/*
 * Lets the user pick a reminder time and any of seven reminder rows, each tied to one bit of an
 * int mask, and hands both back to the caller. The caller's extras set the starting hour, minute,
 * mask and reminder flag. onCreate builds the views and updateView wires the rows. After that,
 * onClick and the switch listener keep mReminders and mIsSwitch in step with the check boxes.
 * While the no-reminder switch is on, every row and the time controls are disabled but still show
 * the mask. Back or the toolbar home button calls sendResult, which packs the state into a
 * RESULT_OK intent and finishes.
 */
package com.syteza.calendar.reminder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.util.DeviceVersion
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import zui.app.TimePickerDialogX
import zui.widget.Switch

class ReminderMultiSelectActivity : CalendarThemeActivity(), View.OnClickListener {
    private lateinit var simpleDateFormat: SimpleDateFormat
    private lateinit var mReminderString: Array<String>
    /**
     * Filled by updateView in the same index order as REMINDER_DEFAULT and REMINDER_LAYOUT_IDS, so
     * index i of each array is the same row; entries stay null until updateView runs.
     */
    private val mCheckBoxs = arrayOfNulls<CheckBox>(REMINDER_DEFAULT.size)
    private val mReminderLayouts = arrayOfNulls<RelativeLayout>(REMINDER_DEFAULT.size)
    private var mHour = 0
    private var mMinute = 0
    /**
     * Bit mask of the checked rows, built by OR-ing REMINDER_DEFAULT entries; zero means no row is
     * checked.
     */
    private var mReminders = 0
    /**
     * True while the no-reminder switch is on, so it holds the inverse of the caller's
     * KEY_IS_REMINDER extra.
     */
    private var mIsSwitch = false
    private var mIs24Hour = false

    // 时间layout
    private var mReminderTimeLayout: RelativeLayout? = null

    // 时间
    private var mTimeTextView: TextView? = null

    // 提醒title
    private var mReminderTitle: TextView? = null
    private var mTimePickerDialogX: TimePickerDialogX? = null

    // 无提醒开关
    private var mSwitch: Switch? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent != null) {
            // This flag only lasts until onResume, which replaces it with the system 12/24-hour
            // setting.
            mIs24Hour = intent.getBooleanExtra(KEY_24_HOUR, true)
            mHour = intent.getIntExtra(KEY_HOUR, 0)
            mMinute = intent.getIntExtra(KEY_MINUTE, 0)
            mReminders = intent.getIntExtra(KEY_REMINDERS, 0)
            // Inverted because the switch means no reminder: a caller passing true starts with the
            // switch off and the rows enabled, and a missing extra starts with it on.
            mIsSwitch = !intent.getBooleanExtra(KEY_IS_REMINDER, false)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reminder_multi_select_layout)
        super.configToolBar()
        mReminderString = resources.getStringArray(R.array.array_reminder_multi_alert)
        mReminderTitle = findViewById<View>(R.id.reminder_time_text) as TextView
        mTimeTextView = findViewById<View>(R.id.reminder_time) as TextView
        mTimeTextView?.setOnClickListener(this)
        mReminderTimeLayout = findViewById<View>(R.id.reminder_time_layout) as RelativeLayout
        mReminderTimeLayout?.setOnClickListener(this)
        findViewById<View>(R.id.no_reminder_layout).setOnClickListener(this)
        mSwitch = findViewById<View>(R.id.no_reminder_switch) as Switch
        // Set before the listener is attached, so this first state does not run
        // updateSwitchStatus; updateView below applies it instead.
        mSwitch?.isChecked = mIsSwitch
        // Every later change, including the toggles made from onClick, passes through this
        // listener, so mIsSwitch and the enabled state of the rows follow the switch.
        mSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            Logger.log("mSwitch:$isChecked")
            updateSwitchStatus(isChecked)
        }
        updateView()
    }

    override fun getToolbar(): Toolbar = findViewById(R.id.toolbar)
    override fun getTileTextView(): TextView = findViewById(R.id.toolbar_title)

    private fun getSimpleDateFormat(pattern: String): SimpleDateFormat {
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    private fun updateView() {
        for (i in REMINDER_DEFAULT.indices) {
            mReminderLayouts[i] = findViewById(REMINDER_LAYOUT_IDS[i])
            val checkTileTextView = mReminderLayouts[i]?.findViewById<TextView>(R.id.reminder_title)
            checkTileTextView?.text = mReminderString[i]
            // Check boxes are derived from the mask: with mReminders 65, row 0 (bit 1) and row 2
            // (bit 64) are checked and the rest are not.
            mCheckBoxs[i] = mReminderLayouts[i]?.findViewById<View>(R.id.reminder_checkbox) as CheckBox
            // Both branches set the same checked state; they differ only in whether the row, its
            // title and the time controls are enabled.
            if (mIsSwitch) {
                mCheckBoxs[i]?.isChecked = REMINDER_DEFAULT[i] and mReminders != 0
                mCheckBoxs[i]?.isEnabled = false
                checkTileTextView?.isEnabled = false
                mReminderLayouts[i]?.isEnabled = false
                mReminderTitle?.isEnabled = false
                mTimeTextView?.isEnabled = false
                mReminderTimeLayout?.isEnabled = false
            } else {
                mReminderTimeLayout?.isEnabled = true
                mTimeTextView?.isEnabled = true
                mReminderTitle?.isEnabled = true
                mReminderLayouts[i]?.isEnabled = true
                checkTileTextView?.isEnabled = true
                mCheckBoxs[i]?.isEnabled = true
                mCheckBoxs[i]?.isChecked = REMINDER_DEFAULT[i] and mReminders != 0
            }
            mReminderLayouts[i]?.setOnClickListener(this)
        }
    }

    override fun onBackPressed() {
        sendResult()
        super.onBackPressed()
    }

    private fun sendResult() {
        val intent = Intent()
        intent.putExtra(KEY_HOUR, mHour)
        intent.putExtra(KEY_MINUTE, mMinute)
        intent.putExtra(KEY_REMINDERS, mReminders)
        // Reports true only when the switch is off and at least one bit is set, so a switch left
        // off with an empty mask still reports false.
        intent.putExtra(
            KEY_IS_REMINDER, if (mIsSwitch) {
                false
            } else if (mReminders == 0) {
                false
            } else {
                true
            }
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onClick(v: View) {
        val viewId = v.id
        // Stays -1 for views that are not one of the seven rows, so the mask update below is
        // skipped for them.
        var viewsIndex = -1
        when (viewId) {
            R.id.reminder_0_layout -> {
                viewsIndex = 0
            }
            R.id.reminder_1_layout -> {
                viewsIndex = 1
            }
            R.id.reminder_2_layout -> {
                viewsIndex = 2
            }
            R.id.reminder_3_layout -> {
                viewsIndex = 3
            }
            R.id.reminder_4_layout -> {
                viewsIndex = 4
            }
            R.id.reminder_5_layout -> {
                viewsIndex = 5
            }
            R.id.reminder_6_layout -> {
                viewsIndex = 6
            }
            R.id.reminder_time, R.id.reminder_time_layout -> {
                showTimePickerDialogX()
                return
            }
            R.id.no_reminder_layout -> {
                // Flips the switch, which fires its listener and so updateSwitchStatus; with a
                // null switch the safe call does nothing.
                mSwitch?.isChecked = !(mSwitch != null && mSwitch!!.isChecked)
                return
            }
        }
        if (viewsIndex != -1 && viewsIndex < REMINDER_DEFAULT.size) {
            // Row clicks change nothing while the no-reminder switch is on.
            if (!mIsSwitch) {
                mCheckBoxs[viewsIndex]?.isChecked = !mCheckBoxs[viewsIndex]!!.isChecked
                // The mask is rebuilt from all check boxes rather than by toggling one bit, so it
                // matches what is shown.
                mReminders = 0
                for (i in REMINDER_DEFAULT.indices) {
                    if (mCheckBoxs[i] != null && mCheckBoxs[i]!!.isChecked) {
                        mReminders = mReminders or REMINDER_DEFAULT[i]
                    }
                }
                // Unchecking the last row turns the switch on, which through its listener disables
                // every row; their boxes stay unchecked because the mask is now zero.
                if (mReminders == 0) {
                    if (mSwitch != null && mSwitch!!.isChecked) {
                        return
                    }
                    mSwitch?.isChecked = !(mSwitch != null && mSwitch!!.isChecked)
                }
            }
        }
    }

    private fun showTimePickerDialogX() {
        // A picker that is still showing is dismissed before the reference is replaced, so only
        // one is open at a time.
        if (mTimePickerDialogX != null && mTimePickerDialogX!!.isShowing) {
            mTimePickerDialogX!!.dismiss()
        }
        mTimePickerDialogX =
            TimePickerDialogX(this, { view, hourOfDay, minute, ampm ->
                mHour = hourOfDay
                mMinute = minute
                // In 12-hour mode the picker's hour is mapped to 0–23 by the ampm flag: with ampm
                // true, 12 becomes 0 and other hours stay; with ampm false, 12 stays 12 and 3
                // becomes (3 + 12) % 24 = 15.
                if (!mIs24Hour) {
                    if (ampm && hourOfDay == 12) {
                        mHour = 0
                    } else if (!ampm && hourOfDay == 12) {
                        mHour = 12
                    } else if (!ampm) {
                        mHour = (hourOfDay + 12) % 24
                    }
                }
                val calendar = Calendar.getInstance()
                calendar[Calendar.HOUR_OF_DAY] = mHour
                calendar[Calendar.MINUTE] = mMinute
                // simpleDateFormat is a lateinit set in onResume, which has run by the time the
                // user can open this picker.
                mTimeTextView?.text = simpleDateFormat.format(calendar.time)
            }, mHour, mMinute, mIs24Hour)
        mTimePickerDialogX?.show()
    }

    private fun updateSwitchStatus(isSwitch: Boolean = mSwitch != null && mSwitch!!.isChecked) {
        mIsSwitch = isSwitch
        if (isSwitch) {
            // Mirrors the branches in updateView but reuses the views it stored; the time controls
            // get the same value on every pass of the loop.
            for (i in REMINDER_DEFAULT.indices) {
                if (null != mCheckBoxs[i]) {
                    mCheckBoxs[i]?.isChecked = REMINDER_DEFAULT[i] and mReminders != 0
                }
                mCheckBoxs[i]?.isEnabled = false
                val checkTileTextView = mReminderLayouts[i]?.findViewById<View>(R.id.reminder_title)
                checkTileTextView?.isEnabled = false
                mReminderLayouts[i]?.isEnabled = false
                mReminderTitle?.isEnabled = false
                mTimeTextView?.isEnabled = false
                mReminderTimeLayout?.isEnabled = false
            }
        } else {
            for (i in REMINDER_DEFAULT.indices) {
                mReminderTimeLayout?.isEnabled = true
                mTimeTextView?.isEnabled = true
                mReminderTitle?.isEnabled = true
                mReminderLayouts[i]?.isEnabled = true
                val checkTileTextView = mReminderLayouts[i]?.findViewById<View>(R.id.reminder_title)
                checkTileTextView?.isEnabled = true
                mCheckBoxs[i]?.isEnabled = true
                if (null != mCheckBoxs[i]) {
                    mCheckBoxs[i]?.isChecked = REMINDER_DEFAULT[i] and mReminders != 0
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume so that a change to the system setting while paused is picked up;
        // it overrides the extra read in onCreate.
        mIs24Hour = DateFormat.is24HourFormat(this)
        // Chinese locales get the am/pm marker before the hour, others after it.
        simpleDateFormat = if (DeviceVersion.isChineseLocale()) {
            if (mIs24Hour) {
                getSimpleDateFormat("HH:mm")
            } else {
                getSimpleDateFormat("aa hh:mm")
            }
        } else {
            if (mIs24Hour) {
                getSimpleDateFormat("HH:mm")
            } else {
                getSimpleDateFormat("hh:mm aa")
            }
        }
        // Only hour and minute are set on the current calendar, so just those fields affect the
        // formatted text.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = mHour
        calendar[Calendar.MINUTE] = mMinute
        mTimeTextView?.text = simpleDateFormat.format(calendar.time)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores whether the no-reminder switch is on, the same sense as mIsSwitch, which
        // onRestoreInstanceState reads it back into.
        outState.putBoolean(HAS_REMINDER, mSwitch != null && mSwitch!!.isChecked)
        for (i in REMINDER_DEFAULT.indices) {
            // Bits of the checked boxes are OR-ed into the current mask, so bits already set in
            // mReminders stay set.
            val checkBox = mReminderLayouts[i]?.findViewById<View>(R.id.reminder_checkbox) as CheckBox
            if (checkBox.isChecked) {
                mReminders = mReminders or REMINDER_DEFAULT[i]
            }
        }
        outState.putInt(REMINDER, mReminders)
        outState.putInt(HOUR, mHour)
        outState.putInt(MINUTE, mMinute)
        outState.putBoolean(IS_24_HOUR, mIs24Hour)
        super.onSaveInstanceState(outState)
    }

    public override fun onRestoreInstanceState(inState: Bundle) {
        super.onRestoreInstanceState(inState)
        mReminders = inState.getInt(REMINDER)
        // The mask is restored whether or not the no-reminder switch is on, so the boxes keep
        // their saved state.
        mIsSwitch = inState.getBoolean(HAS_REMINDER, false)
        mHour = inState.getInt(HOUR)
        mMinute = inState.getInt(MINUTE)
        mIs24Hour = inState.getBoolean(IS_24_HOUR, false)
        // updateView derives every check box and enabled state again from the restored mask and
        // switch flag.
        updateView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The picker is dismissed so that its window does not outlive the activity's.
        if (mTimePickerDialogX != null) {
            mTimePickerDialogX!!.dismiss()
            mTimePickerDialogX!!.cancel()
        }
    }

    companion object {
        /**
         * Intent extra keys used both for the starting values and, in sendResult, for the returned
         * ones.
         */
        const val KEY_HOUR = "key_hour"
        const val KEY_MINUTE = "key_minute"
        const val KEY_REMINDERS = "key_reminders"
        const val KEY_24_HOUR = "key_24_hour"
        const val KEY_IS_REMINDER = "key_is_reminder"
        /**
         * Row i uses the layout at index i here and the bit at index i of REMINDER_DEFAULT, so row
         * 2 carries bit 64 while rows 3 to 6 carry 4, 8, 16 and 32.
         */
        private val REMINDER_LAYOUT_IDS = intArrayOf(
            R.id.reminder_0_layout,
            R.id.reminder_1_layout, R.id.reminder_2_layout,
            R.id.reminder_3_layout, R.id.reminder_4_layout,
            R.id.reminder_5_layout, R.id.reminder_6_layout
        )

        // Reminder bit flags, in the order of the layouts above
        private val REMINDER_DEFAULT = intArrayOf(1, 2, 64, 4, 8, 16, 32)
        /**
         * Keys for the saved instance state, separate from the KEY_ extras exchanged with the
         * caller.
         */
        private const val HAS_REMINDER = "has_reminder"
        private const val REMINDER = "reminder"
        private const val HOUR = "hour"
        private const val MINUTE = "minute"
        private const val IS_24_HOUR = "is_24_hour"
    }
}
