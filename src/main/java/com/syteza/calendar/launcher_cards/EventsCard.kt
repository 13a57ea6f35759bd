/*
 * A launcher card that lists today's calendar events. Each time the card's screen is shown, it
 * loads events on the IO dispatcher through LoadTodayTask, then on the main thread hands them to
 * TodayEventsAdapter and switches between the list and an empty-state tip, labelling the list
 * button with a remaining-events count. The title, list and add buttons check READ_CALENDAR and
 * either open a calendar screen and report analytics, or ask the launcher SDK activity to request
 * the permission. onRequestResult reloads once that grant comes back for this package.
 * hasFinishedEvents carries state from the load to the UI update.
 */
package com.syteza.calendar.launcher_cards

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ue.reportButtonClick
import analytics.ue.reportCardClick
import analytics.ue.reportZcd132
import app.agenda.AgendaItem
import app.util2.Logger
import com.syteza.calendar.DatabaseHelper
import com.syteza.calendar.LauncherHelper
import com.syteza.calendar.R
import com.syteza.calendar.agenda.NewBuildList
import com.syteza.calendar.utils.PermissionUtils
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Events Card
 */
class EventsCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : BaseCard(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These lazy lookups are first touched in onFinishInflate or later, so they resolve once the
     * layout exists and are then cached.
     */
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.content) }
    private val titleLayout: LinearLayout by lazy { findViewById(R.id.titlelayout) }
    private val buttonLayout: LinearLayout by lazy {
        findViewById(R.id.lf_button_layout)
    }
    private val mBtnAllEventList: TextView by lazy { findViewById(R.id.events_left) }
    private val mBtnNoEventTips: TextView by lazy { findViewById(R.id.no_events_button) }

    /**
     * Created in onFinishInflate and null until then, which is why updateEvents checks it.
     */
    private var adapter: TodayEventsAdapter? = null

    /**
     * Written by loadEvents on the IO dispatcher and read afterwards by updateEvents on the main
     * thread; it reflects only the most recent load.
     */
    private var hasFinishedEvents: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        Logger.debug(TAG, "onFinishInflate")

        val mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager

        adapter = TodayEventsAdapter(context)
        recyclerView.adapter = adapter

        // The three click handlers share one pattern: they open their target when the permission
        // is held, and request the permission otherwise.
        mBtnAllEventList.setOnClickListener(this::onEventListClick)
        findViewById<TextView>(R.id.add_events).setOnClickListener(this::onAddEventClick)
    }

    private fun hasCalendarPermission(): Boolean {
        DatabaseHelper.init(context)
        val permissionGranted =
            PermissionUtils.hasPermission(DatabaseHelper.getAppContext(), PERMISSION_READ_CALENDAR)
        Logger.log("permissionGranted:${permissionGranted}")
        return permissionGranted
    }

    override fun onLeftScreenShow() {
        Logger.info(TAG, "=======> Show LeftScreen <======")
        // Data is reloaded on every show, so the list and the counts match the current time.
        startLoadData()
    }

    private fun startLoadData() {
        // The query runs on the IO dispatcher and the result is applied on Main, because the views
        // may only be touched on the main thread; the async and await pair runs the load
        // sequentially here.
        launch(Dispatchers.IO) {
            val data = async { loadEvents() }.await()
            withContext(Dispatchers.Main) {
                updateEvents(data)
            }
        }
    }

    private fun loadEvents(): ArrayList<AgendaItem> {
        val mCal = Calendar.getInstance()
        val todayEvents = ArrayList<AgendaItem>()
        val finishEvents = ArrayList<AgendaItem>()

        // LoadTodayTask fills both lists in place; todayEvents is shown, while finishEvents only
        // decides which empty-state message appears.
        val loadTodayTask = LoadTodayTask(mCal, todayEvents, finishEvents)
        loadTodayTask.load(context)

        Logger.debug("EventsCard", "LoadTask doInBackground end,return size:" + todayEvents.size)

        // This is set before returning, so the updateEvents call for this load reads the matching
        // value.
        hasFinishedEvents = finishEvents.size > 0

        return todayEvents
    }

    // Asks the launcher SDK to request the calendar permission on behalf of this package.
    private fun requestPermission(): Boolean {
        DatabaseHelper.init(context)
        val applicationContext = DatabaseHelper.getAppContext()
        try {
            // The explicit component targets the launcher SDK activity; the extras give the
            // permission, the request code and this package, which onRequestResult compares
            // against.
            val intent = Intent().apply {
                component = ComponentName(
                    "com.syteza.launchersdk", "com.syteza.launchersdk.PermissionRequestingActivity"
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("permissionKey", arrayOf(PERMISSION_READ_CALENDAR))
                putExtra("requestCode", REQUEST_CALENDAR_PERMISSION_CODE)
                putExtra("request_package", context.packageName)
            }
            // Any exception from the start, such as a missing target activity, is logged and
            // turned into false instead of propagating.
            applicationContext.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("Exception:${e}")
            return false
        }
    }

    private fun updateEvents(todayEventsData: ArrayList<AgendaItem>) {
        Logger.debug("EventsCard", "LoadTask onPostExecute start:" + todayEventsData.size)
        if (null != adapter) {
            Logger.debug("EventsCard", "LoadTask onPostExecute adapter != null")
            adapter?.setEvents(todayEventsData)
        }
        // With events, the list and buttons are shown and the tip is hidden; INVISIBLE keeps the
        // tip's space in the layout.
        if (todayEventsData.size > 0) {
            mBtnNoEventTips.visibility = View.INVISIBLE
            recyclerView.visibility = View.VISIBLE
            buttonLayout.visibility = View.VISIBLE
        } else {
            mBtnNoEventTips.visibility = View.VISIBLE
            recyclerView.visibility = View.INVISIBLE
            buttonLayout.visibility = View.GONE

            // An empty list with finished events shows the done message; with no events at all, it
            // shows the no-events message.
            if (hasFinishedEvents) {
                mBtnNoEventTips.setText(R.string.today_done_events)
            } else {
                mBtnNoEventTips.setText(R.string.today_no_events)
            }
            // The title only gets this click handler when a load returns no events.
            titleLayout.setOnClickListener(this::onAllEventsClick)
        }
        // The remaining count is the size minus 3, so six events give "3"; in English the format
        // string is used without the count.
        if (todayEventsData.size > 3) {
            if (Locale.getDefault().language != "en") {
                val leaveEventsCount = todayEventsData.size - 3
                mBtnAllEventList.text = String.format(
                    resources.getString(R.string.remain_events), leaveEventsCount.toString()
                )
            } else {
                mBtnAllEventList.text = String.format(resources.getString(R.string.remain_events))
            }
        } else {
            mBtnAllEventList.setText(R.string.all_events_btn)
        }
        Logger.debug(
            "EventsCard", "loadEventsForLeftScreen callback size:" + todayEventsData.size
        )
    }

    override fun onLeftScreenHide() {
        Logger.info(TAG, "=======> Hide Hide LeftScreen <======")
    }

    // Result of the permission request started in requestPermission().
    override fun onRequestResult(intent: Intent) {
        super.onRequestResult(intent)
        val requestPackage = intent.getStringExtra("request_package")
        Logger.log("requestPackage:${requestPackage}")
        // Results that carry another package name are ignored, so only this card's own request
        // triggers a reload.
        if (context.packageName == requestPackage) {
            // Each granted entry in the result array starts its own load; a missing array does
            // nothing.
            intent.getIntArrayExtra("result")?.let {
                for (result in it) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        startLoadData()
                    } else {
                        Logger.log("Permission denied, no action taken.")
                    }
                }
            }
        } else {
            Logger.log("Not a calendar request, ignore it.")
        }
    }

    private fun onAllEventsClick(view: View) {
        if (hasCalendarPermission()) {
            try {
                val intent = Intent().apply {
                    // The calendar's main activity is named explicitly; if it cannot be found, the
                    // exception is printed and the click does nothing.
                    setClassName("com.syteza.calendar", "com.syteza.calendar.AllInOneActivity")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else {
            requestPermission()
        }
    }

    private fun onEventListClick(view: View) {
        if (hasCalendarPermission()) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setClass(context, NewBuildList::class.java)
                // NEW_TASK with CLEAR_TASK starts the list in a fresh task, clearing any existing
                // task for it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
            reportZcd132(context)
            reportCardClick(7)
        } else {
            requestPermission()
        }
    }

    private fun onAddEventClick(view: View) {
        if (hasCalendarPermission()) {
            // Analytics are reported only after the new-event screen has been started, and only on
            // the permitted path.
            LauncherHelper.openNewBuildNow(context)
            reportButtonClick(4)
            reportCardClick(7)
        } else {
            requestPermission()
        }
    }

    companion object {
        private const val TAG = "EventsCard"
        /**
         * This is the same string as the platform READ_CALENDAR permission constant.
         */
        private const val PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR"
        /**
         * It is sent as an extra with the request; onRequestResult matches replies by package
         * name, not by this code.
         */
        private const val REQUEST_CALENDAR_PERMISSION_CODE = 112
    }
}
