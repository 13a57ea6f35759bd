/*
 * Shows one reminder and lets the user change its alert time, delete it or open it for editing.
 * onCreate reads the reminder id from the arguments. onResume asks the view model to load that
 * reminder and observes its live model to switch between the data, empty and loading views.
 * Tapping the head row opens an ahead-time picker, whose result is turned into an alarm code,
 * stored in the cached edit model and saved through the view model. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package com.syteza.calendar.reminder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.calendar.binding.ReminderInfoBinding
import app.reminder.model.ReminderModel
import com.syteza.calendar.R
import com.syteza.calendar.event.options.SingleEventAheadActivity
import com.syteza.calendar.reminder.utils.ReminderDateFormatter
import com.syteza.calendar.reminder.utils.ReminderFormatter
import reminder.viewmodel.ReminderEditViewModel
import zui.app.MessageDialog
import zui.widget.BottomTabBar

class ReminderInfoFragment : Fragment(), BottomTabBar.OnSelectionChangeListener {

    companion object {
        fun newInstance(id: Long, isFromNotif: Boolean): ReminderInfoFragment {
            val fragment = ReminderInfoFragment()
            val bundle = Bundle().apply {
                putLong("bundle_key_id", id)
                putBoolean("bundle_key_is_from_notif", isFromNotif)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private var binding: ReminderInfoBinding? = null
    private val viewModel: ReminderEditViewModel by viewModels()
    /**
     * Fetched on first use and then cached, so onActivityResult writes its alarm changes into this
     * same object before calling updateModel.
     */
    private val reminderData by lazy { viewModel.getEditModelTyped() }
    private var reminderId: Long = -1

    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    private fun launchAheadActivity(s: String) {
        val intent = Intent().setClass(requireActivity(), SingleEventAheadActivity::class.java)
            .putExtra("ahead_time", s)
            .putExtra("ahead_type", 1)
        // The picker's reply arrives in onActivityResult, which acts on any returned intent.
        startActivityForResult(intent, 13)
    }

    private fun bindReminder(reminder: ReminderModel) {
        requireBinding.let { it ->
            it.titleText.text = reminder.title

            // The description row is hidden when the description is null or empty.
            it.descriptionLayout.visibility = if (!TextUtils.isEmpty(reminder.description)) View.VISIBLE else View.GONE
            it.descriptionText.text = reminder.description
            it.otherDateText.text = ReminderFormatter.formatOtherDate(context, viewModel.getEditModelTyped())
            it.dateText.text = ReminderFormatter.formatDate(context, reminderData)
            it.reminderToolBar.setOnSelectoinChangeListener(this)
            setupAheadOptions()
        }
    }

    private fun setupAheadOptions() {
        val minutesLabels = resources.getStringArray(R.array.reminder_minutes_labels)
        val minutesValues = resources.getIntArray(R.array.reminder_minutes_values)
        val alarmTime = reminderData.alarmTime
        val views = requireBinding
        // An alarmTime of -1 means no alert. Any other value indexes both arrays directly, so it
        // must lie within both. For example, alarmTime 2 shows label 2 and sends value 2 as text.
        if (alarmTime == -1) {
            views.reminderLabel.setText(R.string.no_alert)
            views.headLayout.setOnClickListener { launchAheadActivity("no") }
        } else {
            views.reminderLabel.text = minutesLabels[alarmTime]
            views.headLayout.setOnClickListener { launchAheadActivity("${minutesValues[alarmTime]}") }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        // Throws if the returned intent lacks the ahead_array extra.
        val booleanArrayExtra = data.getBooleanArrayExtra("ahead_array")!!
        val length = booleanArrayExtra.size
        val minutesLabels = resources.getStringArray(R.array.reminder_minutes_labels)
        var position = 0
        var hasAlarm = false
        // Use the first selected ahead option
        while (position < length) {
            if (booleanArrayExtra[position]) {
                requireBinding.reminderLabel.text = minutesLabels[ReminderConstants.minuteOptions[position]]
                hasAlarm = true
                break
            }
            ++position
        }
        // When nothing is selected, position is reset to 0 before it is converted. The resulting
        // code is then replaced with -1 below.
        if (!hasAlarm) {
            position = 0
        }
        reminderData.alarmTime = ReminderFormatter.alarmCodeFromAheadPosition(position)
        if (!hasAlarm) {
            requireBinding.reminderLabel.setText(R.string.no_alert)
            reminderData.alarmTime = -1
        }
        // The flag is 1 for any non-negative alarm code and 0 for -1.
        reminderData.hasAlarm = if (reminderData.alarmTime >= 0) 1 else 0
        viewModel.updateModel(reminderId)
        // Rebinds the head row so the label and click value match the saved alarm code.
        setupAheadOptions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, reminderId stays -1.
        val args = arguments ?: return
        reminderId = args.getLong("bundle_key_id", -1)
        // A missing id, stored as -1, closes the host activity.
        if (reminderId == -1L) {
            requireActivity().finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ReminderInfoBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding keeps the fragment from holding views that no longer exist.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadModel(reminderId)
        // Clears observers left by an earlier onResume, so each model update runs bindReminder
        // only once.
        viewModel.getModelLiveData().removeObservers(viewLifecycleOwner)
        viewModel.getModelLiveData().observe(viewLifecycleOwner) { model ->
            requireBinding.let {
                if (model == null) {
                    it.reminderData.visibility = View.GONE
                    it.noDataText.visibility = View.VISIBLE
                } else {
                    it.reminderData.visibility = View.VISIBLE
                    it.noDataText.visibility = View.GONE
                    bindReminder(model as ReminderModel)
                }
                // The loading view is hidden once any value arrives, including null.
                it.loadingLayout.visibility = View.GONE
            }
        }
    }

    override fun onSelectionChanged(bar: BottomTabBar, id: Int) {
        when (id) {
            R.id.left_button -> {
                if (context == null && reminderId == -1L) {
                    return
                }
                if (activity == null) {
                    return
                }
                // The cast requires the host activity to be ReminderInfoActivity, which supplies
                // the dialog theme.
                MessageDialog.Builder(activity, (activity as ReminderInfoActivity).rightMessageDialogTheme)
                    .setCancelable(false)
                    .setTitle(R.string.delete_message)
                    .setMessageDialogType(0)
                    .setPositiveButton(R.string.confirm_dialog_title) { _, _ ->
                        ReminderDateFormatter.deleteSyncReminder(context, reminderId)
                        // Closes the screen once the reminder has been deleted.
                        requireActivity().finish()
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> }
                    .setOnCancelListener { _ -> }
                    .show()
            }
            R.id.right_button -> {
                // The editor receives the reminder id under the key "id".
                val intent = Intent(activity, EditReminderActivity::class.java)
                val bundle = Bundle()
                bundle.putLong("id", reminderId)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }
}
