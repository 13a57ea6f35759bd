/*
 * Shows one course in detail and lets the user change its reminder or linked app, edit it or
 * delete it. onCreate reads the course id from the arguments and registers a local broadcast
 * receiver that reloads the course. onResume asks the view model to load the course and binds the
 * views whenever its LiveData emits. Reminder and app edits change the one CurriculumModel cached
 * by the lazy model property and are then saved through updateCurriculum. The bottom bar's left
 * button opens a delete confirmation and its right button opens the edit screen.
 */
package com.syteza.calendar.curriculum

import calendar.allevent.AllEventWidgetHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.calendar.binding.CurriculumInfoBinding
import com.syteza.calendar.R
import com.syteza.calendar.provider.RecurrenceHelper
import com.syteza.calendar.reminder.ReminderConstants
import com.syteza.calendar.reminder.RepeatSelectedActivity
import com.syteza.calendar.reminder.utils.ReminderDateFormatter
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUtils
import com.syteza.calendar.widget.dialog.ReminderPickerDialog
import curriculum.CurriculumModel
import curriculum.search.CurriculumUtils
import app.ui.util.WindowInsetsUtils
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import viewmodel.CurriculumViewModel
import zui.app.MessageDialog
import zui.widget.BottomTabBar
import java.util.Formatter
import java.util.Locale

class CurriculumInfoFragment : Fragment(), View.OnClickListener, BottomTabBar.OnSelectionChangeListener {
    private var isStudy = false
    private var deleteDialog: MessageDialog? = null
    private var binding: CurriculumInfoBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, because
     * binding is null outside that window.
     */
    private val viewBinding get() = checkNotNull(binding)

    private val viewModel: CurriculumViewModel by viewModels()
    /**
     * Fetched once, on first use, from viewModel.getCurriculum() and then cached, so later reloads
     * do not replace this object; every edit below changes this instance.
     */
    private val model: CurriculumModel by lazy { viewModel.getCurriculum() }
    private var curriculumId: Long = -1
    private var localBroadcastManager: LocalBroadcastManager? = null
    /**
     * One flag per reminder choice, in the same order as the picker items; only index 3 (15
     * minutes ahead) is set until updateAlertText recomputes it.
     */
    private var alertChecked = booleanArrayOf(false, false, false, true, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the method stops here, so no receiver is registered and
        // localBroadcastManager stays null, which makes the unregister call in onDestroy a no-op.
        val bundle = arguments ?: return
        curriculumId = bundle.getLong("bundle_key_id", -1)
        isStudy = bundle.getBoolean("bundle_key_is_study", false)
        // -1 is the default used when no id was passed, so a missing id closes the host activity;
        // the receiver is still registered and onDestroy removes it.
        if (curriculumId == -1L) {
            requireActivity().finish()
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Registered in onCreate and removed in onDestroy, so refresh broadcasts reach the
        // fragment even while its view is destroyed or paused.
        localBroadcastManager?.registerReceiver(refreshReceiver, IntentFilter(
            "CURRICULUM_INTENT_REFRESH"
        )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CurriculumInfoBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager?.unregisterReceiver(refreshReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Closes any open delete confirmation so it does not stay on screen after the fragment
        // leaves the foreground.
        deleteDialog?.cancel()
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("isStudy: $isStudy")
        viewModel.loadCurriculum(curriculumId)
        // onResume runs on every return to the screen, so earlier observers are removed first;
        // otherwise each resume would add another observer and bind the same data several times.
        viewModel.getCurriculumData().removeObservers(viewLifecycleOwner)
        viewModel.getCurriculumData().observe(viewLifecycleOwner) { data ->
            viewBinding.loadingMsg.visibility = View.GONE
            // A null result means the course could not be loaded, so the no-data view replaces the
            // details.
            if (data == null) {
                viewBinding.curriculumData.visibility = View.GONE
                viewBinding.curriculumNoData.visibility = View.VISIBLE
            } else {
                viewBinding.curriculumData.visibility = View.VISIBLE
                viewBinding.curriculumNoData.visibility = View.GONE
                bindViews(data)
            }
        }
    }

    private fun bindViews(curriculumModel: CurriculumModel) {
        viewBinding.headLayout.setOnClickListener(this)
        viewBinding.appLayout.setOnClickListener(this)
        // The app picker row only appears when learning mode is enabled on the device.
        viewBinding.appLayout.visibility =
            if (SystemPropertiesUtil.isLearningModeEnabled(requireContext())) View.VISIBLE else View.GONE
        viewBinding.infoBottomToolBar.setOnSelectoinChangeListener(this)

        // The reminder label is set from the emitted data here and then set again from the cached
        // model by updateAlertText at the end of this method.
        viewBinding.reminderLabel.text = CurriculumUtils.getReminderLabel(requireContext(), curriculumModel.alarmTime)
        viewBinding.title.text = curriculumModel.title
        updateAppText()
        CurriculumUtils.setRepeatLabel(
            context,
            viewBinding.otherDate,
            curriculumModel.alarmType,
            curriculumModel.startDate,
            curriculumModel.rule
        )
        updateTimeText()
        updateAlertText(false)
    }

    private val requireCurriculumModel get() = model

    private fun updateAppText() {
        // A null, empty or whitespace-only app name shows the unselected text, giving
        // "<curriculum_app>: <curriculum_unselected>".
        val tmpName = if (
            requireCurriculumModel.appName.isNullOrBlank()
        ) {
            getString(R.string.curriculum_unselected)
        } else {
            requireCurriculumModel.appName
        }
        val appText = "${getString(R.string.curriculum_app)}: $tmpName"
        viewBinding.description.text = appText
    }

    private fun updateTimeText() {
        // Custom rules are described by RecurrenceHelper from the rule and start date, followed by
        // the start formatted with time and abbreviated month. Passing the same start and end to
        // formatDateRange gives a single moment, not a range.
        val date: String = if (requireCurriculumModel.alarmType == RepeatSelectedActivity.CUSTOM_RULE) {
            RecurrenceHelper().getStringFromRule(requireContext(), requireCurriculumModel.rule, requireCurriculumModel.startDate)
                .plus(
                    DateUtils.formatDateRange(
                        context,
                        Formatter(StringBuilder(50), Locale.getDefault()),
                        requireCurriculumModel.startDate,
                        requireCurriculumModel.startDate,
                        DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH,
                        CalendarUtils.getTimeZone(context, null)
                    )
                )
        } else {
            // Other repeat types get their text from ReminderDateFormatter using only the type and
            // the start date.
            ReminderDateFormatter.formatRepeatRange(
                context,
                requireCurriculumModel.alarmType,
                requireCurriculumModel.startDate
            )

        }
        // Appends the curriculum_to string and the end time without a year, for example "<start
        // text><to>10:45".
        val timeWithTo = date + getString(R.string.curriculum_to) +
                DateUtils.formatDateTime(context, requireCurriculumModel.endDate, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_NO_YEAR)
        // The end date is only shown for repeating courses
        val endByText = if (requireCurriculumModel.courseEndDate > 0 && requireCurriculumModel.alarmType != 0) {
            // Adds the end-by date as a numeric date. When courseEndDate is 0 or less, or
            // alarmType is 0, only the time range is shown.
            timeWithTo + getString(R.string.endByDate,
                DateUtils.formatDateTime(
                    context,
                    requireCurriculumModel.courseEndDate,
                    DateUtils.FORMAT_NUMERIC_DATE
                ))
        } else {
            timeWithTo
        }
        viewBinding.date.text = endByText
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.currInfoLlHeadLayout -> {
                showReminderPicker()
            }

            R.id.currInfoLlApp -> {
                // Request code 14 must match the check in onActivityResult, which copies the
                // picked app back into the model.
                CurriculumUtils.startAppPicker(this, 14)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data, such as a cancelled picker, leaves the model unchanged.
        data ?: return

        if (requestCode == 14) {
            // The picker returns the app name and package under the extras "appName" and
            // "package"; the model is changed in memory first and then saved by id.
            requireCurriculumModel.appName = data.getStringExtra("appName")
            requireCurriculumModel.appPackage = data.getStringExtra("package")
            updateAppText()
            viewModel.updateCurriculum(requireCurriculumModel.id)
        }
    }

    override fun onSelectionChanged(bar: BottomTabBar, selectedId: Int) {
        when (selectedId) {
            R.id.left_button -> {
                // Returns only when the context is gone and the id is also 0 or less.
                if (context == null && requireCurriculumModel.id <= 0) {
                    return
                }
                activity ?: return
                // The cast requires the host to be CurriculumInfoActivity, because the dialog
                // theme comes from it.
                deleteDialog = MessageDialog.Builder(activity, (activity as CurriculumInfoActivity).rightMessageDialogTheme)
                    .setCancelable(false)
                    .setTitle(R.string.curriculum_delete)
                    .setMessageDialogType(0)
                    .setPositiveButton(R.string.confirm_dialog_title) { _, _ ->
                        Logger.log(
                            "deleteCurriculumById:${requireCurriculumModel.id}"
                        )
                        // Deletion runs in the view model; the callback closes the screen and
                        // tells the curriculum and all-event widgets that the data changed.
                        viewModel.deleteCurriculum(
                            requireCurriculumModel.id,
                            requireCurriculumModel
                        ) {
                            activity?.finish()
                            CurriculumWidgetUtils.sendCurriculumChangedBroadcast(context)
                            AllEventWidgetHelper.sendChangedBroadcasts(context)
                        }
                    }
                    .setNegativeButton(
                        android.R.string.cancel
                    ) { _, _ -> }
                    .show()
            }

            R.id.right_button -> {
                Logger.log("editCurriculumById:${requireCurriculumModel.id}")
                // Opens the editor for the same id; this screen picks up the changes when onResume
                // reloads the course.
                EditCurriculumActivity.startActivity(context, requireCurriculumModel.id)
            }
        }
    }

    private fun showReminderPicker() {
        // Item positions 0 to 4 are the reminder codes: none, on time, and 5, 15 or 30 minutes
        // ahead. values holds the same positions as strings "0" to "4".
        val items = arrayOfNulls<String>(5)
        items[0] = getString(R.string.no_alert)
        items[1] = getString(R.string.ontime)
        items[2] = getString(R.string.ahead_5m)
        items[3] = getString(R.string.ahead_15m)
        items[4] = getString(R.string.ahead_30m)

        val values = arrayOfNulls<String>(5)
        val checkedItemIndexs = ArrayList<Int>()
        // The preselected entries come from alertChecked; after updateAlertText this is exactly
        // one index, or the default 15-minute entry.
        for (i in items.indices) {
            values[i] = "$i"
            if (alertChecked[i]) {
                checkedItemIndexs.add(i)
            }
        }
        val check = checkedItemIndexs.toIntArray()
        val dialog = ReminderPickerDialog(requireContext(), resources.getString(R.string.event_reminderlab), items, values, check) { _, selected ->
            val selectedIndex = selected!![0]
            requireCurriculumModel.alarmTime = CurriculumUtils.reminderCodeToMinutes(selectedIndex)
            // A negative alarm time means no reminder, so hasAlarm becomes 0; any other value
            // turns it on.
            if (requireCurriculumModel.alarmTime < 0) {
                requireCurriculumModel.hasAlarm = 0
            } else {
                requireCurriculumModel.hasAlarm = 1
            }
            // Passing true saves the changed model after the label is refreshed.
            updateAlertText(true)
        }
        // The dialog is built before this check but not shown if the activity is gone or
        // finishing.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        WindowInsetsUtils.hideSoftInputForFragment(this)
        dialog.show()
    }

    /**
     * Maps the stored alarm time to its label and rebuilds alertChecked so the picker opens on the
     * matching item. needToUpdate saves the model only when the user changed the reminder; the
     * initial bind passes false.
     */
    private fun updateAlertText(needToUpdate: Boolean) {
        Logger.logTag("Curriculum", "setAlertTime: ${requireCurriculumModel.alarmTime}  mHasAlarm:${requireCurriculumModel.hasAlarm}")
        val label: String?
        if (requireCurriculumModel.alarmTime == -1) {
            label = getString(R.string.no_alert)
            alertChecked = booleanArrayOf(true, false, false, false, false)
        } else if (requireCurriculumModel.alarmTime == ReminderConstants.UNSPECIFIED) {
            label = getString(R.string.curriculum_on_time)
            alertChecked = booleanArrayOf(false, true, false, false, false)
        } else if (requireCurriculumModel.alarmTime == ReminderConstants.INDEX_5_MINUTES) {
            label = getString(R.string.curriculum_five_minutes)
            alertChecked = booleanArrayOf(false, false, true, false, false)
        } else if (requireCurriculumModel.alarmTime == ReminderConstants.INDEX_15_MINUTES) {
            label = getString(R.string.curriculum_fifteen_minutes)
            alertChecked = booleanArrayOf(false, false, false, true, false)
        } else if (requireCurriculumModel.alarmTime == ReminderConstants.INDEX_30_MINUTES) {
            label = getString(R.string.curriculum_thirty_minutes)
            alertChecked = booleanArrayOf(false, false, false, false, true)
        } else {
            // An alarm time that matches none of the choices shows an empty label and leaves
            // alertChecked as it was.
            label = ""
        }
        viewBinding.reminderLabel.text = label
        if (needToUpdate) {
            viewModel.updateCurriculum(requireCurriculumModel.id)
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when onCreate registers it.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.log("ListChangedReceiver action:$action")
            if ("CURRICULUM_INTENT_REFRESH" == action) {
                // Reloading pushes new data to the LiveData, which redraws the views through the
                // observer set in onResume when that observer is active.
                viewModel.loadCurriculum(curriculumId)
            }
        }
    }

    companion object {
        /**
         * The argument keys must match those read in onCreate; arguments are set before the
         * fragment is attached, so onCreate can read them.
         */
        fun newInstance(id: Long, isFromNotif: Boolean, isStudy: Boolean): CurriculumInfoFragment = CurriculumInfoFragment().apply {
            Bundle().apply {
                putLong("bundle_key_id", id)
                putBoolean("bundle_key_is_from_notif", isFromNotif)
                putBoolean("bundle_key_is_study", isStudy)
            }.also { arguments = it }
        }
    }
}
