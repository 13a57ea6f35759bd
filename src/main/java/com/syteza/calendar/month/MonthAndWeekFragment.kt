/*
 * Runs a month/week calendar screen: a CalendarView in the layout, a DayDetailFragment in
 * list_frame, and a top bar driven by CalendarSettings. The CalendarViewModel is scoped to the
 * activity and acts as the hub. Taps, week and month swipes, the date picker and EventManager
 * events all write the selected day into it. Its selectedDay observer then scrolls the calendar
 * view and updates the top bar. Events are loaded by EventDataLoader over a Julian-day range
 * around the month in selectedYear/selectedMonth, and the result goes back into the view model,
 * whose schemes feed setSchemeDate. The binding exists only between onCreateView and
 * onDestroyView, and monthHelper is created in onViewCreated.
 */
package com.syteza.calendar.month

import analytics.ue.reportZcd107
import analytics.ue.reportZcd108
import analytics.ue.reportZcd116
import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.loader.app.LoaderManager
import app.agenda.AgendaItem
import app.agenda.DayDetailFragment
import app.calendar.binding.MonthWeekBinding
import app.util2.Logger
import calendar.date.CalendarUtils.getJulianDay
import calendar.date.isYearOutOfRange
import calendar.dataloader.EventDataLoader
import calendar.lifecycle.fragmentScope
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.CalendarApplication
import com.syteza.calendar.CalendarViewModel
import com.syteza.calendar.EventManager
import com.syteza.calendar.LauncherHelper
import com.syteza.calendar.R
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.widget.calendarview.CalendarDate
import com.syteza.calendar.widget.calendarview.CalendarView
import com.syteza.calendar.widget.dialog.DatePicker
import com.syteza.calendar.widget.dialog.DatePickerDialog
import java.util.Calendar
import java.util.HashMap

class MonthAndWeekFragment : Fragment(), EventManager.EventListener, AllInOneActivity.OnKeyDownListener,
    CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener,
    View.OnClickListener, CalendarView.OnViewChangeListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that window.
     */
    private var binding: MonthWeekBinding? = null
    private var app: CalendarApplication? = null
    /**
     * Built in observeViewModel from the top bar views, given each accepted selected time, and
     * paused and resumed with the fragment.
     */
    private var monthHelper: CalendarSettings? = null

    /**
     * The owner is the activity, so this instance is shared with the activity and anything else
     * scoped to it; the cast fails under any other host activity.
     */
    private val viewModel: CalendarViewModel by viewModels(ownerProducer = {
        activity as AllInOneActivity
    })

    companion object {
        // The start time is stored under "time" in the arguments; nothing in this class reads that
        // key back.
        fun newInstance(initialTime: Long): MonthAndWeekFragment {
            return MonthAndWeekFragment().apply {
                arguments = bundleOf("time" to initialTime)
            }
        }

    }

    /**
     * Re-read in every onResume; applyWeekStart maps 0 to Sunday, 6 to Saturday and any other
     * value to Monday.
     */
    private var firstDayOfWeek: Int = 0                                 //起始星期
    private var useWeekStartPref: Boolean = false
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * These hold the month 1-based, as CalendarView reports it, unlike Calendar.MONTH; a year or
     * month of 0 means unset, and loadEvents then seeds all three from the calendar view.
     */
    private var selectedYear: Int = 0
    private var selectedMonth: Int = 0
    private var selectedDay: Int = 1

    private fun getBinding() = binding!!

    private val mEventLoader by lazy { EventDataLoader(this@MonthAndWeekFragment.activity) }
    /**
     * This is a getter, so each read builds a fresh Builder wired to the top bar's year, month,
     * day and lunar views; it needs a live binding.
     */
    private val helperBuilder get() = run {
        val builder = CalendarSettings.Builder()

        builder.setYearView(getBinding().topBar.yearText)
        builder.setMonthView(getBinding().topBar.monthText)
        builder.setTodayView(getBinding().topBar.dayText)
        builder.setLunarView(getBinding().topBar.lunarCountdownText)
        builder.clickableView?.setOnClickListener(dateClickListener)
        builder
    }
    /**
     * The title is cleared each time this is read, before it is handed to setSupportActionBar.
     */
    private val toolbar get() = run {
        getBinding().topBar.toolbar.apply { title = "" }
    }
    private val dateClickListener = View.OnClickListener {
        onDatePickerClick(it)
    }

    /**
     * Falls back to the current time when the stored value's year is out of range.
     */
    private fun getSelectedDay(): Calendar {
        // When the view model holds no value yet, a new Calendar for the current moment is used.
        val ret = viewModel.selectedDay().value ?: Calendar.getInstance()
        if (isYearOutOfRange(ret.timeInMillis)) {
            ret.timeInMillis = System.currentTimeMillis()
        }
        return ret
    }

    private fun observeViewModel() {
        monthHelper = CalendarSettings(
            activity?.application as CalendarApplication?,
            helperBuilder,
            fragmentScope(this)
        )
        // Today is shown first; the observer below then scrolls to the stored selection if its
        // year is in range.
        getBinding().calendarView.scrollToCurrentDate(true)
        viewModel.selectedDay().observe(viewLifecycleOwner) { calendar: Calendar ->
            Logger.info("修改日期：${calendar[Calendar.YEAR]}  ${calendar[Calendar.MONTH]}   ${calendar[Calendar.DAY_OF_MONTH]}  ${calendar.timeInMillis}")
            // Values whose year is out of range are ignored, so the calendar view does not
            // scroll to them.
            if (isYearOutOfRange(calendar.timeInMillis)) {
                Logger.info("修改日期，初始日期，跳过")
                return@observe
            }
            Logger.info("确认修改：${calendar.timeInMillis}")
            // CalendarView months are 1-based, so Calendar.MONTH 0 (January) is passed as 1.
            getBinding().calendarView.scrollToCalendar(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH] + 1,
                calendar[Calendar.DAY_OF_MONTH],
                true
            )

            monthHelper?.setSelectedTime(calendar.timeInMillis)

        }

        viewModel.schemes().observe(viewLifecycleOwner) { map: HashMap<String, CalendarDate> ->
            Logger.debug("refresh scheme : ${map.size}")
            getBinding().calendarView.setSchemeDate(map)
        }
        // Events are reloaded whenever the loading flag is delivered as false.
        viewModel.isLoading().observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) loadEvents()
        }
    }

    private fun addMonthWeekPane(): Fragment {
        // A fragment already in list_frame is returned as it is; otherwise a new
        // DayDetailFragment opens at the selected day, or now, in list_frame.
        var ret: Fragment? = childFragmentManager.findFragmentById(R.id.list_frame)
        if (ret != null) return ret
        val t = viewModel.selectedDay().value
        ret = DayDetailFragment.newInstance(t?.timeInMillis ?: System.currentTimeMillis())
        childFragmentManager.beginTransaction().apply {
            replace(R.id.list_frame, ret)
            commit()
        }
        return ret
    }

    private fun loadEvents() {
        val tmpCal = Calendar.getInstance()
        // The tracked month is used when set, with the day passed through clampDay for that year
        // and month.
        if (selectedYear > 0 && selectedMonth > 0) {
            tmpCal.set(selectedYear, selectedMonth - 1, ReminderUtils.instance.clampDay(selectedYear, selectedMonth, selectedDay))
        } else {
            // With nothing tracked yet, tmpCal stays at the current date and the three fields are
            // seeded from the view for later calls.
            selectedYear = getBinding().calendarView.curYear
            selectedMonth = getBinding().calendarView.curMonth
            selectedDay = getBinding().calendarView.curDay
        }

        // load a few days beyond both ends of the month
        tmpCal[Calendar.DATE] = tmpCal.getActualMinimum(Calendar.DATE)
        // Worked range: if the month's first day is Julian day J and its last is J+29, the load
        // covers J-6 through J+43.
        val rangeStart =
            getJulianDay(tmpCal) - 6
        tmpCal[Calendar.DATE] = tmpCal.getActualMaximum(Calendar.DATE)
        val rangeEnd =
            getJulianDay(tmpCal) + 14
        // The loader fills this, and the success callback reads it; the empty callback does
        // nothing, so the view model keeps its previous events.
        val tmpEvents = SparseArray<List<AgendaItem>>()
        mEventLoader.loadRange(
            tmpEvents,
            rangeStart,
            rangeEnd,
            getSelectedDay().timeZone,
            useWeekStartPref,
            {
                onEventsLoaded(rangeStart, rangeEnd, tmpEvents)
            }, onLoadEmpty@{

            })
    }


    private fun onEventsLoaded(
        rangeStart: Int,
        rangeEnd: Int,
        events: SparseArray<List<AgendaItem>>
    ) {
        // The per-day lists for the same Julian range are converted through ReminderUtils and
        // published to the shared view model.
        viewModel.setEvents(
            ReminderUtils.instance.loadEventsInRange(
                context,
                rangeStart,
                rangeEnd,
                events
            )
        )
    }




    /**
     * This only writes the view model; the selectedDay observer does the scrolling and the top bar
     * update.
     */
    private fun setSelectedTime(timeInMillis: Long) {
        viewModel.selectTime(timeInMillis)
    }

    private fun applyWeekStart() = when (firstDayOfWeek) {
        0 -> getBinding().calendarView.setWeekStarWithSun()
        6 -> getBinding().calendarView.setWeekStarWithSat()
        else -> getBinding().calendarView.setWeekStarWithMon()
    }

    /**
     * The view is scrolled first, then now is stored, so the observer scrolls again to the same
     * day and updates monthHelper.
     */
    private fun goToToday() {
        Logger.info("curDay:${getBinding().calendarView.selectedCalendar.day}")
        getBinding().calendarView.scrollToCurrentDate(true)
        setSelectedTime(System.currentTimeMillis())
        reportZcd107(4)

    }

    private fun openAddEvent() {
        LauncherHelper.openNewBuildAt(context, getSelectedDay())
        reportZcd116(1) // 添加事件
    }

    private fun onDatePickerClick(v: View?) {
        // Only one picker is kept; an open one is dismissed before a new one replaces it.
        if (null != datePickerDialog) {
            datePickerDialog?.dismiss()
        }
        val selectCal = getSelectedDay()
        val year = selectCal[Calendar.YEAR]
        val month = selectCal[Calendar.MONTH]
        val day = selectCal[Calendar.DAY_OF_MONTH]

        // The picker gets the 0-based Calendar month and reports back in the same form.
        datePickerDialog =
            DatePickerDialog(activity, { view, year, month, day, fromPrev, fromNext ->
                onDateSet(view, year, month, day, fromPrev, fromNext)
            }, year, month, day)
        datePickerDialog?.let {
            it.setCanceledOnTouchOutside(true)
            it.show()
            reportZcd107(1)

        }
    }

    private fun onDateSet(
        view: DatePicker?,
        year: Int,
        month: Int,
        day: Int,
        fromPrev: Boolean,
        formNext: Boolean
    ) {
        Logger.debug("MonthAndWeekFragment", "date set: $year-$month-$day")
        // Example: picker month 2 goes to the view as 3 (March), while the Calendar below keeps 2;
        // the time is fixed at 23:00 on that day.
        getBinding().calendarView.setCurrentDate(year, month + 1, day)
        val date = Calendar.getInstance()
        date.set(year, month, day, 23, 0, 0)
        viewModel.navigateTo(date)
    }

    /**
     * Only the left and right D-pad keys act, paging the calendar back or forward; other keys and
     * a null event do nothing.
     */
    override fun onKeyDown(event: KeyEvent?) {
        when (event?.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> getBinding().calendarView.scrollToPrevious(true)
            KeyEvent.KEYCODE_DPAD_RIGHT -> getBinding().calendarView.scrollToNext(true)
        }
    }

    override fun eventsChanged() {
        val context = context
        if (context == null) {
            Logger.debug("context is null")
            return
        }
        // While the SHARED_IS_SYNC preference is true, change notices cause no reload.
        val isSync = CalendarUtils.getBooleanPreference(context, "SHARED_IS_SYNC", false)
        Logger.debug("MonthAndWeekFragment","eventsChanged isSync:$isSync")
        if (!isSync)
            loadEvents()
        else{
            Logger.debug("MonthAndWeekFragment","eventsChanged is sync,so stop.")
        }
    }

    override fun onDayClicked(date: CalendarDate?, isClick: Boolean) {
        // Only taps react; a selection made by code or a swipe is already followed elsewhere.
        if (!isClick) {
            return
        }
        val t = Calendar.getInstance()
        // A null date falls back to now; it is still navigated to, but the tracked fields below
        // stay unchanged.
        t.timeInMillis = date?.run { toMillis() } ?: System.currentTimeMillis()
        val msg: String = "onDayClicked sendEvent GOTO ${t[Calendar.YEAR]} " +
                "${t[Calendar.MONTH]} ${t[Calendar.DATE]}"

        Logger.debug("MonthAndWeekFragment", msg)
        viewModel.navigateTo(t)

        reportZcd107(2)
        if (date == null) {
            return
        }
        selectedYear = date.year
        selectedMonth = date.month
        selectedDay = date.day
    }

    /**
     * Type 128 reloads events, and type 32 moves the selection to the event's calendar, or to now
     * when it has none; other types are only logged.
     */
    override fun handleEvent(event: EventManager.CalendarEvent?) {
        Logger.info("event has changed event：${event?.type.toString()}  EVENTS_CHANGED:128")
        if (event != null && event.type == 128L) {
            eventsChanged()
        } else if (event != null && event.type == 32L) {
            val tmpCalendar = event.calendar
            setSelectedTime(tmpCalendar?.timeInMillis ?: System.currentTimeMillis())
        }
    }

    override val supportedEventTypes: Long
        get() = 4256L

    override fun onMonthViewChanged(isMonthView: Boolean) {
        Logger.debug("isMonthView:$isMonthView")
        reportZcd107(if (isMonthView) 8 else 7)
    }

    override fun onWeekChanged(weeksCalendars: List<CalendarDate>?) {
        // The selection follows the view's selected day, but the tracked month comes from the
        // week's first day. So a week from Jan 29 to Feb 4 makes loadEvents cover January.
        setSelectedTime(getBinding().calendarView.selectedCalendar.toMillis())
        weeksCalendars?.get(0)?.run {
            selectedYear = this.year
            selectedMonth = this.month
            selectedDay = this.day
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cached here because onResume reads its startWeekDay through a non-null assertion.
        app = requireActivity().application as CalendarApplication
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.action_back_today -> {
                Logger.debug("click to today")
                goToToday()
            }
            R.id.action_add_all_event -> {
                Logger.debug("click add event")
                openAddEvent()
            }
        }
    }

    /**
     * Both actions use custom action views, so their inner ImageViews get this fragment as click
     * listener and onClick handles them.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.allinone_menu, menu)
        val goTodayView = menu.findItem(R.id.action_back_today).actionView
        goTodayView?.let {
            it.findViewById<ImageView>(R.id.action_back_today)?.setOnClickListener(this)
        }
        val addEventView = menu.findItem(R.id.action_add_all_event).actionView
        addEventView?.let {
            it.findViewById<ImageView>(R.id.action_add_all_event)?.setOnClickListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MonthWeekBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("MonthAndWeekFragment", "onDestroy")
        // Loader id 0 is destroyed here, and the picker dialog is cancelled along with the
        // fragment.
        LoaderManager.getInstance(this).destroyLoader(0)
        datePickerDialog?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This undoes the registration made in onViewCreated, so no handleEvent calls reach a
        // fragment whose binding is cleared just below.
        EventManager.getInstance(requireContext()).unregisterListener(this)
        binding = null
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Every item, known or not, is reported with 5 and consumed by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Logger.debug("onOptionsItemSelected")
        reportZcd107(5)
        when (item.itemId) {
            R.id.action_add_all_event -> {
                openAddEvent()
            }

            R.id.action_back_today -> {
                goToToday()
            }

            R.id.action_settings -> {
                LauncherHelper.openGeneralSettings(activity)
                reportZcd108(3)
            }

            R.id.action_year -> {
                LauncherHelper.openYear(activity, getSelectedDay())
                reportZcd108(2)
                // The hosting activity is finished after the year screen is opened.
                requireActivity().finish()
            }

            R.id.action_overview -> {
                LauncherHelper.openNewBuildListDefault(activity)
                reportZcd108(1)
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // The loader and the top bar helper are stopped together and restarted in onResume.
        mEventLoader.stop()
        monthHelper?.pause()
    }

    override fun onResume() {
        super.onResume()
        app?.initLocalProperties()
        // Week-start settings are read again on each resume; app comes from onAttach.
        firstDayOfWeek = CalendarUtils.getFirstDayOfWeek(
            context, app!!.startWeekDay
        )
        CalendarUtils.getFirstDayOfWeek(
            context, app!!.startWeekDay
        )
        Logger.info("mFirstDayOfWeek:${firstDayOfWeek}")
        useWeekStartPref = CalendarUtils.isUseWeekStartPref(context)

        mEventLoader.start()
        monthHelper?.apply {
            // getSelectedDay already swaps an out-of-range year for now, so this check repeats
            // that fallback.
            setSelectedTime(
                if (!isYearOutOfRange(getSelectedDay().timeInMillis)) getSelectedDay().timeInMillis
                else System.currentTimeMillis()
            )
            resume()
        }
        // The view is refreshed and its week start applied, both after the settings above are
        // read; then events load for the tracked month.
        getBinding().calendarView.refreshAll()
        applyWeekStart()
        loadEvents()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onViewCreated restores this under the same key.
        outState.putLong("SELECT_DAY",getSelectedDay().timeInMillis)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventManager.getInstance(requireContext()).registerListener(this)
        // If the key is absent the value is -1; with no saved state it is null and the block below
        // is skipped.
        val selectDay = savedInstanceState?.getLong("SELECT_DAY", -1)

        savedInstanceState?.let {
            Logger.info("MonthAndWeekFragment","get select day from savedInstanceState selectDay:$selectDay")
            // The saved day is restored only when its year is in range.
            if (!isYearOutOfRange(selectDay!!)){

                setSelectedTime(selectDay)
            }
        }

        (requireActivity().application as CalendarApplication).initLocalProperties()
        // This creates monthHelper, which onResume later uses; addMonthWeekPane then reuses a pane
        // that already exists after recreation.
        observeViewModel()
        addMonthWeekPane()


        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).setSupportActionBar(toolbar)
        (requireActivity() as AllInOneActivity).setOnKeyDownListener(this)
        /*周期展示*/
        val binding = getBinding()
        // These listeners are attached after the initial scroll done in observeViewModel.
        binding.calendarView.setOnCalendarSelectListener(this)
        binding.calendarView.setOnMonthChangeListener(this)
        binding.calendarView.setOnWeekChangeListener(this)
        binding.calendarView.setOnViewChangeListener(this)
    }

    override fun onCalendarOutOfRange(calendar: CalendarDate?) {

        Logger.debug(String.format("%s : OutOfRange", calendar))
    }

    override fun onMonthChanged(year: Int, month: Int) {
        selectedYear = year
        selectedMonth = month
        val day = getBinding().calendarView.selectedCalendar.day
        val tempCal = Calendar.getInstance()
        // The view's month is 1-based; for example, moving from Jan 31 to February asks clampDay
        // about day 31 in that February before navigating and reloading events.
        tempCal.set(year, month-1, ReminderUtils.instance.clampDay(year,month,day))
        viewModel.navigateTo(tempCal)
        Logger.info("calendarView:year:${year}  month:${month}   day:${day}")
        loadEvents()
        reportZcd107(3)
    }

}
