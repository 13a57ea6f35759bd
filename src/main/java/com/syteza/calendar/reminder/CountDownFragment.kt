/*
 * Edits one countdown reminder: the id and start time come in as fragment arguments, the
 * CountDownModel is held by CountdownEditViewModel, and bindModel copies it into the views. Text
 * watchers, the date picker callback and the reminder activity's result each write back into the
 * same model. updateReminderText merges the view model's defaultHour and defaultMinute into
 * model.startTime, so every path that changes the time ends there. Saving inserts when eventId is
 * -1 and updates otherwise, with saveState blocking repeated taps, and then schedules a sync and
 * notifies the countdown widget.
 */
package com.syteza.calendar.reminder

import account.sync.AccountSyncManager
import analytics.ue.reportZcd117
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.calendar.binding.EditCountdownBinding
import app.reminder.model.CountDownModel
import app.ui.util.ToastUtils
import app.ui.util.WindowInsetsUtils
import app.util2.Logger
import com.syteza.calendar.R
import com.syteza.calendar.reminder.utils.BaseReminderFragment
import com.syteza.calendar.reminder.utils.ReminderSummaryBuilder
import com.syteza.calendar.reminder.utils.ReminderUtils
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.countdown.CountdownWidgetUtils
import com.syteza.calendar.widget.dialog.DatePicker
import com.syteza.calendar.widget.dialog.DatePickerDialog
import reminder.viewmodel.CountdownEditViewModel
import java.util.Calendar

class CountDownFragment : BaseReminderFragment(), View.OnClickListener {
    private var _binding: EditCountdownBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, so only
     * view-lifecycle callbacks may use it.
     */
    private val binding: EditCountdownBinding get() = checkNotNull(_binding)
    private val viewModel: CountdownEditViewModel by viewModels()
    /**
     * Fetched from the view model on first access and then shared by every method of this
     * fragment.
     */
    private val model: CountDownModel by lazy { viewModel.getEditModelTyped() }
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Starts at 1; onActivityResult sets it to 0 when the alarm is off or derives it from the
     * reminder flags, and it is only logged and reported when a new countdown is saved.
     */
    private var remindTime = 1
    /**
     * Fixed at 1 and used only in the save log line and the analytics report.
     */
    private val repetitionRule = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val args = arguments ?: return
        eventId = args.getLong("id", -1L)
        // The argument is copied only while startTime is still 0, so a time already held in the
        // model is kept; a missing argument gives -1.
        if (model.startTime == 0L) {
            model.startTime = args.getLong("time", -1L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = EditCountdownBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun addTextWatchers() {
        // Called at the end of bindModel, after the fields are filled, so the initial setText
        // calls do not reach afterTextChanged.
        binding.titleInput.addTextChangedListener(this)
        binding.reminderCountdown.countDownDescription.addTextChangedListener(this)
    }

    override fun onDetach() {
        // Dismissed here so an open date dialog does not stay attached to an activity the fragment
        // is leaving.
        datePickerDialog?.dismiss()
        super.onDetach()
    }

    override fun getTitle(): String {
        return binding.titleInput.text.toString()
    }

    override fun setTitle(title: String) {
        binding.titleInput.setText(title)
        binding.titleInput.setSelection(binding.titleInput.length())
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        // Both fields are re-read on every change, whichever view fired, so the model always
        // mirrors both inputs.
        model.title = binding.titleInput.text.toString()
        model.description = binding.reminderCountdown.countDownDescription.text.toString()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An id of -1 marks a new countdown; a reminders value of -1 means no choice yet, so the
        // all-day preference fills it with a default of 1.
        if (eventId == -1L) {
            if (model.reminders == -1) {
                model.reminders = CalendarUtils.getIntPref(
                    activity,
                    "key_preference_allday_time",
                    1
                )
                viewModel.loadDefaultTime(true)
            }
            bindModel(model, true)
        } else {
            // loadModel runs only when model.isHave is false; the observer below rebinds the views
            // on each value the LiveData emits.
            if (!model.isHave) {
                viewModel.loadModel(eventId)
            }
            viewModel.getModelLiveData().observe(viewLifecycleOwner) {
                bindModel(it as CountDownModel, false)
            }
        }
    }

    private fun bindModel(model: CountDownModel, isNew: Boolean) {
        if (isNew) {
            // Zero is treated as unset, so an hour of 0 is replaced by the preference value, 9 by
            // default.
            if (viewModel.defaultHour == 0) {
                viewModel.defaultHour = CalendarUtils.getIntPref(
                    activity,
                    "default_birthday_remind_hour",
                    9
                )
            }
            if (viewModel.defaultMinute == 0) {
                viewModel.defaultMinute = CalendarUtils.getIntPref(
                    activity,
                    "default_birthday_remind_min",
                    0
                )
            }
        } else {
            // An existing countdown keeps its stored time of day, so the later updateReminderText
            // call leaves startTime unchanged.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = model.startTime
            viewModel.defaultHour = calendar.get(Calendar.HOUR_OF_DAY)
            viewModel.defaultMinute = calendar.get(Calendar.MINUTE)
        }
        Logger.debug("countDownModel：${model}")
        with(binding) {
            reminderCountdown.countDownDescription.setText(model.description)
            reminderCountdown.reminderLayout.setOnClickListener(this@CountDownFragment)
            titleInput.setText(model.title)
            titleInput.setSelection(titleInput.length())
            dateLayout.setOnClickListener(this@CountDownFragment)
            dateText.text = ReminderSummaryBuilder.formatDateTime(context, this@CountDownFragment.model.startTime)
            updateReminderText()
            addTextWatchers()
        }
    }

    private fun onDatePicked(
        picker: DatePicker,
        year: Int,
        month: Int,
        dayOfMonth: Int,
        isLunar: Boolean,
        fromUser: Boolean,
    ) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = model.startTime
        // Kotlin's indexed set maps to set(year, month, day, hour, minute), keeping the old hour
        // and minute; a 09:30 start moved to another day stays at 09:30. The month is 0-based, as
        // Calendar expects.
        calendar[year, month, dayOfMonth, calendar[Calendar.HOUR_OF_DAY]] = calendar[Calendar.MINUTE]
        model.startTime = calendar.timeInMillis
        with(binding) {
            dateText.text = ReminderSummaryBuilder.formatDateTime(context, model.startTime)
        }
    }

    // Applies the chosen remind time to the start time and shows the reminder summary.
    private fun updateReminderText() {
       val calendar = Calendar.getInstance()
        calendar.timeInMillis = model.startTime
        // With defaultHour 9 and defaultMinute 0, any startTime on a given day becomes
        // 09:00:00.000 on that day.
        calendar.set(Calendar.HOUR_OF_DAY, viewModel.defaultHour)
        calendar.set(Calendar.MINUTE, viewModel.defaultMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        model.startTime = calendar.timeInMillis
        if (model.hasAlarm == 1) {
            val summaryReminder = StringBuffer()
            val summaryText = StringBuffer()
            ReminderSummaryBuilder.appendReminderSummary(
                context,
                model.reminders,
                summaryReminder
            )
            // Reminder flags of 0 count as no alert even with hasAlarm set, and hasAlarm is
            // cleared to match.
            if (model.reminders == 0) {
                binding.reminderCountdown.reminderText.text = getString(R.string.no_alert)
                Calendar.getInstance().timeInMillis = model.startTime
                model.hasAlarm = 0
            } else {
                // Drops the last character written by appendReminderSummary and adds a space; this
                // needs at least one character in the buffer, or substring fails.
                summaryText.append(summaryReminder.substring(0, summaryReminder.length - 1))
                    .append(" ")
                binding.reminderCountdown.reminderText.text = summaryText
            }
        } else {
            binding.reminderCountdown.reminderText.text = getString(R.string.no_alert)
            model.hasAlarm = 0
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only the presence of data decides whether the result is applied; neither requestCode nor
        // resultCode is read.
        if (data == null) {
            return
        }
        // Missing extras fall back to 09:00, matching the birthday remind-hour default.
        viewModel.defaultHour =
            data.getIntExtra("key_hour", 9)
        viewModel.defaultMinute =
            data.getIntExtra("key_minute", 0)
        // A missing key_is_reminder counts as on.
        model.hasAlarm = if (data.getBooleanExtra("key_is_reminder", true)) 1 else 0
        model.reminders = data.getIntExtra("key_reminders", 0)
        // Turning the alarm off also clears the flags and remindTime, so a later save reports 0.
        if (model.hasAlarm == 0) {
            model.reminders = 0
            remindTime = 0
        } else {
            Logger.debug("mReminders:" + model.reminders)
            remindTime = ReminderUtils.getReminderMethodFromFlags(model.reminders)
        }

        // Applies the returned hour and minute to startTime and refreshes the summary.
        updateReminderText()
    }

    override fun onResume() {
        super.onResume()
        // The soft keyboard is requested for the title on every resume, not only the first.
        WindowInsetsUtils.showSoftInputForFragment(this, binding.titleInput)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.countDownLlDate) {
           // Any dialog still showing is dismissed before a new one replaces it, seeded with
           // startTime's year, month and day.
           datePickerDialog?.run { if (isShowing) dismiss()}
            WindowInsetsUtils.hideInputMethodForFragment(this, binding.titleInput)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = model.startTime
            datePickerDialog = DatePickerDialog(
                activity,
                this::onDatePicked,
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE]
            )
            datePickerDialog?.show()
        } else if (v.id == R.id.countdownLlReminder) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = model.startTime
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            // Sends the current time of day, flags and alarm state; the result comes back through
            // onActivityResult under request code 13.
            val intent = Intent(activity, ReminderMultiSelectActivity::class.java)
                .putExtra("key_24_hour", DateFormat.is24HourFormat(activity))
                .putExtra("key_hour", hour)
                .putExtra("key_minute", minute)
                .putExtra("key_reminders", model.reminders)
                .putExtra("key_is_reminder", model.hasAlarm == 1)
            startActivityForResult(intent, 13)
        }
    }

    override fun onMenuItemSelected(itemId: Int) {
        super.onMenuItemSelected(itemId)
        when(itemId){
            R.id.save -> {
                // A saveState of 1 means a save is running; it is reset to 0 on an empty title or
                // a failed insert or update.
                if (saveState == 1) {
                    return
                }
                saveState = 1
                if (TextUtils.isEmpty(binding.titleInput.text.toString())) {
                    ToastUtils.showToast(activity, resources.getString(R.string.str_countdown_content_hint))
                    saveState = 0
                    return
                }
                val title = getTitle()
                onTitleChange(title)
                if (eventId == -1L) {
                    // A null from insertModel counts as failure; the analytics report below is
                    // sent whether or not the insert succeeded.
                    if (viewModel.insertModel() != null) saveReminder(true) else saveState = 0
                    Logger.info("remindTime:${remindTime} repetitionRule:${repetitionRule}")
                    reportZcd117(4, remindTime, repetitionRule)
                } else {
                    // Success means updateModel reported at least one changed row.
                    if(viewModel.updateModel(eventId)>0){
                        saveReminder(false)
                    } else {
                        saveState = 0
                    }
                }
                // Sync and widget refresh run after every save that passes the title check,
                // whether or not the write succeeded.
                AccountSyncManager.scheduleSyncJob(context)
                CountdownWidgetUtils.notifyCountdownChanged(context)
            }
        }
    }

    companion object Factory {
        /**
         * Pass -1 as eventId to create a countdown; onCreate reads both values back.
         */
        fun newInstance(eventId: Long, time: Long): CountDownFragment {
            val fragment = CountDownFragment()
            val args = Bundle()
            args.putLong("id", eventId)
            args.putLong("time", time)
            fragment.arguments = args
            return fragment
        }
    }
}
