/*
 * Shows the agenda for one day and keeps it current. The day is held in calendar: it is set from
 * the time argument, then from the activity-wide selected date, and sent to DayDetailViewModel.
 * The model's (Julian day, items) results reach the adapter through setData only when they match
 * that day. The same day is reloaded on content changes to the calendar provider and the app's own
 * URIs, on EventManager events and on each resume.
 */
package app.agenda

import android.Manifest
import android.database.ContentObserver
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.FullDayListBinding
import app.util2.Logger
import calendar.date.CalendarUtils
import calendar.date.isYearOutOfRange
import calendar.dataloader.EventDataLoader
import livedata.LiveDataBinding
import com.syteza.calendar.CalendarViewModel
import com.syteza.calendar.EventManager
import com.syteza.calendar.day.DayDetailLayoutManager
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.PermissionUtils
import java.util.Calendar
import java.util.TimeZone

class DayDetailFragment : Fragment(), EventManager.EventListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that window.
     */
    private var binding: FullDayListBinding? = null
    /**
     * Lazy because requireContext needs an attached fragment; the ViewModel factory receives this
     * same loader.
     */
    private val dataLoader by lazy { EventDataLoader(requireContext()) }
    private val adapter by lazy { DayDetailAdapter() }
    /**
     * The day on screen; setData discards results whose Julian day differs from it, and
     * eventsChanged reloads it.
     */
    private var calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())
    /**
     * Scoped to the activity, so selectedDate is shared with whatever else in that activity uses
     * this ViewModel.
     */
    private val calendarViewModel: CalendarViewModel by viewModels(ownerProducer = { requireActivity() })
    private val viewModel: DayDetailViewModel by viewModels { DayDetailViewModelFactory(requireActivity().application, resolveDataLoader()) }

    private fun getBinding(): FullDayListBinding = binding!!

    /**
     * The Handler on the main looper makes onChange run on the main thread.
     * deliverSelfNotifications also lets through changes sent with this observer as their origin.
     */
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            eventsChanged()
        }

        override fun deliverSelfNotifications(): Boolean {
            return true
        }
    }

    private fun observeViewModels() {
        LiveDataBinding.observe(viewLifecycleOwner, calendarViewModel.selectedDate) {
            // A date whose year is out of range is ignored, and the previous day stays shown.
            if (!isYearOutOfRange(it.timeInMillis)) {
                // Cloned so the fragment's day does not change if the LiveData's Calendar object
                // is later mutated.
                calendar = it.clone() as Calendar
                it.navigateToTime()
            }
        }

        LiveDataBinding.observe(viewLifecycleOwner, viewModel.getResults()) {
            setData(it.first, it.second)
        }
    }

    private fun registerObservers() {
        context?.contentResolver?.let { contentResolver ->
            if (PermissionUtils.hasPermissions(context, arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))) {
                contentResolver.registerContentObserver(
                    CalendarContract.Events.CONTENT_URI,
                    true,
                    contentObserver
                )
            } else {
                Logger.warn("no read calendar permission")
            }
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Event2.eventUri.toString()),
                true,
                contentObserver
            )
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Event2.reminderUri.toString()),
                true,
                contentObserver
            )
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Event2.curriculumUri.toString()),
                true,
                contentObserver
            )
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Birthday.birthdayUri.toString()),
                true,
                contentObserver
            )
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Event2.rememberUri.toString()),
                true,
                contentObserver
            )
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Event2.countdownUri.toString()),
                true,
                contentObserver
            )
            contentResolver.registerContentObserver(
                Uri.parse(CalendarContract2.Event2.pasttimeUri.toString()),
                true,
                contentObserver
            )
        }
    }

    private fun Calendar.navigateToTime() {
        Logger.debug(TAG, "goto time $this")
        viewModel.loadForDate(this)
    }

    private fun setData(julianDay: Int, data: List<AgendaItem>) {
        run { Logger.debug(TAG, "setAdapter:  julianday $julianDay data $data size ${data.size}") }
        // Drops stale loads. If the user moves from Julian day 2460001 to 2460002 before the first
        // load finishes, its result for 2460001 arrives here and is ignored.
        if (CalendarUtils.getJulianDay(calendar) != julianDay) return
        Logger.info(TAG, "setData changeData adapter != null")
        adapter.submitList(data)
        // emptyView may be absent from the layout; when present, it shows only for an empty list.
        getBinding().emptyView?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object FragmentCompanion {
        private const val TAG = "DayDetailFragment"
        private const val KEY_TIME = "time"
        fun newInstance(time: Long): DayDetailFragment {
            return DayDetailFragment().apply {
                arguments = bundleOf(
                    KEY_TIME to time,
                )
            }
        }
    }

    private fun resolveDataLoader(): EventDataLoader = dataLoader

    override fun eventsChanged() {
        Logger.verbose(TAG, "eventchanges ")
        viewModel.reloadForTime(calendar)
    }

    /**
     * Subscribes with the value 128, and handleEvent reacts only to events whose type equals that
     * same value.
     */
    override val supportedEventTypes: Long
        get() = 128L

    override fun handleEvent(event: EventManager.CalendarEvent?) {
        if (event != null && event.type == 128L) {
            eventsChanged()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EventManager.getInstance(requireContext()).registerListener(this)
        // -1 marks a missing argument, including null arguments, and leaves calendar at the
        // current time.
        with(arguments) { this?.getLong(KEY_TIME, -1L) ?: -1L }.let { value ->
            if (value != -1L) calendar.timeInMillis = value
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FullDayListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the listener spans the fragment instance
        // rather than its view.
        EventManager.getInstance(requireContext()).unregisterListener(this)
        context?.contentResolver?.unregisterContentObserver(contentObserver)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // lives on.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        resolveDataLoader().pause()
    }

    override fun onResume() {
        super.onResume()
        resolveDataLoader().resume()
        // Reloads on every resume so that changes made since onPause show up.
        eventsChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(getBinding().eventList) {
            layoutManager = DayDetailLayoutManager(this@DayDetailFragment.context)
            isVerticalFadingEdgeEnabled = true
            setFadingEdgeLength(100)
            adapter = this@DayDetailFragment.adapter
            addItemDecoration(SpacingDecoration())
        }
        // Starts the first load before observing; LiveData hands the latest result to the observer
        // once it attaches.
        viewModel.loadForDate(calendar)
        observeViewModels()
        registerObservers()
    }

    /**
     * Rows after the first get the zero rect from super shifted by 20 pixels, which gives 20
     * pixels above and 20 below each of them.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == 0) return
            outRect.offset(0, 20)
        }
    }
}
