/*
 * Shows one countdown's details and lets the user change its reminder time, delete it, or open it
 * for editing. On each resume the fragment asks the view model to load the countdown by id and
 * binds the observed model into the view binding. The reminder picker screen returns an hour,
 * minute, on/off flag and reminder value, which are written into the cached edit model, saved
 * through the view model, and shown again by refreshReminderSummary. The binding exists only
 * between onCreateView and onDestroyView, so every binding access must happen while the view is
 * alive.
 */
package com.syteza.calendar.reminder

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.calendar.binding.CountdownInfoBinding
import app.reminder.model.CountDownModel
import com.syteza.calendar.R
import com.syteza.calendar.reminder.utils.ReminderDateFormatter
import com.syteza.calendar.reminder.utils.ReminderInfoFormatter
import com.syteza.calendar.reminder.utils.ReminderSummaryBuilder
import reminder.viewmodel.CountdownEditViewModel
import java.util.Calendar
import zui.app.MessageDialog
import zui.widget.BottomTabBar

class ReminderFragment : Fragment() {
    /**
     * Stays -1 when no id argument is given; onCreate finishes the activity in that case.
     */
    private var countdownId: Long = -1
    private var binding: CountdownInfoBinding? = null
    private val viewModel: CountdownEditViewModel by viewModels()
    /**
     * The lazy delegate calls getEditModelTyped once, and every later read of countdownData
     * returns that same object, so the edits made here pile up on one model until updateModel
     * saves it.
     */
    private val countdownLazy = lazy {
        viewModel.getEditModelTyped()
    }
    private val countdownData get() = countdownLazy.value

    /**
     * Throws IllegalStateException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = checkNotNull(binding)

    private fun bindCountdown(countdown: CountDownModel) {
        countdown.run {
            // Seeds the picker defaults from the observed model's start time, so opening the
            // picker shows the saved hour and minute.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = countdown.startTime
            viewModel.defaultHour = calendar.get(Calendar.HOUR_OF_DAY)
            viewModel.defaultMinute = calendar.get(Calendar.MINUTE)
            requireBinding().run {
                countTvTitle.text = countdown.title
                countLlDescription.visibility = if (!TextUtils.isEmpty(description)) View.VISIBLE else View.GONE
                countTvDescription.text = description
                // The remaining-time and date texts read hasAlarm and startTime from the cached
                // edit model, not from the countdown argument.
                countTvOtherDate.text = ReminderInfoFormatter.getRemainingText(context,this@ReminderFragment.countdownData.hasAlarm,countdownId)
                countTvDate.text = ReminderInfoFormatter.getReminderTimeText(context,0,this@ReminderFragment.countdownData.startTime,0)
                // Also rounds the cached start time to the default hour and minute, so the label
                // and the stored time agree before the user touches anything.
                refreshReminderSummary()
                countLlHeadLayout.setOnClickListener { view ->
                    openReminderSelector(view)
                }
                countBottomToolBar.setOnSelectoinChangeListener { bar, pos ->
                    onBarSelected(bar, pos)
                }
            }
        }
    }

    private fun openReminderSelector(view: View) {
        val intent = Intent(activity, ReminderMultiSelectActivity::class.java)
                .putExtra("key_24_hour", DateFormat.is24HourFormat(activity))
                .putExtra("key_hour", viewModel.defaultHour)
                .putExtra("key_minute", viewModel.defaultMinute)
                .putExtra("key_reminders", countdownData.reminders)
                .putExtra("key_is_reminder", countdownData.hasAlarm == 1)
        // The result arrives in onActivityResult, which does not check this request code.
        startActivityForResult(intent, 13)
    }

    private fun onBarSelected(barView: BottomTabBar, pos: Int) {
        when (pos) {
            R.id.left_button -> {
                // With `||`, the dialog opens whenever a context is attached, even if the id is
                // -1.
                if (context != null || countdownId != -1L) {
                    MessageDialog.Builder(activity)
                        .setTitle(R.string.delete_message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.delete_label) { dialog, which ->
                            deleteCountdown(dialog, which)
                        }
                        .setNegativeButton(android.R.string.cancel, null).create()
                        .show()
                }
            }
            R.id.right_button -> {
                val myIntent = Intent(activity, EditCountDownActivity::class.java)
                    .putExtra("id", countdownId)
                startActivity(myIntent)
            }
        }
    }

    /**
     * The label is built by joining resource strings, which is why this lint check is turned off.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshReminderSummary() {
        val timeToSave = Calendar.getInstance()
        timeToSave.timeInMillis = countdownData.startTime
        // Moves the start time to the chosen clock time on the same day; for example, a start of
        // 08:30:15.500 with defaults 14 and 5 becomes 14:05:00.000.
        timeToSave[Calendar.HOUR_OF_DAY] = viewModel.defaultHour
        timeToSave[Calendar.MINUTE] = viewModel.defaultMinute
        timeToSave[Calendar.SECOND] = 0
        timeToSave[Calendar.MILLISECOND] = 0
        countdownData.startTime = timeToSave.timeInMillis
        if (countdownData.hasAlarm == 1) {
            val sb = StringBuffer()
            val stringBuffer = StringBuffer()
            ReminderSummaryBuilder.appendReminderSummary(context, countdownData.reminders, sb)
            // A model with the alarm flag on but a reminder value of 0 is shown as "no alert", and
            // its flag is cleared so the two fields stay consistent.
            if (countdownData.reminders == 0) {
                requireBinding().countTvReminderLabel.text = getString(R.string.reminderinfo_lable) + getString(R.string.no_alert)
                Calendar.getInstance().timeInMillis = countdownData.startTime
                countdownData.hasAlarm = 0
            } else {
                // Drops the last character the summary builder appended, then adds a space before
                // the text goes after the label.
                val insert = sb.substring(0, sb.length - 1)
                stringBuffer.append(insert).append(" ")
                requireBinding().countTvReminderLabel.text = getString(R.string.reminderinfo_lable) + stringBuffer
            }
        } else {
            requireBinding().countTvReminderLabel.text = getString(R.string.reminderinfo_lable) + getString(R.string.no_alert)
            countdownData.hasAlarm = 0
        }
    }

    /**
     * The dialog and button index are not used; the reminder is deleted by id and the host
     * activity is closed.
     */
    private fun deleteCountdown(dialog: DialogInterface, which: Int) {
        ReminderDateFormatter.deleteCountdownReminder(context, countdownId)
        requireActivity().finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picker closed without a result gives null data, and in that case the model is left
        // unchanged.
        if (data == null) {
            return
        }
        // If an extra is missing, the time falls back to 10:00 and the alarm flag falls back to
        // on.
        viewModel.defaultHour = data.getIntExtra("key_hour", 10)
        viewModel.defaultMinute = data.getIntExtra("key_minute", 0)
        countdownData.hasAlarm = if (data.getBooleanExtra("key_is_reminder", true)) 1 else 0
        val timeToSave = Calendar.getInstance()
        timeToSave.timeInMillis = countdownData.startTime
        timeToSave[Calendar.HOUR_OF_DAY] = viewModel.defaultHour
        timeToSave[Calendar.MINUTE] = viewModel.defaultMinute
        timeToSave[Calendar.SECOND] = 0
        timeToSave[Calendar.MILLISECOND] = 0
        countdownData.startTime = timeToSave.timeInMillis
        // Turning the alarm off also clears the reminder value, so a saved model never has
        // reminders without an alarm.
        countdownData.reminders = if (countdownData.hasAlarm == 1)
            data.getIntExtra("key_reminders", 0) else 0
        // The model is saved first and the label is refreshed after; refreshReminderSummary may
        // still clear hasAlarm on the in-memory model after the save.
        viewModel.updateModel(countdownId)
        refreshReminderSummary()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments at all, countdownId keeps its default of -1.
        val arguments = this.arguments ?: return
        countdownId = arguments.getLong("bundle_key_id", -1)
        if (countdownId == -1L) {
            // finish only schedules the activity to close, so the rest of the lifecycle can still
            // run with id -1.
            requireActivity().finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CountdownInfoBinding.inflate(inflater,container,false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadModel(countdownId)
        // Removing earlier observers first keeps each resume from adding another observer that
        // would bind the same data again.
        viewModel.getModelLiveData().removeObservers(viewLifecycleOwner)
        viewModel.getModelLiveData().observe(viewLifecycleOwner) {
            // bind data
            if (it == null) {
                requireBinding().countdownData.visibility = View.GONE
                requireBinding().countdownNoData.visibility = View.VISIBLE
            } else {
                requireBinding().countdownData.visibility = View.VISIBLE
                requireBinding().countdownNoData.visibility = View.GONE
                bindCountdown(it as CountDownModel)
            }
            // loading msg
            requireBinding().countRlLoadingMsg.visibility = View.GONE
        }
    }

    companion object Factory{
        /**
         * Both values are passed as fragment arguments, so they are restored when the system
         * recreates the fragment.
         */
        fun newInstance(id: Long, isFromNotif: Boolean): ReminderFragment {
            val fragment = ReminderFragment()
            val bundle = Bundle()
            bundle.putLong("bundle_key_id", id)
            bundle.putBoolean("bundle_key_is_from_notif", isFromNotif)
            fragment.arguments = bundle
            return fragment
        }
    }
}
