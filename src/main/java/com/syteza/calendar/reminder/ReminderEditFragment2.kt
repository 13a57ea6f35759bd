/*
 * Lets the user create or edit one reminder. It fills the title, description, date, alert and
 * repeat views from the view model's edit model, writes each change back into that model and saves
 * it through the view model when the save menu item is picked. The id argument picks the mode: -1
 * starts a new reminder seeded with the preferred alert, and any other id loads the stored one and
 * refills the views each time its LiveData emits. Date, repeat and alert changes arrive through
 * the picker dialog's callback and through onActivityResult (request codes 12 and 13). A Handler
 * task shows the keyboard after resume and is removed when the view or the fragment goes away.
 */
package com.syteza.calendar.reminder

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.calendar.binding.FragmentReminderBinding
import app.ui.util.WindowInsetsUtils
import app.ui.util.ToastUtils
import app.util2.Logger
import account.sync.AccountSyncManager
import analytics.ue.reportZcd117
import app.reminder.model.ReminderModel
import com.syteza.calendar.R
import com.syteza.calendar.event.options.SingleEventAheadActivity
import com.syteza.calendar.reminder.utils.BaseReminderFragment
import com.syteza.calendar.reminder.utils.ReminderFormatter
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.dialog.TimePickerDialog
import reminder.viewmodel.ReminderEditViewModel
import java.util.Calendar

class ReminderEditFragment2 : BaseReminderFragment()
{
    private val viewModel: ReminderEditViewModel by viewModels()
    private var binding: FragmentReminderBinding? = null
    /**
     * remindTime and repeatRule are only logged and reported when a new reminder is saved. They
     * change only in onActivityResult, so if neither activity returned a result, the defaults of 1
     * are sent.
     */
    private var remindTime: Int = 1
    private var repeatRule: Int = 1
    private var dateDialog: TimePickerDialog? = null
    /**
     * Fetched from the view model once, on first use, and then held; every getReminder() read and
     * write goes to this instance.
     */
    private val reminderModel: ReminderModel by lazy { viewModel.getEditModelTyped() }

    companion object
    {
        // The id is -1 for a new reminder, as onActivityCreated checks. The time is a start time
        // in milliseconds, read back in onCreate.
        fun newInstance(id: Long, time: Long): ReminderEditFragment2
        {
            val fragment = ReminderEditFragment2()
            val bundle = Bundle()
            bundle.putLong("id", id)
            bundle.putLong("time", time)
            fragment.arguments = bundle
            return fragment
        }
    }
    private fun startAheadTimeActivity(minuteStr: String)
    {
        // The current alert is passed as a minute string, or "no" when there is none. The result
        // comes back with request code 13 and is handled in the else branch of onActivityResult.
        val intent = Intent().setClass(requireActivity(), SingleEventAheadActivity::class.java).putExtra("ahead_time", minuteStr)
                              .putExtra("ahead_type", 1)
        startActivityForResult(intent, 13)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Without arguments, eventId keeps the base class value and the start time is not seeded.
        val arguments = arguments ?: return
        eventId = arguments.getLong("id", -1L)
        // A start time already in the model, such as one the view model kept across a
        // configuration change, is not overwritten. A missing argument gives -1.
        if (reminderModel.startTime == 0L)
        {
            reminderModel.startTime = arguments.getLong("time", -1)
        }
    }

    override fun setTitle(title: String)
    {
        getBinding().titleEdit.let()
        {
            it.setText(title)
            it.setSelection(it.length())
        }
    }

    override fun getTitle(): String?
    {
        return binding!!.titleEdit.text.toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        binding = FragmentReminderBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // The pending keyboard task reads the binding through getBinding(), so it is removed
        // before the binding is cleared.
        handler.removeCallbacks(showKeyboardTask)
        binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        if (eventId == -1L)
        { // 新增
            val defaultTime: Int = CalendarUtils.getIntPref(activity, "key_preference_reminder_time", 1)

            // An alarmTime of 0 counts as unset. The stored preference is turned into an index and
            // then into an alarm code.
            if (reminderModel.alarmTime == 0)
            {
                reminderModel.alarmTime = ReminderFormatter.alarmCodeFromIndex(ReminderFormatter.preferenceToIndex(defaultTime))
            }

            viewModel.getEditModelTyped().let()
            {
                fillViews(it)
            }

        }
        else
        { // 编辑

            // The model is loaded from storage only when it is not already filled, so a retained
            // model with unsaved edits is not replaced.
            if (!reminderModel.isHave)
            {
                viewModel.loadModel(eventId)
            }

            val modelLiveData = viewModel.getModelLiveData()
            // The observer is tied to the view lifecycle. Every emission runs fillViews again with
            // the loaded model.
            modelLiveData.observe(viewLifecycleOwner)
            { model ->
                fillViews(model as ReminderModel)
            }
        }
    }

    /**
     * Text is set before the watchers are added, so on the first call these setText calls do not
     * reach afterTextChanged. The repeat click listener captures the reminder passed in.
     */
    private fun fillViews(reminder: ReminderModel)
    {
        getBinding().let()
        {
            it.reminderEdit.reminderDescription.setText(reminder.description)
            it.titleEdit.setText(reminder.title)
            it.titleEdit.setSelection(it.titleEdit.length())
            it.dateText.text = ReminderFormatter.formatDateTime(context, reminder)
            updateAlertLabel()
            val repeat = ReminderFormatter.formatRepeat(context, viewModel.getEditModelTyped())
            it.reminderEdit.repeatText.text = repeat
            it.dateLayout.setOnClickListener { showDatePicker() }
            it.reminderEdit.repeatLayout.setOnClickListener()
            {
                // Sends the start time, state, alarm type and rule. The choice comes back with
                // request code 12.
                val intent = Intent(context, RepeatSelectedActivity::class.java)
                intent.putExtra("start", reminder.startTime)
                intent.putExtra("lunar", reminder.state)
                intent.putExtra("type", reminder.alarmType)
                intent.putExtra("rule", reminder.rule)
                startActivityForResult(intent, 12)
            }
        }
        addTextWatchers()
    }

    private fun addTextWatchers()
    {
        getBinding().titleEdit.addTextChangedListener(this)
        getBinding().reminderEdit.reminderDescription.addTextChangedListener(this)
    }
    private fun showDatePicker()
    {
        // A dialog still on screen is dismissed first, so at most one picker is open.
        if (dateDialog?.isShowing === true)
        {
            dateDialog?.dismiss()
        }
        val startCal = Calendar.getInstance()
        val startSelectTime = getReminder().startTime
        // With no start time set, the picker opens at the current time.
        if (startSelectTime != 0L)
        {
            startCal.timeInMillis = getReminder().startTime
        }
        WindowInsetsUtils.hideInputMethodForFragment(this@ReminderEditFragment2, getBinding().titleEdit)
        dateDialog = TimePickerDialog(
            activity, { _, timeMillis, isAllDay ->
                getReminder().state = if (isAllDay) 1 else 0
                // An all-day pick sets state to 1, and with a nonzero state an alarmType of 7 is
                // reset to 0. The repeat label is reformatted as well, because alarmType may just
                // have changed.
                if (getReminder().state != 0 && getReminder().alarmType == 7)
                {
                    getReminder().alarmType = 0
                }
                getReminder().startTime = timeMillis
                getBinding().dateText.text = ReminderFormatter.formatDateTime(context, viewModel.getEditModelTyped())
                getBinding().reminderEdit.repeatText.text = ReminderFormatter.formatRepeat(context,
                    viewModel.getEditModelTyped())
            }, startCal.timeInMillis, true, getReminder().state == 1
        )
        dateDialog?.show()
    }

    private fun getReminder(): ReminderModel
    {
        return reminderModel
    }
    private fun getBinding(): FragmentReminderBinding
    {
        // Throws IllegalStateException outside the view's lifetime, for example after
        // onDestroyView.
        return checkNotNull(binding)
    }

    override fun onMenuItemSelected(id: Int)
    {
        super.onMenuItemSelected(id)
        when (id)
        {
            R.id.save ->
            {
                // A save state of 1 blocks repeated taps while a save runs. It is reset to 0 on
                // the empty-title path and when the insert or update fails; after a successful save it stays 1.
                if (saveState == 1)
                {
                    return
                }
                saveState = 1
                // An empty title shows a hint and releases the save guard without saving.
                if (getBinding().titleEdit.text.toString().isEmpty())
                {
                    ToastUtils.showToast(activity, resources.getString(R.string.str_reminder_content_hint))
                    saveState = 0
                    return
                }
                val title = getTitle()
                onTitleChange(title!!)
                if (eventId == -1L)
                { // 新建
                    // A null result means the insert failed, so the guard is released to allow
                    // another tap.
                    val reminderModel = viewModel.insertModel()
                    if (reminderModel != null)
                    {
                        saveReminder(true)
                    }
                    else
                    {
                        saveState = 0
                    }
                    Logger.info("remindTime:$remindTime repetitionRule:$repeatRule")
                    // Reported after every insert attempt, whether or not it succeeded.
                    reportZcd117(1, remindTime, repeatRule)
                }
                else
                { // 编辑
                    val result = viewModel.updateModel(eventId)
                    // A result above 0 counts as a successful update.
                    if (result > 0)
                    {
                        saveReminder(false)
                    }
                    else
                    {
                        saveState = 0
                    }
                }
                // Scheduled after every save that passes the title check, including failed ones.
                AccountSyncManager.scheduleSyncJob(context)
            }
            else -> {}
        }
    }

    override fun afterTextChanged(text: Editable?)
    {
        super.afterTextChanged(text)
        // The fragment watches both edits, so a change to either one copies both fields into the
        // model.
        getReminder().title = getBinding().titleEdit.text.toString()
        getReminder().description = getBinding().reminderEdit.reminderDescription.text.toString()
    }

    override fun onResume()
    {
        super.onResume()
        // Shows the keyboard 200 ms after resume. The task is removed in onDestroyView and onDetach.
        handler.postDelayed(showKeyboardTask, 200)
    }

    override fun onDetach()
    {
        dateDialog?.dismiss()
        handler.removeCallbacks(showKeyboardTask)
        super.onDetach()
    }

    // 显示键盘
    private val handler = Handler()
    private val showKeyboardTask = Runnable { showKeyboard(this@ReminderEditFragment2) }

    private fun showKeyboard(reminderEditFragment: ReminderEditFragment2)
    {
        WindowInsetsUtils.showSoftInputForFragment(reminderEditFragment, getBinding().titleEdit)
    }

    /**
     * alarmTime indexes both resource arrays, and -1 means no alert. For example, an alarmTime of
     * 2 shows labels[2] and opens the ahead screen with minutes[2] as a string.
     */
    private fun updateAlertLabel()
    {
        val labels = resources.getStringArray(R.array.reminder_minutes_labels)
        val minutes = resources.getIntArray(R.array.reminder_minutes_values)
        val which: Int = getReminder().alarmTime
        val reminderEdit = getBinding().reminderEdit
        if (which == -1)
        {
            reminderEdit.timeText.setText(R.string.no_alert)
            getBinding().reminderEdit.timeLayout.setOnClickListener { startAheadTimeActivity("no") }
        }
        else
        {
            reminderEdit.timeText.text = labels[which]
            getBinding().reminderEdit.timeLayout.setOnClickListener { startAheadTimeActivity(minutes[which].toString() + "") }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // A result without data is ignored, whatever its codes.
        if (data == null)
        {
            return
        }
        if (resultCode == RepeatSelectedActivity.RESULT && requestCode == 12)
        {
            val type = data.getIntExtra("type", 0)
            getReminder().alarmType = type
            val ruleStr = data.getStringExtra("rule_string")
            // A non-empty rule string stores the custom rule and reports repeatRule 8. Otherwise
            // the returned type is reported.
            if (!ruleStr.isNullOrEmpty())
            {
                getReminder().rule = ruleStr
                repeatRule = 8
            }
            else
            {
                repeatRule = type
            }
            getBinding().reminderEdit.repeatText.text = ReminderFormatter.formatRepeat(context,
                getReminder())
        }
        else
        {
            // Any other result that carries data is read as an alert choice from the ahead screen.
            val entryValues = data.getBooleanArrayExtra("ahead_array")
            val labels = resources.getStringArray(R.array.reminder_minutes_labels)
            var hasAhead = false
            var remindPosition = 0
            if (entryValues != null)
            {
                // The first true entry wins. For [false, true, true], remindPosition is 1, the
                // label comes from labels[ReminderConstants.minuteOptions[1]] and remindTime
                // becomes 2.
                loop@ for (i in entryValues.indices)
                {
                    if (entryValues.isNotEmpty() && entryValues[i])
                    {
                        remindPosition = i
                        getBinding().reminderEdit.timeText.text = labels[ReminderConstants.minuteOptions[i]]
                        hasAhead = true
                        break@loop
                    }
                }
            }
            // Set before the hasAhead check. When no entry is true, the position-0 code is
            // overwritten with -1 below.
            getReminder().alarmTime = ReminderFormatter.alarmCodeFromAheadPosition(remindPosition)
            if (!hasAhead)
            {
                getBinding().reminderEdit.timeText.setText(R.string.no_alert)
                getReminder().alarmTime = -1
                getReminder().hasAlarm = 0 // 无提醒
                remindTime = 0
            }
            else
            {
                getReminder().hasAlarm = 1 // 有提醒
                remindTime = remindPosition + 1
            }
            // Rewrites the label from the new alarmTime and rebinds the click with the matching
            // minutes, replacing the label set in the loop.
            updateAlertLabel()
        }
    }
}
