/*
 * Edits a course entry made of a title, an optional linked app, one reminder choice and a list of
 * time slots. The slots live in CurriculumViewModel and are shown through CurriculumTimeAdapter.
 * onCreate reads the id and start time from the arguments. onActivityCreated then either fills
 * defaults for a new entry or loads the stored one, and calls initCurriculum, which seeds the
 * first slot and only then wires the views. Saving from the menu walks every slot, updates slot
 * index 1 of an existing entry and inserts the others, then schedules a sync and broadcasts a
 * change.
 */
package com.syteza.calendar.curriculum

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.ue.reportZcd117
import analytics.ue.reportZcd119
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import curriculum.search.CurriculumUtils
import app.calendar.binding.EditCurriculumBinding
import curriculum.CurriculumModel
import utils.LenovoIdManager
import account.sync.AccountSyncManager
import app.ui.util.ToastUtils
import app.ui.util.WindowInsetsUtils
import com.syteza.calendar.R
import com.syteza.calendar.reminder.ReminderConstants
import com.syteza.calendar.reminder.utils.BaseReminderFragment
import com.syteza.calendar.widget.curriculum.CurriculumWidgetUtils
import com.syteza.calendar.widget.dialog.ReminderPickerDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import viewmodel.CurriculumViewModel
import java.util.Calendar

/**
 * The fragment is its own click listener and its own title text watcher, and it also receives
 * CurriculumTimeAdapter change callbacks.
 */
class EditCurriculumFragment : BaseReminderFragment(), View.OnClickListener,
    CurriculumTimeAdapter.ChangeListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only usable while the view
     * exists.
     */
    private var binding: EditCurriculumBinding? = null
    private lateinit var curriculumAdapter: CurriculumTimeAdapter
    private val viewModel: CurriculumViewModel by viewModels()

    /**
     * Fetched once from the view model, so every method below reads and writes the same model
     * object.
     */
    private val curriculumModel: CurriculumModel by lazy {
        viewModel.getCurriculum()
    }

    /**
     * Read from the activity intent in onResume; when true, a successful save opens
     * CurriculumListActivity.
     */
    private var isFromCurriculumList = false
    /**
     * Only passed to reportZcd117 on insert; it is 0 when the reminder is off, otherwise the alarm
     * minutes.
     */
    private var remindTime = 3 //提醒方式
    /**
     * Takes the type from a repeat result, or 8 when a non-empty rule string comes back.
     */
    private var repetitionRule = 1 //重复规则

    /**
     * Appends a blank slot whose start and end are 0, so saveMethod skips it until times are
     * picked. When the list is empty, numbering restarts at 2, so index 1 stays with the slot that
     * saveMethod updates in place. For example, on an empty list the new slot gets index 2 and
     * nextIndex becomes 3.
     */
    private fun addCurriculumTime() {
        if (viewModel.timeList.size <= 0) {
            viewModel.nextIndex = 2
        }
        viewModel.timeList.add(
            CurriculumTime(
                viewModel.nextIndex++,
                0,
                0,
                0,
                "",
                0,
                System.currentTimeMillis(),
                false
            )
        )
        // Only the appended row is refreshed, not the whole list.
        curriculumAdapter.notifyItemInserted(viewModel.timeList.size - 1)

        // Checked after the add, so the button turns off as the tenth slot appears.
        checkCourseLimit()
        reportZcd119(viewModel.timeList.size)
    }

    companion object {
        /**
         * The argument keys must match the reads in onCreate ("id", "time") and setupViews
         * ("isNewCurriculum").
         */
        fun newInstance(
            id: Long,
            time: Long,
            isNewCurriculum: Boolean
        ): EditCurriculumFragment {
            val fragment = EditCurriculumFragment()
            val args = Bundle()
            args.putLong("id", id)
            args.putLong("time", time)
            args.putBoolean("isNewCurriculum", isNewCurriculum)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * checkNotNull throws IllegalStateException when this is read outside the view lifecycle.
     */
    private val editCurriculumBinding: EditCurriculumBinding
        get() = checkNotNull(binding)

    /**
     * Called from initCurriculum, so each call re-registers listeners and builds a new adapter
     * over the same list.
     */
    private fun setupViews() {
        editCurriculumBinding.titleEdit.addTextChangedListener(this@EditCurriculumFragment)
        editCurriculumBinding.addTimeButton.setOnClickListener(this)
        editCurriculumBinding.appLayout.setOnClickListener(this)
        // The app picker row is shown only when learning mode is enabled.
        editCurriculumBinding.appLayout.visibility =
            if (SystemPropertiesUtil.isLearningModeEnabled(requireContext())) View.VISIBLE else View.GONE
        editCurriculumBinding.normalLayout.setOnClickListener(this)

        editCurriculumBinding.timeList.layoutManager = LinearLayoutManager(context)
        // Without arguments this returns before any adapter is created.
        val isNewCurriculum =
            getArguments()?.getBoolean("isNewCurriculum", false) ?: return
        // The adapter gets the view model's list itself, so the add and edit calls here reach it
        // through the notify calls.
        curriculumAdapter = CurriculumTimeAdapter(
            viewModel.timeList, this@EditCurriculumFragment,
            isNewCurriculum
        )
        curriculumAdapter.setChangeListener(this@EditCurriculumFragment)
        editCurriculumBinding.timeList.adapter = curriculumAdapter
    }

    /**
     * The five labels line up by position with remindFlags and with the values "0" to "4". Entries
     * whose flag is true start out preselected.
     */
    private fun showAlertPicker() {
        val labels: Array<String> = arrayOf(
            getString(R.string.no_alert),
            getString(R.string.ontime),
            getString(R.string.ahead_5m),
            getString(R.string.ahead_15m),
            getString(R.string.ahead_30m)
        )

        val values: Array<String?> = arrayOfNulls<String>(5)
        val selectedItems = ArrayList<Int>()
        for (i in values.indices) {
            values[i] = "" + i
            if (viewModel.remindFlags[i]) {
                selectedItems.add(i)
            }
        }

        val dialog = ReminderPickerDialog(
            requireContext(), resources.getString(R.string.event_reminderlab),
            labels,
            values,
            selectedItems.toIntArray()
        ) { sels, vals ->
            val selectedVal = vals!![0]
            // Only the first selected value is used. A negative minute count means no alarm, which
            // sets hasAlarm to 0 and remindTime to 0.
            curriculumModel.alarmTime = CurriculumUtils.reminderCodeToMinutes(selectedVal)
            if (curriculumModel.alarmTime < 0) {
                remindTime = 0
                curriculumModel.hasAlarm = 0
            } else {
                remindTime = curriculumModel.alarmTime
                curriculumModel.hasAlarm = 1
            }
            setAlertTime()
        }
        // The keyboard is hidden first, and nothing is shown once the activity is finishing.
        if (!requireActivity().isFinishing) {
            WindowInsetsUtils.hideSoftInputForFragment(this)
            dialog.show()
        }
    }

    /**
     * More than 9 slots disables adding, which caps the list at 10; onChanged turns the button
     * back on below that.
     */
    private fun checkCourseLimit() {
        if (viewModel.timeList.size > 9) {
            Logger.info("Remind the course to add out of number limit")
            editCurriculumBinding.addTimeButton.isEnabled = false
        }
    }

    /**
     * Maps alarmTime back to exactly one true flag, at the picker's position, and to the matching
     * label. If no case matches, the flags stay as they were and the label is cleared.
     */
    private fun setAlertTime() {
        Logger.log("Curriculum", "setAlertTime: " + curriculumModel.alarmTime + "  mHasAlarm:" + curriculumModel.hasAlarm)
        var text = ""
        if (curriculumModel.alarmTime == -1) {
            viewModel.remindFlags = booleanArrayOf(true, false, false, false, false)
            text = getString(R.string.no_alert)
        } else if (curriculumModel.alarmTime == ReminderConstants.UNSPECIFIED) {
            viewModel.remindFlags = booleanArrayOf(false, true, false, false, false)
            text = getString(R.string.curriculum_on_time)
        } else if (curriculumModel.alarmTime == ReminderConstants.INDEX_5_MINUTES) {
            viewModel.remindFlags = booleanArrayOf(false, false, true, false, false)
            text = getString(R.string.curriculum_five_minutes)
        } else if (curriculumModel.alarmTime == ReminderConstants.INDEX_15_MINUTES) {
            viewModel.remindFlags = booleanArrayOf(false, false, false, true, false)
            text = getString(R.string.curriculum_fifteen_minutes)
        } else if (curriculumModel.alarmTime == ReminderConstants.INDEX_30_MINUTES) {
            viewModel.remindFlags = booleanArrayOf(false, false, false, false, true)
            text = getString(R.string.curriculum_thirty_minutes)
        }

        editCurriculumBinding.reminderTypeCustom.text = text
    }

    private fun initCurriculum(model: CurriculumModel) {
        // The hour, minute and millisecond fields of endDate's day are set to 23, 59 and 59 to
        // form the fallback course end.
        val calendarTomorrowMidnight = Calendar.getInstance()
        calendarTomorrowMidnight.setTimeInMillis(curriculumModel.endDate)
        calendarTomorrowMidnight.set(Calendar.HOUR_OF_DAY, 23)
        calendarTomorrowMidnight.set(Calendar.MINUTE, 59)
        calendarTomorrowMidnight.set(Calendar.MILLISECOND, 59)

        // A positive stored courseEndDate is kept; otherwise the fallback is used.
        curriculumModel.courseEndDate =
            if (model.courseEndDate > 0) model.courseEndDate else calendarTomorrowMidnight.getTimeInMillis()

        // Seeds only an empty list, so repeated observer calls or a retained view model do not
        // duplicate the first slot, which always gets index 1.
        if (viewModel.timeList.isEmpty()) viewModel.timeList.add(
            if (curriculumModel.courseEndDate > 0) CurriculumTime(
                1,
                curriculumModel.startDate,
                curriculumModel.endDate,
                curriculumModel.alarmType,
                curriculumModel.rule,
                curriculumModel.isLunar,
                curriculumModel.courseEndDate,
                false
            ) else CurriculumTime(
                1,
                curriculumModel.startDate,
                curriculumModel.endDate,
                curriculumModel.alarmType,
                curriculumModel.rule,
                curriculumModel.isLunar,
                System.currentTimeMillis(),
                false
            )
        )

        // Runs before setupViews so the reminder label is filled from the model first.
        setAlertTime()

        if (!TextUtils.isEmpty(model.title)) {
            editCurriculumBinding.titleEdit.setText(model.title)
            editCurriculumBinding.titleEdit.setSelection(editCurriculumBinding.titleEdit.length())
        }

        if (!TextUtils.isEmpty(model.appName)) {
            editCurriculumBinding.appText.setText(model.appName)
        }
        setupViews()
    }

    /**
     * Adapter callback that re-enables adding once removals bring the list under 10.
     */
    override fun onChanged() {
        if (viewModel.timeList.size < 10) {
            editCurriculumBinding.addTimeButton.isEnabled = true
        }
    }

    /**
     * Keeps the shared model's title in step with each edit.
     */
    override fun afterTextChanged(editable: Editable?) {
        super.afterTextChanged(editable)
        curriculumModel.title = editCurriculumBinding.titleEdit.text.toString()
    }

    override fun getTitle(): String? {
        return editCurriculumBinding.titleEdit.text.toString()
    }

    override fun setTitle(s: String) {
        editCurriculumBinding.titleEdit.setText(s)
        editCurriculumBinding.titleEdit.setSelection(editCurriculumBinding.titleEdit.length())
    }

    /**
     * A new entry, where eventId is 0 or less, takes now as its start if none is set. Its end is
     * start plus 45 minutes: HOUR_IN_MILLIS * 45 / 60 is 2,700,000 ms. An existing entry is loaded
     * only if the model has not been filled yet, and initCurriculum runs on each LiveData
     * emission.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (eventId <= 0) {
            val calendar = Calendar.getInstance()
            if (curriculumModel.startDate == 0L) curriculumModel.startDate = calendar.timeInMillis
            if (curriculumModel.endDate == 0L) curriculumModel.endDate =
                curriculumModel.startDate + DateUtils.HOUR_IN_MILLIS * 45 / 60
            initCurriculum(curriculumModel)
        } else {
            if (!curriculumModel.isHave) {
                viewModel.loadCurriculum(eventId)
            }
            viewModel.getCurriculumData().observe(
                viewLifecycleOwner
            ) { model -> initCurriculum(model as CurriculumModel) }
        }
    }

    /**
     * A slot with a zero start or end is skipped and resets saveState to 0, so the menu can save
     * again. Each saved slot schedules a sync job.
     */
    private fun saveMethod() {
        Logger.debug("save：" + viewModel.timeList.size)
        val size = viewModel.timeList.size
        var uri: Uri? = null
        var id = 0

        for (i in 0 until size) {
            if (viewModel.timeList[i].startTime == 0L || viewModel.timeList[i].endTime == 0L) {
                saveState = 0
                continue
            }

            if (eventId > 0 && viewModel.timeList[i].index == 1) {
                Logger.debug("修改课程：" + getTitle())
                id = viewModel.updateCurriculumTime(eventId, viewModel.timeList[i])
            } else {
                Logger.debug("新增课程：" + getTitle())
                uri = viewModel.insertCurriculumTime(viewModel.timeList[i])
                Logger.info("remindTime:" + remindTime + " repetitionRule:" + repetitionRule)
                reportZcd117(3, remindTime, repetitionRule)
            }

            AccountSyncManager.scheduleSyncJob(context)
        }

        // With eventId -1 the reminder follows the last inserted slot's uri. Otherwise it follows
        // the id returned by the update of slot 1.
        if (eventId == -1L) {
            if (uri != null) {
                saveReminder(true)
            }
        } else {
            if (id > 0) {
                saveReminder(false)
            }
        }
        CurriculumWidgetUtils.sendCurriculumChangedBroadcast(context)
    }

    /**
     * A result without an intent is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent == null) {
            return
        }
        when (requestCode) {
            CurriculumTimeAdapter.REQUEST_CODE_REPEAT -> {
                val type = intent.getIntExtra("type", -1)
                val rule = intent.getStringExtra("rule_string")
                val curriculumIndex = intent.getIntExtra("curriculum_index", -1)
                // The slot index comes back in the result; -1 means no slot's repeatIndex is
                // touched.
                if (curriculumIndex != -1) {
                    viewModel.timeList[curriculumIndex].repeatIndex = type
                }
                // An empty rule keeps the plain repeat type. A custom rule is stored on the slot
                // and recorded as 8.
                if (rule == null || TextUtils.isEmpty(rule)) {
                    repetitionRule = type
                } else {
                    viewModel.timeList.get(curriculumIndex).rule = rule
                    repetitionRule = 8
                }
                curriculumAdapter.notifyItemChanged(curriculumIndex)
            }

            // Matches the request code that onClick passes to startAppPicker.
            14 -> {
                curriculumModel.appName = intent.getStringExtra("appName")
                curriculumModel.appPackage = intent.getStringExtra("package")
                editCurriculumBinding.appText.setText(curriculumModel.appName)
            }
        }
    }

    /**
     * Dispatches on view id, whichever of the three registered views was tapped.
     */
    override fun onClick(view: View) {
        val vId = view.id
        if (vId == R.id.mCurriculumBtnAddTime) {
            addCurriculumTime()
        } else if (vId == R.id.mCurriculumLlNormalLayout) {
            showAlertPicker()
        } else if (vId == R.id.mCurriculumLlApp) {
            CurriculumUtils.startAppPicker(
                this@EditCurriculumFragment,
                14
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val arguments = getArguments() ?: return
        // eventId defaults to -1 when the argument is missing.
        eventId = arguments.getLong("id", -1)
        // The start time argument is used only while the model's startDate is still 0, so a value
        // kept in the view model survives recreation.
        if (curriculumModel.startDate == 0L) curriculumModel.startDate =
            arguments.getLong("time", -1)

        if (SystemPropertiesUtil.isEducationEnabled()) {
            // The fetch is limited to 1800 ms. The resulting TimeoutCancellationException is an
            // Exception, so it is logged here rather than crashing.
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    withTimeout(1800L) {
                        val accountInfo = LenovoIdManager.fetchLenovoInfo(context)
                        Logger.debug("initAcmeInfo:$accountInfo")
                    }
                } catch (e: Exception) {
                    Logger.error("Exception:$e")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditCurriculumBinding.inflate(inflater, container, false)
        return editCurriculumBinding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * saveState 1 blocks repeated saves while one is in progress. An empty title shows a toast and
     * clears the flag. After a save, saveState stays 1 unless saveMethod reset it.
     */
    override fun onMenuItemSelected(menuId: Int) {
        super.onMenuItemSelected(menuId)
        if (saveState == 1) {
            return
        }
        saveState = 1

        if (TextUtils.isEmpty(editCurriculumBinding.titleEdit.text.toString())) {
            ToastUtils.showToast(activity, getString(R.string.curriculum_enter_course_name))
            saveState = 0
            return
        }
        onTitleChange(getTitle() ?: "")
        saveMethod()
        if (isFromCurriculumList) {
            CurriculumListActivity.start(context)
        }
    }

    /**
     * Re-checks the limit and reopens the keyboard on the title each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        isFromCurriculumList = requireActivity().intent.getBooleanExtra("isCurriculum", false)
        checkCourseLimit()
        WindowInsetsUtils.showSoftInputForFragment(this, editCurriculumBinding.titleEdit)
    }
}
