/*
 * Edits or creates one birthday entry whose data lives in an EditBirthdayModel held by
 * EditBirthdayViewModel, so the same model is shared by every callback here. The factory packs an
 * id and an optional month-and-day time into arguments, and onCreate turns that time into birth
 * fields. onActivityCreated then either fills defaults for a new entry (eventId -1) or asks the
 * view model to load the stored one and fills the screen from its LiveData. The date picker, the
 * reminder screen (request 103) and the contact picker (request 4) each write into the model. The
 * save menu item checks the name and date, then inserts or updates and schedules a sync.
 */
package com.syteza.calendar.birthday

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import analytics.ue.reportZcd117
import analytics.ue.reportZcd118
import account.sync.AccountSyncManager
import app.calendar.binding.EditBirthdayBinding
import app.ui.util.ToastUtils
import app.ui.util.WindowInsetsUtils
import app.util.query
import app.util2.Logger
import app.calendar.data.LunarUtil
import com.syteza.calendar.R
import com.syteza.calendar.reminder.ReminderMultiSelectActivity
import com.syteza.calendar.reminder.utils.BaseReminderFragment
import com.syteza.calendar.reminder.utils.ReminderSummaryBuilder
import com.syteza.calendar.reminder.utils.ReminderUtils
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.utils.PermissionUtils
import com.syteza.calendar.widget.dialog.DatePicker
import com.syteza.calendar.widget.dialog.DatePickerDialog
import lunar.LunarDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EditBirthdayFragment : BaseReminderFragment(), View.OnClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: EditBirthdayBinding? = null

    /**
     * Starts at 1 and is replaced with the method derived from the reminder flags returned by
     * request 103. It is read only for logging and reporting after an insert.
     */
    private var remindTime = 1

    /**
     * Fixed at 1 and only passed to logging and reporting.
     */
    private val repetitionRule = 1

    /**
     * Becomes 1 once a contact has been picked, and is reported as a string on insert.
     */
    private var relationStatus = 0
    /**
     * Kept so that a second tap can dismiss the open dialog first and onDetach can close it.
     */
    private var datePickerDialog: DatePickerDialog? = null

    private val viewModel: EditBirthdayViewModel by viewModels()

    /**
     * Lazy, so the first read, which happens in onCreate, fetches the model that the view model
     * holds.
     */
    private val model: EditBirthdayModel by lazy { viewModel.getEditModelTyped() }

    companion object Factory {

        /**
         * A time of 0 leaves "time" out of the arguments, so onCreate reads 0 and no date is
         * preset. Any other time keeps its month, day and time of day, but its year becomes
         * NO_YEAR, which onCreate then copies into birthYear.
         */
        fun create(id: Long, time: Long): EditBirthdayFragment {
            return EditBirthdayFragment().apply {
                arguments = Bundle().apply {
                    putLong("id", id)
                    if (time != 0L) {
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = time
                        calendar.set(Calendar.YEAR, DatePickerDialog.NO_YEAR)
                        putLong("time", calendar.timeInMillis)
                    }
                }
            }
        }
    }

    /**
     * Throws outside the window in which the view exists.
     */
    private fun requireBinding() = binding!!

    /**
     * The text listeners route to afterTextChanged. They are added after loadModel's setText
     * calls, so filling the fields does not copy text back into the model.
     */
    private fun setListeners() {
        requireBinding().addFromContact.setOnClickListener(this)
        requireBinding().dateLayout.setOnClickListener(this)
        requireBinding().reminderLayout.setOnClickListener(this)
        requireBinding().nameInput.addTextChangedListener(this)
        requireBinding().contactPhoneInput.addTextChangedListener(this)
        requireBinding().notesInput.addTextChangedListener(this)
    }

    // 解析默认提醒时间，将时间应用到model中
    private fun applyDefaultTime() {
        // An alertTime that is already set is kept, so calling this again from save does not
        // overwrite a time the user chose.
        if (model.alertTime != 0L) return

        val calendar = Calendar.getInstance()
        val time = CalendarUtils.getStringPref(activity, "key_preference_default_time_birthday", "9:00")
        val timeDate = SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time)

        // The parsed Date's hour and minute are moved onto today's Calendar. For example, a stored
        // "7:30" gives today at 07:30 with the current seconds, which updateReminderText later
        // zeroes.
        val targetHour = timeDate?.hours ?: 9
        val targetMinute = timeDate?.minutes ?: 0

        calendar.set(Calendar.HOUR_OF_DAY, targetHour)
        calendar.set(Calendar.MINUTE, targetMinute)
        model.alertTime = calendar.timeInMillis
    }

    // 将生日EditBirthdayModel加载到界面
    private fun loadModel(model: EditBirthdayModel, isDefault: Boolean) {
        // For defaults, a view model hour or minute of 0 counts as unset and is re-read from
        // preferences, so a midnight hour is read again. For a loaded entry, the hour and minute
        // come from the stored alertTime.
        if (isDefault) {
            if (viewModel.defaultHour == 0) {
                viewModel.defaultHour = CalendarUtils.getIntPref(activity, "default_birthday_remind_hour", 9)
            }
            if (viewModel.defaultMinute == 0) {
                viewModel.defaultMinute = CalendarUtils.getIntPref(activity, "default_birthday_remind_min", 0)
            }
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = model.alertTime
            viewModel.defaultHour = calendar.get(Calendar.HOUR_OF_DAY)
            viewModel.defaultMinute = calendar.get(Calendar.MINUTE)
        }
        // Runs before the fields are filled. It rewrites alertTime's hour and minute from the view
        // model values set just above.
        updateReminderText()
        requireBinding().apply {
            // Uses the fragment's model property, while the text fields below use the parameter.
            editButton.text = BirthdayHelper.getBirthdayText(context, this@EditBirthdayFragment.model)
            nameInput.setText(model.name ?: "")
            // Places the cursor after the last character of the name.
            nameInput.setSelection(nameInput.length())
            notesInput.setText(model.notes ?: "")
            contactPhoneInput.setText(model.phoneNumber ?: "")
        }
        setListeners()
    }

    // 更新提醒文本
    private fun updateReminderText() {
        // Keeps alertTime's date but forces the hour and minute from the view model and zeroes the
        // seconds. For example, 09:00:37 with defaults 8 and 15 becomes 08:15:00 on the same day.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = model.alertTime
        calendar.set(Calendar.HOUR_OF_DAY, viewModel.defaultHour)
        calendar.set(Calendar.MINUTE, viewModel.defaultMinute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        model.alertTime = calendar.timeInMillis

        // When reminders is 0, alerts are switched off even if alertOn was 1.
        if (model.alertOn == 1) {
            val reminderText = StringBuffer()
            val reminderString = StringBuffer()
            ReminderSummaryBuilder.appendReminderSummary(context,  model.reminders, reminderText)
            if (model.reminders == 0) {
                requireBinding().reminderText.text = getString(R.string.no_alert)
                Calendar.getInstance().timeInMillis = model.alertTime
                model.alertOn = 0
            } else {
                // Drops the summary's last character and appends a space. This relies on the
                // builder writing at least one character whenever reminders is non-zero.
                reminderString.append(reminderText.substring(0, reminderText.length - 1)).append(" ")
                requireBinding().reminderText.text = reminderString
            }
        } else {
            requireBinding().reminderText.text = getString(R.string.no_alert)
            model.alertOn = 0
        }
    }


    /**
     * A change in any one of the three inputs copies all three back into the model.
     */
    override fun afterTextChanged(view: Editable?) {
        super.afterTextChanged(view)
        requireBinding().apply {
            model.name = nameInput.text.toString()
            model.phoneNumber = contactPhoneInput.text.toString()
            model.notes = notesInput.text.toString()
        }
    }

    override fun getTitle(): String {
        return requireBinding().nameInput.text.toString()
    }

    /**
     * An eventId of -1 means a new entry.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (eventId == -1L) {
            // 如果不是编辑模式，则使用默认设置的提醒
            if (model.reminders == -1) {
                // A reminders value of -1 means unset and is filled from the birthday preference,
                // defaulting to 1.
                model.reminders = CalendarUtils.getIntPref(activity, "key_preference_birthday_time", 1)
            }

            if (model.alertOn == 0) {
                // alertOn is turned on only when there are reminder flags.
                model.alertOn = if (model.reminders == 0) 0 else 1
            }
            viewModel.loadDefaultTime(false)
            applyDefaultTime()
            model.ignoreYear = 1
            loadModel(model, true)
        } else {
            // A load is requested only while model.isHave is false. Either way, the observer below
            // rebuilds the screen on every emission.
            if (!model.isHave) {
                viewModel.loadModel(eventId)
            }
            viewModel.getModelLiveData().observe(viewLifecycleOwner) {
                val calendar = Calendar.getInstance()
                if (model.isLunar == 0) {
                    // Calendar months are 0-based, so a stored birthMonth of 3 becomes 2.
                    calendar.set(model.birthYear, model.birthMonth - 1, model.birthDay)
                } else {
                    var newSolar = intArrayOf(model.birthYear, model.birthMonth - 1, model.birthDay)
                    // A lunar date with no year cannot be converted, so its lunar month and day
                    // are used as-is.
                    if (model.birthYear != DatePickerDialog.NO_YEAR) {
                        val mLunar = LunarDate(
                            model.birthYear,
                            model.birthMonth, model.birthDay, model.isLeapMonth
                        )
                        newSolar =
                            LunarUtil.obtain(context)
                                .getSolarDateParts(mLunar)
                    }
                    calendar.set(newSolar[0], newSolar[1], newSolar[2])
                }
                model.birthDate = BirthdayUtils.clearTime(calendar).timeInMillis
                loadModel(it as EditBirthdayModel, false)
            }
        }
    }

    /**
     * The Range suppression covers getColumnIndex, which can return -1.
     */
    @SuppressLint("Range")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 4 is the contact pick. A null result leaves everything unchanged, while a result
        // without a URI throws at the non-null assertion.
        if (requestCode == 4) {
            if (data == null) {
                return
            }

            viewModel.currentId = ContentUris.parseId(data.data!!)

            model.phoneNumber = BirthdayUtils.getContactPhone(activity, viewModel.currentId)
            requireBinding().contactPhoneInput.setText(model.phoneNumber ?: "")

            val cursor: Cursor? = requireActivity().contentResolver.query(data.data!!)

            cursor?.use {
                if (it.moveToFirst()) {
                    // Only the first row's display name is read.
                    model.name = it.getString(it.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                }
            }

            BirthdayHelper.updateModelDates(context, model,  viewModel.currentId)

            // A contact with no birth year leaves no usable date, so birthDate is cleared.
            if (model.birthYear == 0) {
                model.birthDate = 0L
                requireBinding().editButton.text = ""
            }
            requireBinding().nameInput.setText(model.name)
            requireBinding().nameInput.setSelection(requireBinding().nameInput.length())
            requireBinding().editButton.text = BirthdayHelper.getBirthdayText(context, model)
            relationStatus = 1
        } else if (requestCode == 103 &&  resultCode == Activity.RESULT_OK && data != null) {
            viewModel.defaultHour = data.getIntExtra("key_hour", 10)
            viewModel.defaultMinute = data.getIntExtra("key_minute", 0)
            model.alertOn = if (data.getBooleanExtra("key_is_reminder", true)) 1 else 0
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, viewModel.defaultHour)
            calendar.set(Calendar.MINUTE, viewModel.defaultMinute)
            // The date becomes today, because only the hour and minute are set.
            model.alertTime = calendar.timeInMillis
            model.reminders = data.getIntExtra("key_reminders", 0)
            // updateReminderText below zeroes the seconds and switches alerts off when the flags
            // are 0.
            remindTime = ReminderUtils.getReminderMethodFromFlags(model.reminders)
            updateReminderText()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.birthdayLlDate) {
            val calendar = Calendar.getInstance()
            // An unset or non-positive birthDate opens the picker on today.
            if (model.birthDate > 0L) {
                calendar.timeInMillis = model.birthDate
            }
            if (datePickerDialog?.isShowing ?: false) {
                datePickerDialog?.dismiss()
            }
            WindowInsetsUtils.hideInputMethodForFragment(this@EditBirthdayFragment, requireBinding().nameInput)
            datePickerDialog = DatePickerDialog(activity,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int, isLunar: Boolean, isLeapDate: Boolean) {
                        val calendar = Calendar.getInstance()
                        var newSolar: IntArray
                        val isLeap = if (isLeapDate) 0 else 1
                        val nowYear = calendar.get(Calendar.YEAR)
                        val nowMonth = calendar.get(Calendar.MONTH)
                        val nowDay = calendar.get(Calendar.DAY_OF_MONTH)

                        // For a lunar date with a year, the date is converted to solar and checked
                        // against today. The check compares the year first, then the month, then
                        // the day, so a later year, or the same year with a later month, is
                        // rejected. A rejected date leaves the model unchanged.
                        if (isLunar) {
                            newSolar =
                                intArrayOf(year, monthOfYear + 1, dayOfMonth)
                            if (year != DatePickerDialog.NO_YEAR) {
                                val mLunar = LunarDate(
                                    year,
                                    monthOfYear + 1,
                                    dayOfMonth, isLeap
                                )
                                newSolar =
                                    LunarUtil.obtain(activity)
                                        .getSolarDateParts(mLunar)
                                if (newSolar[0] > nowYear ||
                                    (newSolar[0] == nowYear && newSolar[1] > nowMonth) ||
                                    (newSolar[0] == nowYear && newSolar[1] == nowMonth && newSolar[2] > nowDay)
                                ) {
                                    ToastUtils.showToastResource(activity, R.string.str_birthdate_wrong_ind)
                                    return
                                }
                            } else {
                                // Without a year there is no conversion. The month is put back to
                                // Calendar's 0-based form for the set call below.
                                newSolar[1] = monthOfYear
                            }
                            model.birthYear = year
                            model.birthMonth = monthOfYear + 1
                            model.birthDay = dayOfMonth
                            model.isLeapMonth = isLeap
                            // Sets the year, month and day while keeping the current time of day.
                            calendar[newSolar[0], newSolar[1]] = newSolar[2]
                        } else {
                            // The picker's month is 0-based and birthMonth is stored 1-based. A
                            // year of 0 skips the future-date check.
                            if (year != 0 &&
                                (year > nowYear ||
                                        (year == nowYear && monthOfYear > nowMonth) ||
                                        (year == nowYear && monthOfYear == nowMonth && dayOfMonth > nowDay))
                            ) {
                                ToastUtils.showToastResource(activity, R.string.str_birthdate_wrong_ind)
                                return
                            }
                            model.birthYear = year
                            model.birthMonth = monthOfYear + 1
                            model.birthDay = dayOfMonth
                            calendar[year, monthOfYear] = dayOfMonth
                        }
                        model.isLunar = if (isLunar) 1 else 0
                        model.birthDate = calendar.timeInMillis
                        // A date without a year is stored with ignoreYear set to 1.
                        model.ignoreYear = if (model.birthYear != DatePickerDialog.NO_YEAR) 0 else 1
                        requireBinding().editButton.text = BirthdayHelper.getBirthdayText(context, model)
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true, true, model.isLunar == 1)
            datePickerDialog?.show()
        } else if (v.id == R.id.birthdayLlReminder) {
            val calendar = Calendar.getInstance()
            // Passes the alert's current hour and minute, the 24-hour setting, the reminder flags
            // and the alert switch. The result returns as request 103 in onActivityResult.
            calendar.timeInMillis = model.alertTime
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val intent = Intent(activity, ReminderMultiSelectActivity::class.java)
            intent.putExtra("key_24_hour", DateFormat.is24HourFormat(activity))
            intent.putExtra("key_hour", hour)
            intent.putExtra("key_minute", minute)
            intent.putExtra("key_reminders", model.reminders)
            intent.putExtra("key_is_reminder", model.alertOn == 1)
            startActivityForResult(intent, 103)
        } else if (v.id == R.id.birthdayIvAddFromContact) {
            // Without the contacts permission, the request uses code 100, which
            // onRequestPermissionsResult handles by picking the contact once the permission is
            // granted.
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
                BirthdayHelper.checkSyncAndPickContact(this)
                reportZcd118()
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 100)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the options menu is registered from the start.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // Without arguments, eventId keeps the value it already has and no date is seeded.
        val arguments = arguments ?: return

        eventId = arguments.getLong("id",-1)
        // Runs only while birthDate is 0, so a model held by the view model keeps its date. A
        // missing "time" argument gives 0, which the save check rejects until a date is picked.
        if (model.birthDate == 0L) {
            model.birthDate = arguments.getLong("time", 0L)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = model.birthDate
            // The month is stored 1-based. With a time from create, the year read here is NO_YEAR.
            model.birthYear = calendar[Calendar.YEAR]
            model.birthMonth = calendar[Calendar.MONTH] + 1
            model.birthDay = calendar[Calendar.DAY_OF_MONTH]
            model.ignoreYear = 1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditBirthdayBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so that requireBinding fails fast after this point.
        binding = null
    }

    override fun onDetach() {
        // Closes an open picker before the fragment leaves its activity.
        datePickerDialog?.dismiss()
        super.onDetach()
    }

    override fun onMenuItemSelected(itemId: Int) {
        super.onMenuItemSelected(itemId)
        if (itemId == R.id.save) {
            if (TextUtils.isEmpty(requireBinding().nameInput.text.toString())) {
                ToastUtils.showToast(activity, resources.getString(R.string.edit_name_hint))
                return
            }
            // saveState 1 blocks repeated taps. It is reset to 0 only when the write fails or the
            // date is rejected.
            if (saveState == 1) {
                return
            }

            saveState = 1
            val name = getTitle()
            onTitleChange(name)

            Calendar.getInstance().also {
                it.timeInMillis = model.birthDate
                val birthYear = it[Calendar.YEAR]
                // A birthDate of 0 resolves to a year around 1970, which passes the year test but
                // fails the non-zero test. A NO_YEAR date is accepted as it stands.
                if ((birthYear >= 1901 && model.birthDate != 0L) || birthYear == DatePickerDialog.NO_YEAR) {
                    // Fills a default alert time only when none was set.
                    applyDefaultTime()
                    if (eventId == -1L) {
                        val insertModel = viewModel.insertModel()
                        // A null insert result resets saveState so the user can tap save again.
                        if (insertModel != null) {
                            saveReminder(true)
                        } else {
                            saveState = 0
                        }
                        Logger.info("remindTime:$remindTime repetitionRule:$repetitionRule relationStatus:$relationStatus")
                        reportZcd117(5, remindTime, repetitionRule, relationStatus = relationStatus.toString())
                    } else {
                        val updateModel = viewModel.updateModel(eventId)
                        if (updateModel > 0) {
                            saveReminder(false)
                        } else {
                            saveState = 0
                        }
                    }
                    // Runs after both the insert and the update branch, whether or not the write
                    // succeeded.
                    AccountSyncManager.scheduleSyncJob(context)
                    BirthdayStore.notifyChanged(context)
                } else {
                    saveState = 0
                    ToastUtils.showToast(activity, resources.getString(R.string.edit_name_hint))
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Handles only request 100, and looks only at the first result.
        if (requestCode == 100 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BirthdayHelper.checkSyncAndPickContact(this)
            } else {
                PermissionUtils.showPermissionDialog(
                    requireContext(),
                    R.string.contact_permission_dialog_title,
                    R.string.contact_permission_dialog_content
                ) { dialog ->
                    dialog.dismiss()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Raises the keyboard on the name field each time the fragment resumes.
        WindowInsetsUtils.showSoftInputForFragment(this, requireBinding().nameInput)
    }

    override fun setTitle(title: String) {
        // Once listeners are attached, setting the name also copies it into the model through
        // afterTextChanged.
        requireBinding().nameInput.setText(title)
        requireBinding().nameInput.setSelection(requireBinding().nameInput.length())
    }
}
