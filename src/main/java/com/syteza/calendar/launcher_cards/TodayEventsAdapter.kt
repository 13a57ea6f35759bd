/*
 * Shows at most the first three of a day's agenda items in a RecyclerView and opens a detail
 * screen when a row is tapped. setEvents refills the held list and forces a full rebind.
 * onBindViewHolder then fills either the 24-hour or the 12-hour half of each row, following the
 * device clock setting, and uses setDateRange for the time text. Taps go to openEvent, which picks
 * an activity or an EventManager call from the item's type code and reports the tap through the
 * analytics helpers. Each intent it starts carries NEW_TASK and CLEAR_TASK flags.
 */
package com.syteza.calendar.launcher_cards

import app.agenda.AgendaItem
import analytics.ue.reportEvent
import analytics.ue.reportZcd113
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syteza.calendar.EventManager
import com.syteza.calendar.R
import com.syteza.calendar.analytical.AnalyticalEventInfoActivity
import com.syteza.calendar.birthday.BirthdayDetailActivity
import com.syteza.calendar.curriculum.CurriculumInfoActivity
import com.syteza.calendar.festival.FestivalActivity
import com.syteza.calendar.reminder.CountDownInfoActivity
import com.syteza.calendar.reminder.GrabVoteInfoActivity
import com.syteza.calendar.reminder.RememberInfoActivity
import com.syteza.calendar.reminder.ReminderInfoActivity
import com.syteza.calendar.sms.EditCreditCardActivity
import app.calendar.binding.LeftEventsItemBinding
import app.util2.SystemPropertiesUtil

class TodayEventsAdapter internal constructor(mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds at most three items; setEvents clears and refills this list instead of replacing the
     * reference.
     */
    private var events: MutableList<AgendaItem> = ArrayList()
    /**
     * Used to start activities, format times and read the clock and learning-mode settings; its
     * only assignment is in init.
     */
    private var context: Context
    /**
     * Always 0: every row uses the same EventViewHolder, which the cast in onBindViewHolder relies
     * on.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = LeftEventsItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return EventViewHolder(binding)
    }

    // Opens the detail screen that fits the item's type code
    private fun openEvent(item: AgendaItem) {
        // Fetched on every tap, though only types 6 and 32 use it. reportEvent(7) is sent before
        // the type is checked, so a tap on an unlisted type is reported but opens nothing.
        val eventManager = EventManager.getInstance(context)
        reportEvent(7)
        when (item.type) {
            1 -> {
                val intent = Intent(context, BirthdayDetailActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // The item's id serves as the record id for every detail screen.
                intent.putExtra("id", item.id)
                context.startActivity(intent)
                reportZcd113(6, 5)
            }
            6, 32 -> {
                // allDay 1 marks the event all-day. A start time of zero or less falls back to
                // the current time for the shown date.
                val allDate = item.allDay == 1
                val ev_time =
                    if (item.startTime <= 0) System.currentTimeMillis() else item.startTime
                // The raw startTime goes in as the start even when it is zero, while the fallback
                // ev_time is passed only as the last argument; for example, startTime 0 sends 0 as
                // the start and the current millis as ev_time.
                eventManager.sendEvent(
                    2L, item.id,
                    item.startTime, item.endTime, 0,
                    0, EventManager.EventInfo.buildViewExtra(0, allDate), ev_time
                )
                reportZcd113(6, 2)
            }
            12 -> {
                val intent = Intent(context, RememberInfoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("id", item.id)
                context.startActivity(intent)
                reportZcd113(6, 6)
            }
            13 -> {
                val intent = Intent(context, CountDownInfoActivity::class.java)
                intent.putExtra("id", item.id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
                reportZcd113(6, 4)
            }
            3 -> {
                val intent = Intent(context, EditCreditCardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("id", item.id)
                context.startActivity(intent)
                reportZcd113(6, 7)
            }
            // Types 8 to 10 carry their festival id in festivalId.
            8, 9, 10 -> openFestival(
                item.festivalId, "TYPE_FESTIVAL"
            )

            // Types 19 to 30 map one to one onto fixed festival ids, each the type code plus 2003
            // (type 25 gives 2029), and use the default festival type TYPE_OTHER.
            19 -> openFestival(2022)
            20 -> openFestival(2023)
            21 -> openFestival(2024)
            22 -> openFestival(2025)
            23 -> openFestival(2026)
            24 -> openFestival(2027)
            25 -> openFestival(2028)
            26 -> openFestival(2029)
            27 -> openFestival(2030)
            28 -> openFestival(2031)
            29 -> openFestival(2032)
            30 -> openFestival(2033)
            // Types 37 and 39 report the same analytics codes as type 3.
            37, 39 -> {
                val intent = Intent(context, AnalyticalEventInfoActivity::class.java)
                intent.putExtra("id", item.id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
                reportZcd113(6, 7)
            }
            50 -> {
                val intent = Intent(context, CurriculumInfoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("id", item.id)
                context.startActivity(intent)
                reportZcd113(6, 3)
            }
            5 -> {
                // Only this branch catches launch failures: ActivityNotFoundException and
                // IllegalStateException are printed and the tap does nothing more, while the other
                // branches let such exceptions propagate.
                try {
                    val intent = Intent(context, ReminderInfoActivity::class.java)
                    intent.putExtra("id", item.id)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                    reportZcd113(6, 1)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
            18 -> {
                // Sends item fields in a Bundle instead of only the id. The id goes as a String
                // under id_, hasReminder is filled from isDone and isReminderOn from isRemind.
                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("title", item.title)
                bundle.putBoolean("hasReminder", item.isDone)
                bundle.putBoolean("isReminderOn", item.isRemind)
                bundle.putLong("begintime", item.startTime)
                bundle.putString("id_", item.id.toString())
                intent.putExtras(bundle)
                intent.setClass(context, GrabVoteInfoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
                reportZcd113(6, 1)
            }
        }
    }

    /**
     * Puts the id and type into the intent's FestivalID and FestivalType extras; reportZcd113(6,
     * 9) is sent for every festival tap, whichever branch called it.
     */
    private fun openFestival(festivalId: Int, festivalType: String = "TYPE_OTHER") {
        val intent = Intent()
            .putExtra("FestivalID", festivalId)
            .putExtra("FestivalType", festivalType)
            .setClass(context, FestivalActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        reportZcd113(6, 9)
    }

    override fun getItemCount(): Int {
        return events.size
    }


    /**
     * The first group shows the all-day string and hides the end text. Types 50 and 6 show start
     * and end times, and types 5 and 39 show only the start. Any other type code changes neither
     * view, so a recycled row keeps the text and visibility of its previous item.
     */
    private fun setDateRange(startHr: TextView, endHr: TextView, item: AgendaItem) {
        when (item.type) {
            1, 3, 32, 37, 8, 9, 10, 12, 13, in 18..30 -> {
                startHr.setText(R.string.allday)
                endHr.visibility = View.GONE
            }
            50 -> {
                val t = item.startTime
                // FORMAT_SHOW_TIME follows the device clock setting, so the same instant reads
                // like 14:05 or 2:05 PM.
                val start = DateUtils.formatDateTime(context, t, DateUtils.FORMAT_SHOW_TIME)
                startHr.text = start
                endHr.visibility = View.VISIBLE
                val endStr = DateUtils.formatDateTime(context, item.endTime, DateUtils.FORMAT_SHOW_TIME)
                endHr.text = endStr
            }
            5 -> {
                val startText = DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME)
                startHr.text = startText
                endHr.visibility = View.GONE
            }
            6 -> {
                val meetingTime =
                    DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME)
                startHr.text = meetingTime
                endHr.visibility = View.VISIBLE
                val timeTill =
                    DateUtils.formatDateTime(context, item.endTime, DateUtils.FORMAT_SHOW_TIME)
                endHr.text = timeTill
            }
            39 -> {
                val lt = DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME)
                startHr.text = lt
                endHr.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = events[position]
        val eventViewHolder = holder as EventViewHolder

        // Each row holds both layouts; every bind shows one and hides the other, so a recycled row
        // follows a change of clock setting.
        if (DateFormat.is24HourFormat(context)) {
            eventViewHolder.bodyLayout24.visibility = View.VISIBLE
            eventViewHolder.bodyLayout12.visibility = View.GONE
            setDateRange(eventViewHolder.startTime24, eventViewHolder.endTime24, item)
            // The location line shows item.code, not item.location, and only for type 6 rows whose
            // code is non-empty.
            if (item.type != 6
                || TextUtils.isEmpty(item.code)
            ) {
                eventViewHolder.location24.visibility = View.GONE
            } else {
                eventViewHolder.location24.visibility = View.VISIBLE
                eventViewHolder.location24.text = item.code
            }
            if (item.type != 50) {
                eventViewHolder.title24.visibility = View.VISIBLE
                eventViewHolder.title24.text = item.title
                eventViewHolder.curriculum24.visibility = View.GONE
                val location = item.location
                // Type 13 appends location directly to the title with no separator, so title A and
                // location B give AB; a null or empty location leaves the plain title.
                if (item.type == 13) {
                    if (location != null) {
                        if (location.isNotEmpty()) {
                            val obj = item.title + item.location
                            eventViewHolder.title24.text = obj
                        }
                    }
                }
            } else {
                // For type 50 the title goes in the curriculum view and extra goes in the title
                // view, which is visible only while learning mode is enabled.
                eventViewHolder.curriculum24.visibility = View.VISIBLE
                eventViewHolder.curriculum24.text = item.title
                val lesson = SystemPropertiesUtil.isLearningModeEnabled(context)
                eventViewHolder.title24.visibility = if (lesson) View.VISIBLE else View.GONE
                eventViewHolder.title24.text = item.extra
            }
        } else {
            eventViewHolder.bodyLayout24.visibility = View.GONE
            eventViewHolder.bodyLayout12.visibility = View.VISIBLE
            setDateRange(eventViewHolder.startTime12, eventViewHolder.endTime12, item)
            // Same rules as the 24-hour branch, applied to the 12-hour views; a change to one
            // branch needs the matching change in the other.
            if (item.type != 6
                || TextUtils.isEmpty(item.code)
            ) {
                eventViewHolder.location12.visibility = View.GONE
            } else {
                eventViewHolder.location12.visibility = View.VISIBLE
                eventViewHolder.location12.text = item.code
            }
            if (item.type != 50) {
                eventViewHolder.title12.visibility = View.VISIBLE
                eventViewHolder.title12.text = item.title
                eventViewHolder.curriculum12.visibility = View.GONE
                val location = item.location
                if (item.type == 13) {
                    if (location != null) {
                        if (location.isNotEmpty()) {
                            val obj = item.title + item.location
                            eventViewHolder.title12.text = obj
                        }
                    }
                }
            } else {
                eventViewHolder.curriculum12.visibility = View.VISIBLE
                eventViewHolder.curriculum12.text = item.title
                val lesson = SystemPropertiesUtil.isLearningModeEnabled(context)
                eventViewHolder.title12.visibility = if (lesson) View.VISIBLE else View.GONE
                eventViewHolder.title12.text = item.extra
            }
        }
        // The listener captures this bind's item, so a recycled row opens the item it currently
        // shows.
        eventViewHolder.mainLayout.setOnClickListener { openEvent(item) }

        // Hides the divider under the last row only; with three items, position 2 alone has no
        // divider.
        if (events.size == 1 || events.size - 1 == position) {
            eventViewHolder.divider.visibility = View.GONE
        } else {
            eventViewHolder.divider.visibility = View.VISIBLE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setEvents(todayEventsData: ArrayList<AgendaItem>) {
        // Clearing first makes this a replacement rather than an append. Only the first three
        // input entries are kept, so five items show positions 0 to 2.
        if (events.size > 0) {
            events.clear()
        }

        if (todayEventsData.size > 3) {
            events.addAll(todayEventsData.subList(0, 3))
        } else {
            events.addAll(todayEventsData)
        }
        // Rebinds every row, since no per-item change set is computed.
        notifyDataSetChanged()
    }

    /**
     * Caches the binding's views for onBindViewHolder; the setters are private, so each holder
     * keeps the same view references.
     */
    class EventViewHolder(itemViewBinding: LeftEventsItemBinding) :
        RecyclerView.ViewHolder(itemViewBinding.root) {
        var mainLayout: RelativeLayout = itemViewBinding.rootLayout
            private set
        var startTime24: TextView = itemViewBinding.dateStart24hr
            private set
        var endTime24: TextView = itemViewBinding.dateEnd24hr
            private set
        var startTime12: TextView = itemViewBinding.dateStart12hr
            private set
        var endTime12: TextView = itemViewBinding.dateEnd12hr
            private set
        var bodyLayout24: LinearLayout = itemViewBinding.bodyLayout24hr
            private set
        var bodyLayout12: LinearLayout = itemViewBinding.bodyLayout12hr
            private set

        var title12: TextView = itemViewBinding.title12hr
            private set
        var location12: TextView = itemViewBinding.eventLocation12hr
            private set
        var title24: TextView = itemViewBinding.title24hr
            private set
        var location24: TextView = itemViewBinding.eventLocation24hr
            private set
        var divider: View = itemViewBinding.dividerLine
            private set
        var curriculum12: TextView = itemViewBinding.curriculum12Title
            private set
        var curriculum24: TextView = itemViewBinding.curriculum24Title
            private set
    }

    /**
     * Assigns context during construction, which is why the declaration above can go without an
     * initializer; binds and taps depend on it.
     */
    init {
        context = mContext
    }
}
