/*
 * Shows one stored reminder by id (title, description, time and alert summary) and lets the user
 * delete it, open the editor, or change its time and alerts in a picker screen. On each resume the
 * fragment asks the view model to load the reminder and observes its live data. A null value shows
 * the empty state; otherwise the fields are bound and the listeners attached. A picker result is
 * written into the model from getEditModelTyped, saved with updateModel, and only the time rows
 * are rebound.
 */
package com.syteza.calendar.reminder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.calendar.binding.RememberInfoFragmentBinding
import app.reminder.model.RememberModel
import com.syteza.calendar.R
import com.syteza.calendar.reminder.utils.ReminderDateFormatter
import com.syteza.calendar.reminder.utils.ReminderInfoFormatter
import java.util.Calendar
import reminder.viewmodel.RememberEditViewModel
import zui.app.MessageDialog
import zui.widget.BottomTabBar

class ReminderDetailFragment : Fragment(), View.OnClickListener {

    private val viewModel: RememberEditViewModel by viewModels()
    /**
     * Resolved on first read and then cached, so later reads return that same object even after
     * loadModel runs again.
     */
    private val reminderDelegate: RememberModel by lazy {
        viewModel.getEditModelTyped()
    }
    private var _binding: RememberInfoFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * -1 marks a missing id, and onCreate finishes the host activity in that case.
     */
    private var reminderId = -1L
    private fun getReminderData(): RememberModel = reminderDelegate


    companion object Factory {
        /**
         * Puts the id and the notification flag into the arguments bundle; this class reads back
         * only the id.
         */
        fun newInstance(id: Long, isFromNotif: Boolean): ReminderDetailFragment {
            val fragment = ReminderDetailFragment()
            val args = Bundle()
            args.putLong("bundle_key_id", id)
            args.putBoolean("bundle_key_is_from_notif", isFromNotif)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments the method returns early, and reminderId keeps its -1 default.
        val args = arguments ?: return
        reminderId = args.getLong("bundle_key_id", -1)

        if (reminderId == -1L) {
            requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RememberInfoFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the screen after returning from the editor activity.
        viewModel.loadModel(reminderId)
        // Clearing earlier observers first keeps repeated resumes from stacking callbacks on the
        // same view lifecycle.
        viewModel.getModelLiveData().removeObservers(viewLifecycleOwner)
        viewModel.getModelLiveData().observe(viewLifecycleOwner) { model ->

            when {
                model == null -> {
                    binding.rememberData.visibility = View.GONE
                    binding.rememberNoData.visibility = View.VISIBLE
                }
                else -> {
                    binding.rememberData.visibility = View.VISIBLE
                    binding.rememberNoData.visibility = View.GONE
                    bindReminder(model as RememberModel)
                }
            }
            // The loading message is hidden in both branches as soon as any value arrives.
            binding.rememberInfoLoadingMsg.visibility = View.GONE
        }
    }

    /**
     * Runs on every bind; setOnClickListener replaces the previous listener rather than adding
     * another.
     */
    private fun setListeners() {
        binding.rememberInfoLlHeadLayout.setOnClickListener(this)
        binding.rememberInfoBottomToolBar.setOnSelectoinChangeListener { tabBar, i ->
            handleTabSelected(tabBar, i)
        }
    }

    private fun handleTabSelected(tabBar: BottomTabBar, i: Int) {
        when (i) {
            // The left tab deletes only after the user confirms in a dialog.
            R.id.left_button -> {
                if (context == null && reminderId == -1L)
                    return
                MessageDialog.Builder(activity)
                    .setTitle(R.string.delete_message)
                    .setCancelable(true)
                    .setPositiveButton(
                        R.string.delete_label
                    ) { _, _ ->
                        deleteReminder()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show()
            }

            // The editor gets the id under the "id" extra; the onResume reload picks up its
            // changes.
            R.id.right_button -> {
                val intent = Intent(activity, EditRememberActivity::class.java)
                    .putExtra("id", reminderId)
                startActivity(intent)
            }
        }
    }

    private fun deleteReminder() {
        ReminderDateFormatter.deleteReminder(context, reminderId)
        // Finishing the host keeps the screen from showing the removed reminder.
        requireActivity().finish()
    }

    private fun bindReminder(model: RememberModel) {
        binding.apply {
            rememberInfoTvTitle.text = model.title
            rememberInfoLlDescription.visibility =
                if (!TextUtils.isEmpty(model.description)) View.VISIBLE else View.GONE
            rememberInfoTvDescription.text = model.description
            bindTimeInfo()
        }
        setListeners()
    }

    private fun bindTimeInfo() {
        binding.apply {
            // Time rows read the cached edit model rather than the model passed to bindReminder.
            val model = getReminderData()
            rememberInfoTvDate.text = ReminderInfoFormatter.getReminderTimeText(
                context,
                model.state,
                model.startTime,
                6
            )
            rememberInfoTvOtherDate.text = ReminderInfoFormatter.getRemainingText(
                context,
                model.hasAlarm,
                reminderId
            )
            rememberInfoTvReminderLabel.text = ReminderInfoFormatter.getAlertSummary(
                context,
                model.reminders
            )
        }

    }

    /**
     * The request code is not checked, so any result carrying data is applied to the reminder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(data == null) return
        viewModel.defaultHour = data.getIntExtra("key_hour", 10)
        viewModel.defaultMinute = data.getIntExtra("key_minute", 0)
        // If the extra is absent, the alarm defaults to on.
        getReminderData().hasAlarm = if (data.getBooleanExtra("key_is_reminder", true)) 1 else 0
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = getReminderData().startTime
        // Only the time of day changes; for example, a start of 08:45:30 with hour 14 and minute
        // 15 becomes 14:15:00 on the same day.
        calendar.set(Calendar.HOUR_OF_DAY, viewModel.defaultHour)
        calendar.set(Calendar.MINUTE, viewModel.defaultMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        getReminderData().startTime = calendar.timeInMillis

        // Alert settings are cleared to 0 whenever the alarm is off.
        getReminderData().reminders = if (getReminderData().hasAlarm == 1) data.getIntExtra("key_reminders", 0) else 0

        // Saves only after every field above has been changed.
        viewModel.updateModel(reminderId)

        bindTimeInfo()
    }

    override fun onClick(v: View?) {
        if (v == null)
            return
        when (v.id) {
            R.id.rememberInfoLlHeadLayout -> {
                val startCal = Calendar.getInstance()
                startCal.timeInMillis = getReminderData().startTime
                // Seeds the view model's defaults from the current start time so the picker opens
                // on it.
                viewModel.defaultHour = startCal.get(Calendar.HOUR_OF_DAY)
                viewModel.defaultMinute = startCal.get(Calendar.MINUTE)
                val intent = Intent(activity, ReminderMultiSelectActivity::class.java)
                    .putExtra("key_24_hour", DateFormat.is24HourFormat(activity))
                    .putExtra("key_hour", viewModel.defaultHour)
                    .putExtra("key_minute", viewModel.defaultMinute)
                    .putExtra("key_reminders", getReminderData().reminders)
                    .putExtra(
                        "key_is_reminder",
                        getReminderData().hasAlarm == 1
                    )
                // 13 is the request code; the result comes back through onActivityResult.
                startActivityForResult(intent, 13)
            }
        }
    }
}
