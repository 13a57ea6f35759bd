/*
 * Shows one calendar event: it reads the id and time window from the arguments, loads the event
 * through EventInfoViewModel, and fills the binding with time, reminders, repeat rule, account,
 * location, notes, organizer and attendees. loadEvent runs on every resume and on each local
 * "LOAD_EVENT_CHANGED" broadcast; without READ_CALENDAR it requests the permission, and the answer
 * either reloads or finishes the activity. The bottom toolbar finds its action by matching button
 * tags, which hold drawable ids, against a map of Runnables. Tapping the reminder row opens
 * EventAheadActivity, whose result updates the reminder text after a delay. The binding and the
 * broadcast receiver live only from view creation to onDestroyView.
 */
package com.syteza.calendar.event.info

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.syteza.calendar.R
import com.syteza.calendar.event.options.EventAheadActivity
import com.syteza.calendar.selectcalendars.AccountLabelManager
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.utils.PermissionUtils
import app.calendar.binding.EventInfoBinding
import calendar.event.ui.EventDetailHelper
import helper.RepeatFormatter
import app.util2.Logger
import calendar.event.EventModel
import datetime.CalendarDateTime
import recurrence.RepeatRule
import zui.widget.BottomTabBar

class EventsInfoFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * The three keys written here must match the ones onCreate reads back.
         */
        fun newInstance(eventId: Long, beginTime: Long, endTime: Long): EventsInfoFragment {
            val fragment = EventsInfoFragment()
            val args = Bundle()
            args.putLong("bundle_key_id", eventId)
            args.putLong("beginTime", beginTime)
            args.putLong("endTime", endTime)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The lambda makes this fragment the view model's owner, so the view model lives only as long
     * as the fragment does.
     */
    private val viewModel: EventInfoViewModel by viewModels({ this })
    /**
     * Fetched from the view model on first access; the same reference is kept for the rest of the
     * fragment's life.
     */
    private val event: EventModel by lazy { viewModel.getEditModelTyped() }
    /**
     * -1 means no id was given, and onCreate then finishes the activity; a change broadcast can
     * overwrite it later.
     */
    private var eventId = -1L
    private var binding: EventInfoBinding? = null
    /**
     * Throws if called before onCreateView or after onDestroyView, when binding is null.
     */
    private fun requireBinding(): EventInfoBinding = binding!!
    /**
     * Created during construction, because result launchers must be registered before the fragment
     * reaches the created state.
     */
    private val aheadLauncher =
        registerForActivityResult(StartActivityForResult()) { result -> onAheadResult(result) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments this returns before the id check, so eventId stays -1 and the activity
        // is not finished.
        val arg = arguments ?: return
        eventId = arg.getLong("bundle_key_id", -1)
        // A missing key yields 0 for either time.
        viewModel.beginTime = arg.getLong("beginTime")
        viewModel.endTime = arg.getLong("endTime")
        if (eventId == -1L) {
            // Just bail if we don't get an ID to work with.
            requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EventInfoBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so later broadcasts cannot reach loadEvent
        // after the binding is cleared.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(eventChangeReceiver)
        binding = null
    }


    private fun deleteEvent() {
        // Passes the time window from the arguments, not the loaded event's own start and end.
        viewModel.showEditDialog(
            activity,
            event.eventId, viewModel.beginTime, viewModel.endTime
        )
    }

    private fun shareEvent() {
        viewModel.exportEvent(event.eventId)
    }

    private fun respondEvent() {
        viewModel.showQuickResponseDialog(requireActivity(), event.eventId)
    }

    private fun editEvent() {
        // Unlike deleteEvent, this uses the loaded event's start, end and all-day flag.
        viewModel.openEventEditor(
            event.eventId,
            event.startMillis,
            event.endMillis,
            event.isAllDay
        )
    }

    private fun bindMenu() {
        // The keys are drawable ids, the same values setupButtons stores as button tags, and that
        // shared value links a button to its action.
        val menuMap = HashMap<Int, Runnable>()
        menuMap[R.drawable.delete_btn_selector] = Runnable { deleteEvent() }
        menuMap[R.drawable.commshare_btn_selector] = Runnable { shareEvent() }
        menuMap[R.drawable.response_btn_selector] = Runnable { respondEvent() }
        menuMap[R.drawable.edit_btn_selector] = Runnable { editEvent() }
        requireBinding().bottomToolBar.setOnSelectoinChangeListener { bar, menuId ->
            onMenuItemSelected(menuMap, bar, menuId)
        }
    }

    private fun onMenuItemSelected(menuMap: HashMap<Int, Runnable>, bar: BottomTabBar, menuId: Int) {
        // A missing tag returns silently, and a tag with no map entry runs nothing.
        val selectId = requireBinding().bottomToolBar.findItemById(menuId).tag as Int? ?: return
        menuMap[selectId]?.run()
    }

    @SuppressLint("SetTextI18n")
    private fun showEventDetails(event: EventModel) {
        val content = requireBinding()
        content.eventTitleBar.title.text = event.title
        // The helper returns a date and an optional time, split here into two rows.
        val (date, time) = EventDetailHelper.formatEventTime(requireContext(), event)
        content.eventTitleBar.whenDatetime.text = date
        if (!time.isNullOrEmpty()) {
            content.eventTitleBar.whenTime.visibility = View.VISIBLE
            content.eventTitleBar.whenTime.text = time
        } else {
            content.eventTitleBar.whenTime.visibility = View.GONE
        }

        // "No alarm" and "alarm with an empty reminder list" show the same text, but only this
        // branch clears contentDescription, which onClick later sends as the current reminder.
        if (!event.hasAlarm) {
            content.reminderText.text =
                getString(R.string.reminderinfo_lable) + getString(R.string.str_not_remind)
            content.reminderText.contentDescription = null
        } else {
            val reminders = event.originalReminders
            if (reminders.isEmpty()) {
                content.reminderText.text =
                    getString(R.string.reminderinfo_lable) + getString(R.string.str_not_remind)
            } else {
                EventDetailHelper.setReminderText(content.reminderText, reminders, event.isAllDay)
            }
        }

        //--------------重复提醒---------------
        var repeat: String? = null
        // The repeat rule is formatted only when rrule is non-empty; otherwise repeat stays null
        // and the "no repeat" string is shown.
        if (!TextUtils.isEmpty(event.rrule)) {
            val repeatRule = RepeatRule()
            repeatRule.setRule(event.rrule)
            val calendar = CalendarDateTime(CalendarUtils.getTimeZone(context, null))
            calendar.setMillis(event.startMillis)
            // For all-day events the zone is switched to UTC after the start millis are set.
            if (event.isAllDay) {
                calendar.setTimezone("UTC")
            }
            repeatRule.setStart(calendar)
            // With no attached context, repeat stays null, so the row falls back to str_no_repeat.
            context?.let {
                repeat = RepeatFormatter.formatRepeat(it, repeatRule, true)
            }
        }
        if (TextUtils.isEmpty(repeat)) {
            content.whenRepeat.setText(R.string.str_no_repeat)
        } else {
            content.whenRepeat.text = repeat
        }

        // 来自哪个日历账户
        val calendarAccount = viewModel.queryCalendar(event.calendarId)
        Logger.log("", "CalendarAccount:$calendarAccount")

        // Uses the organizer when no calendar is found or it has no display name.
        content.calendarAccountName.text =
            AccountLabelManager.localizeAccountName(
                requireContext(),
                calendarAccount?.calendarDisplayName ?: event.organizer
            )

        //--------------地点/备注---------------
        val where = event.eventLocation
        val hasLocation = !where.isNullOrEmpty()
        if (!hasLocation) {
            content.whereLayout.visibility = View.GONE
        } else {
            content.whereLayout.visibility = View.VISIBLE
            content.where.text = where
        }

        val description = event.description
        if (description.isNullOrEmpty()) {
            content.memoLayout.visibility = View.GONE
        } else {
            content.memoLayout.visibility = View.VISIBLE
            content.expandable.expandableText.text = description
        }
        // Organizer
        val organizer = event.organizer
        val organizerDisplayName = event.eventOrganizerDisplayName
        // The organizer row is shown only when both the organizer and its display name are
        // non-empty.
        if (organizer.isNullOrEmpty() || organizerDisplayName.isNullOrEmpty()) {
            content.organizerContainer.visibility = View.GONE
        } else {
            content.organizerContainer.visibility = View.VISIBLE
            content.organizer.text = organizerDisplayName
        }
        //buttons
        setupButtons()
        bindMenu()
        bindAttendance()
        // 报警提醒
        content.eventReminderLayout.setOnClickListener(this)
    }

    private fun onAheadResult(result: ActivityResult) {
        // A result with no data intent, such as a cancelled screen, leaves the reminder text
        // unchanged.
        val intent = result.data ?: return
        viewModel.handleReminderResult(intent, event.isAllDay) { minutes ->
            val pair = EventDetailHelper.formatReminderLabels(
                context,
                minutes,
                event.isAllDay
            )
            val reminderView = requireBinding().reminderText
            Logger.info("minutes:$minutes pair$pair $reminderView")
            // The delayed runnable skips the update if the view no longer exists 700 ms later.
            Handler(Looper.getMainLooper()).postDelayed({
                if (binding != null) updateReminderText(pair)
            }, 700)
        }
    }

    //出席选项
    private fun bindAttendance() {
        // Each of the four response groups gets its own attendee list, count string and icon.
        val content = requireBinding()
        // 出席选项
        EventDetailHelper.bindAttendees(
            content.assentorLayout.contactLayout, event.acceptedAttendees,
            R.string.accepted_string_count, R.drawable.accept_event
        )
        EventDetailHelper.bindAttendees(
            content.abnegatorLayout.contactLayout, event.abnegatorAttendees,
            R.string.abnegator_string_count, R.drawable.declined_event
        )
        EventDetailHelper.bindAttendees(
            content.tentativeLayout.contactLayout, event.tentativeAttendees,
            R.string.tentative_string_count, R.drawable.tentative_event
        )
        EventDetailHelper.bindAttendees(
            content.noResponseLayout.contactLayout, event.noResponseAttendees,
            R.string.noresponse_string_count, R.drawable.no_response_event
        )
    }

    /**
     * 初始化底部的功能图标
     */
    private fun setupButtons() {
        val content = requireBinding()
        content.midButton.visibility = View.VISIBLE
        content.rightButton.visibility = View.VISIBLE
        content.deleteEventButton.visibility = View.GONE
        //删除
        val deleteSelector = ResourcesCompat.getDrawable(
            resources,
            R.drawable.delete_btn_selector, null
        )
        val shareSelector = ResourcesCompat.getDrawable(
            resources,
            R.drawable.commshare_btn_selector, null
        )
        val editSelector = ResourcesCompat.getDrawable(
            resources,
            R.drawable.edit_btn_selector, null
        )
        content.leftButton.setImageDrawable(deleteSelector)
        content.midButton.setImageDrawable(shareSelector)
        content.rightButton.setImageDrawable(editSelector)
        // Each tag equals the drawable id used as a key in bindMenu; changing one without the
        // other makes the button do nothing.
        content.leftButton.tag = R.drawable.delete_btn_selector
        content.midButton.tag = R.drawable.commshare_btn_selector
        content.rightButton.tag = R.drawable.edit_btn_selector
    }

    private fun updateReminderText(pair: Pair<String, String?>) {
        val remindView = requireBinding().reminderText
        remindView.text = pair.first
        // The description stored here is what onClick passes on as "ahead_time" the next time the
        // reminder row is tapped.
        remindView.contentDescription = pair.second
    }

    /**
     * Ignores every action except "LOAD_EVENT_CHANGED", then reloads using the id in the intent.
     */
    private val eventChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == null) {
                return
            }
            if ("LOAD_EVENT_CHANGED" == intent.action) {
                Logger.debug("eventId 不同，需要重新加载数据")
                try {
                    // A missing "id" extra yields 0, and that id is then loaded.
                    eventId = intent.getLongExtra("id", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.info("Exception:$e")
                }
                loadEvent()
            }
        }
    }

    /**
     * 加载事件
     */
    fun loadEvent() {
        // Checked on every load, so revoking the permission while the screen is open shows the
        // error on the next resume.
        if (!PermissionUtils.hasPermission(
                context,
                "android.permission.READ_CALENDAR"
            )
        ) {
            Logger.info("没有 READ_CALENDAR 权限")
            // Request code 112 must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf("android.permission.READ_CALENDAR"),
                112
            )
            // If we don't have permission to read this event, show the error and return early.
            requireBinding().eventInfoErrorMsg.visibility = View.VISIBLE
            requireBinding().eventInfoLl.visibility = View.GONE
            return
        }

        // The local binding is captured by the observer below, so the callback does not call
        // requireBinding.
        val binding = requireBinding()
        binding.eventInfoLoadingMsg.visibility = View.VISIBLE
        viewModel.loadEvent(eventId)
        viewModel.getModelLiveData()
            .observe(viewLifecycleOwner) { data ->
                binding.eventInfoLoadingMsg.visibility = View.GONE
                binding.eventInfoErrorMsg.visibility = View.GONE

                // Null data shows the error view; any other value is cast to EventModel and
                // rendered.
                if (data != null) {
                    binding.eventInfoLl.visibility = View.VISIBLE
                    showEventDetails(data as EventModel)
                } else {
                    binding.eventInfoErrorMsg.visibility = View.VISIBLE
                    binding.eventInfoLl.visibility = View.GONE
                }
            }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.event_reminder_layout -> {
                val intent = Intent()
                intent.setClass(requireActivity(), EventAheadActivity::class.java)
                // Example: after a "no alarm" event is shown, contentDescription is null, so the
                // string "no" is sent; otherwise the stored description is sent as is.
                val minutes = if (requireBinding().reminderText.contentDescription == null) {
                    "no"
                } else {
                    requireBinding().reminderText.contentDescription
                }
                intent.putExtra("ahead_time", minutes)
                // The constant 5 is passed unchanged to the reminder screen.
                intent.putExtra("ahead_type", 5)
                aheadLauncher.launch(intent)
            }

            else -> {}
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //READ_CALENDAR
        if (requestCode == 112) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // finishes the activity.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadEvent()
            } else {
                activity?.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including on the return from the permission dialog or the
        // reminder screen.
        loadEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //监听日程
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            eventChangeReceiver, IntentFilter(
                "LOAD_EVENT_CHANGED"
            )
        )
    }
}
