/*
 * Provides the screen for creating or editing one remembered-date record, backed by a model held
 * in RememberEditViewModel. The arguments give a record id and a start time; id -1 takes a
 * new-record path seeded from preferences, while any other id loads the record and binds it each
 * time the view model's LiveData emits. The date comes from a DatePickerDialog, with lunar picks
 * converted to solar, and the reminder settings come back from ReminderMultiSelectActivity through
 * onActivityResult. The save menu item computes alertType, then inserts or updates the record and
 * schedules an account sync.
 */
package com.syteza.calendar.reminder

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import analytics.ue.reportZcd117
import com.syteza.calendar.R
import com.syteza.calendar.reminder.utils.BaseReminderFragment
import com.syteza.calendar.reminder.utils.ReminderSummaryBuilder
import com.syteza.calendar.reminder.utils.ReminderTextUtils
import com.syteza.calendar.reminder.utils.ReminderUtils
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.dialog.DatePicker
import com.syteza.calendar.widget.dialog.DatePickerDialog
import app.calendar.binding.EventItemBinding
import app.calendar.binding.RememberBinding
import app.util2.Logger
import lunar.LunarDate
import app.calendar.data.LunarUtil
import app.reminder.model.RememberModel
import account.sync.AccountSyncManager
import app.ui.util.ToastUtils
import app.ui.util.WindowInsetsUtils
import reminder.viewmodel.RememberEditViewModel
import java.util.Calendar

/**
 * 纪念日新建、编辑界面
 */
class ReminderEditFragment : BaseReminderFragment(), View.OnClickListener {
    /**
     * Scoped to this fragment, so the model and the default hour and minute outlive a
     * configuration change.
     */
    private val viewModel by viewModels<RememberEditViewModel>()
    /**
     * Every method edits this one instance; the checks in onCreate and onActivityCreated let a
     * model that already holds data win over the arguments.
     */
    private val model by lazy { viewModel.getEditModelTyped() }
    /**
     * Kept so it can be dismissed before a new dialog opens and in onDetach.
     */
    private var dialog: DatePickerDialog? = null
    /**
     * Set only between onCreateView and onDestroyView; each !! access assumes the view exists.
     */
    private var binding: EventItemBinding? = null
    /**
     * Stays 1 unless a reminder result arrives; it is only reported after an insert.
     */
    private var remindTime = 1
    private val repetitionRule = 1
    /**
     * Set to 1 on save whenever either calendar branch applies.
     */
    private var remindStatus = 0

    override fun getTitle(): String? {
        return binding!!.titleEdit.text.toString()
    }

    override fun setTitle(title: String) {
        binding!!.titleEdit.setText(title)
        binding!!.titleEdit.setSelection(binding!!.titleEdit.length())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments, eventId and startTime are left as they are.
        val args = arguments ?: return
        eventId = args.getLong("id", -1)
        // Only a model with no start time takes the argument time, which becomes -1 when the key
        // is missing.
        if (model.startTime == 0L) {
            model.startTime = args.getLong("time", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EventItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        WindowInsetsUtils.showSoftInputForFragment(this, binding!!.titleEdit)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // -1 marks a new record, so nothing is loaded and the view is bound once from local
        // defaults.
        if (eventId == -1L) {
            // -1 counts as not yet set; the all-day preference is used, and it falls back to 1.
            if (model.reminders == -1) {
                val reminders = CalendarUtils.getIntPref(activity, "key_preference_allday_time", 1)
                model.reminders = reminders
                viewModel.loadDefaultTime(true)
            }
            bindModel(model, true)
            return
        }
        // A model that already holds data is not reloaded; the observer rebinds on every emission.
        if (!model.isHave) {
            viewModel.loadModel(eventId)
        }
        viewModel.getModelLiveData().observe(viewLifecycleOwner) {
            bindModel(it as RememberModel, false)
        }
    }

    /**
     * Neither request code nor result code is checked, so any result that carries data is applied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data ?: return
        // If the extras are missing, the defaults are 10:00 and an enabled alarm.
        viewModel.defaultHour = data.getIntExtra("key_hour", 10)
        viewModel.defaultMinute = data.getIntExtra("key_minute", 0)
        model.hasAlarm = if (data.getBooleanExtra(
                "key_is_reminder",
                true
            )
        ) 1 else 0
        model.reminders = data.getIntExtra("key_reminders", 0)
        // Turning the alarm off also clears the reminder flags.
        if (model.hasAlarm == 0) {
            model.reminders = 0
        }

        remindTime = ReminderUtils.getReminderMethodFromFlags(model.reminders)
        // This also moves startTime to the new hour and minute.
        updateRemindTimeText()
    }

    override fun onMenuItemSelected(itemId: Int) {
        super.onMenuItemSelected(itemId)
        if (itemId == R.id.save) {
            // A first tap sets the guard and later taps return here; every failure path resets it
            // to 0 so the user can retry.
            if (saveState == 1) {
                return
            }
            saveState = 1
            val text = binding!!.titleEdit.text.toString()
            if (TextUtils.isEmpty(text)) {
                saveState = 0
                ToastUtils.showToast(
                    activity, resources.getString(R.string.str_remember_content_hint)
                )
                return
            }
            val title = getTitle()
            onTitleChange(title ?: "")
            // alertType bits are 1 for lunar and 2 for solar. For a lunar date the first block
            // always adds 1 and the second adds 2 only if gregorianSwitch is checked, giving 1 or
            // 3. For a solar date the second block always adds 2, giving 2 or 3.
            val isLunar = model.state == 1
            // 仅当农历或者公历选中的情况下
            var alertType = 0
            if (binding!!.remember.lunarSwitch.isChecked || isLunar) {
                remindStatus = 1
                alertType = 1
            }
            // 公历+农历两种情况
            if (binding!!.remember.gregorianSwitch.isChecked || !isLunar) {
                alertType += 2
                remindStatus = 1
            }
            model.alertType = alertType

            if (eventId == -1L) {
                // A non-null result counts as a successful insert.
                if (viewModel.insertModel() != null) {
                    saveReminder(true)
                } else {
                    saveState = 0
                }
                Logger.log("remindTime:$remindTime repetitionRule:$repetitionRule remindStatus:$remindStatus")
                // Sent whether or not the insert succeeded.
                reportZcd117(
                    6, remindTime, repetitionRule, remindStatus.toString()
                )
            } else {
                // A positive count counts as a successful update.
                val result = viewModel.updateModel(eventId)
                if (result > 0) {
                    saveReminder(false)
                } else {
                    saveState = 0
                }
            }
            // 同步
            AccountSyncManager.scheduleSyncJob(context)
        }
    }

    /**
     * 更新提醒当前选中的提醒信息显示
     */
    private fun updateRemindTimeText() {
        // 设置时间
        val calendar = Calendar.getInstance()
        // Keeps the stored day and replaces the time of day. For example, a date at 15:42:17 with
        // defaults 10 and 0 becomes 10:00:00 on that same day.
        calendar.timeInMillis = model.startTime
        calendar[Calendar.HOUR_OF_DAY] = viewModel.defaultHour
        calendar[Calendar.MINUTE] = viewModel.defaultMinute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        model.startTime = calendar.timeInMillis
        if (model.hasAlarm == 1) {
            val sb = StringBuffer()
            val displayText = StringBuffer()
            ReminderSummaryBuilder.appendReminderSummary(context, model.reminders, sb)
            // An alarm flag with no reminders is reduced to "no alert".
            if (model.reminders == 0) {
                binding!!.remember.reminderText.text = getString(R.string.no_alert)
                model.hasAlarm = 0
            } else {
                // Drops the summary's last character and appends a space.
                displayText.append(sb.substring(0, sb.length - 1)).append(" ")
                binding!!.remember.reminderText.text = displayText
            }
        } else {
            binding!!.remember.reminderText.text = getString(R.string.no_alert)
        }
    }

    /**
     * 公历农历切换
     */
    private fun updateCalendarTypeViews() {
        // Shows only the layout for the calendar type the date is not in, and checks that layout's
        // switch.
        val isLunar = model.state == 1
        // 分别设置公历、农历
        binding!!.remember.gregorianLayout.visibility = if (isLunar) View.VISIBLE else View.GONE
        binding!!.remember.lunarLayout.visibility = if (isLunar) View.GONE else View.VISIBLE
        // 将公历农历对应的按钮状态也改变
        if (isLunar) {
            binding!!.remember.gregorianSwitch.isChecked = true
        } else {
            binding!!.remember.lunarSwitch.isChecked = true
        }
    }

    private fun onDatePicked(
        datePickerDialog: DatePicker?,
        year: Int,
        month: Int,
        day: Int,
        isLunar: Boolean,
        isLeapMonth: Boolean
    ) {
        var year = year
        var month = month
        var day = day
        // state 1 means the date is lunar and 0 means solar; the dialog's month is zero-based, so
        // the lunar date gets month + 1.
        if (isLunar) {
            model.state = 1
            // 农历日期换算为公历
            val parts = LunarUtil.obtain(activity).getSolarDateParts(
                LunarDate(year, month + 1, day, if (isLeapMonth) 0 else 1)
            )
            year = parts[0]
            month = parts[1]
            day = parts[2]
        } else {
            model.state = 0
        }
        updateCalendarTypeViews()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = model.startTime
        // Sets year, month and day while keeping the current hour and minute; seconds stay as they
        // were.
        calendar[year, month, day, calendar[Calendar.HOUR_OF_DAY]] = calendar[Calendar.MINUTE]
        model.startTime = calendar.timeInMillis
        binding!!.dateText.text = ReminderTextUtils.formatSummary(
            context,
            model.state,
            model.startTime
        )
    }

    override fun onDetach() {
        // Closes a dialog that is still open when the fragment leaves its activity.
        if (dialog != null) {
            dialog!!.dismiss()
        }
        super.onDetach()
    }

    /**
     * The fragment watches both fields, so a change in either one copies both texts into the
     * model.
     */
    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        model.title = binding!!.titleEdit.text.toString()
        model.description = binding!!.remember.descriptionEdit.text.toString()
    }

    /**
     * 绑定页面数据
     */
    private fun bindModel(
        model: RememberModel, isNew: Boolean
    ) {
        if (isNew) {
            // 0 counts as unset, so an hour of 0 gets replaced by the preference (default 10). The
            // same applies to the minute below.
            if (viewModel.defaultHour == 0) {
                viewModel.defaultHour = CalendarUtils.getIntPref(
                    activity, "default_birthday_remind_hour", 10
                )
            }
            if (viewModel.defaultMinute == 0) {
                viewModel.defaultMinute = CalendarUtils.getIntPref(
                    activity, "default_birthday_remind_min", 0
                )
            }
        } else {
            // An existing record takes its reminder time from its own start time.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = model.startTime
            viewModel.defaultHour = calendar[Calendar.HOUR_OF_DAY]
            viewModel.defaultMinute = calendar[Calendar.MINUTE]
        }
        // 更新提醒时间、公农历切换，以及重复规则
        updateRemindTimeText()
        updateCalendarTypeViews()
        updateRepeatChecks()
        val binding = getBinding()
        binding.remember.descriptionEdit.setText(model.description)
        binding.titleEdit.setText(model.title)
        binding.titleEdit.setSelection(binding.titleEdit.length())
        binding.dateText.text = ReminderTextUtils.formatSummary(
            context, this.model.state, this.model.startTime
        )
        // The listeners are added after the texts are filled, so on the first bind the setText
        // calls do not reach afterTextChanged through this fragment.
        binding.dateLayout.setOnClickListener(this)
        binding.remember.headLayout.setOnClickListener(this)
        binding.titleEdit.addTextChangedListener(this)
        binding.remember.descriptionEdit.addTextChangedListener(this)
    }

    private fun getBinding(): EventItemBinding {
        return this.binding!!
    }

    /**
     * 重复规则
     */
    private fun updateRepeatChecks() {
        val ui: RememberBinding = getBinding().remember
        // Values match the bits set on save; any other value leaves the switches unchanged.
        when (model.alertType) {
            3 -> {
                ui.gregorianSwitch.isChecked = true
                ui.lunarSwitch.isChecked = true
            }

            2 -> {
                ui.gregorianSwitch.isChecked = true
                ui.lunarSwitch.isChecked = false
            }

            1 -> {
                ui.gregorianSwitch.isChecked = false
                ui.lunarSwitch.isChecked = true
            }

            0 -> {
                ui.gregorianSwitch.isChecked = false
                ui.lunarSwitch.isChecked = false
            }

            else -> {}
        }
        val isLunar = model.state == 1
        // Same visibility rule as updateCalendarTypeViews, but without forcing a switch on.
        ui.gregorianLayout.visibility = if (isLunar) View.VISIBLE else View.GONE
        ui.lunarLayout.visibility = if (isLunar.not()) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rememberLlDate -> {
                // Only one date dialog is kept at a time.
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
                WindowInsetsUtils.hideInputMethodForFragment(this, binding!!.titleEdit)
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = model.startTime
                val isLunar = model.state == 1
                // isLunar makes the dialog open in the record's current calendar type.
                dialog = DatePickerDialog(
                    activity,
                    this::onDatePicked, calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH], true, true, isLunar
                )
                dialog!!.show()
            }

            R.id.rememberLlHead -> {
                val seTime = Calendar.getInstance()
                seTime.timeInMillis = model.startTime
                val hour = seTime[Calendar.HOUR_OF_DAY]
                val minute = seTime[Calendar.MINUTE]
                // Passes the current time and reminder state; the choices come back through
                // onActivityResult.
                val i = Intent(
                    activity,
                    ReminderMultiSelectActivity::class.java
                ).putExtra(
                    "key_24_hour",
                    DateFormat.is24HourFormat(activity)
                ).putExtra("key_hour", hour)
                    .putExtra("key_minute", minute)
                    .putExtra("key_reminders", model.reminders)
                    .putExtra(
                        "key_is_reminder",
                        model.hasAlarm == 1
                    )
                startActivityForResult(i, 13)
            }
        }
    }

    companion object {
        /**
         * Pass id -1 to create a new record.
         */
        fun newInstance(id: Long, time: Long): ReminderEditFragment {
            val fragment = ReminderEditFragment()
            val args = Bundle()
            args.putLong("id", id)
            args.putLong("time", time)
            fragment.arguments = args
            return fragment
        }
    }
}
