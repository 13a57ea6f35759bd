/*
 * Binds one list of AgendaItem rows to a RecyclerView: date heads, year load rows, a TYPE_NULL
 * placeholder and event-like rows of many kinds. getItemViewType turns each item's type code into
 * a view type, createViewHolder inflates the matching binding and holder, and onBindViewHolder
 * casts the holder back and fills it by item type, so those three mappings must agree. Taps on
 * event rows go through bindClickListener, which reports reportZcd111 and then runs the row's own
 * action, usually opening a screen and reporting reportZcd113. The items getter returns the
 * backing list itself, so rows a host inserts there are the rows the adapter shows.
 */
package app.agenda2

import analytics.ue.reportZcd111
import analytics.ue.reportZcd113
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.calendar.binding.AllListItemBinding
import app.calendar.binding.AllistBottomBinding
import app.calendar.binding.DateHeadBinding
import app.calendar.binding.HotelItemBinding
import app.calendar.binding.ListTopBinding
import app.calendar.binding.PlaneItemBinding
import app.calendar.binding.TodayNullBinding
import app.calendar.binding.TrainItemBinding
import app.calendar.data.LunarUtil
import app.util.DeviceVersion
import app.util2.Logger
import calendar.date.CalendarUtils
import com.syteza.calendar.EventManager
import com.syteza.calendar.LauncherHelper
import com.syteza.calendar.R
import com.syteza.calendar.birthday.BirthdayDetailActivity
import java.util.Calendar
import kotlin.math.abs
import model.AgendaItem
import recycler.BaseRecyclerAdapter

/**
 * agendalists is the live backing list: getItemCount, getSize, getItemViewType and every bind read
 * it by position.
 */
class AgendaAdapter(
    private val mContext: Context,
    private val clickListener: ClickListener?,
    private var agendalists: ArrayList<AgendaItem>
) : BaseRecyclerAdapter<RecyclerView.ViewHolder>() {

    /** A list without load rows to listen to (the search results). */
    constructor(context: Context, agendalists: ArrayList<AgendaItem>) : this(context, null, agendalists)

    /** Told of the rows that load another year when tapped, with their position. */
    interface ClickListener {
        fun setClickListener(position: Int, view: View?)
    }

    /** Set when the list picks a countdown (the countdown widget's configuration). */
    interface CountdownPickListener {
        fun onCountdownPicked(countdownId: Long)
    }

    /**
     * Read when a countdown row is tapped, not when it is bound, so setting or clearing it also
     * changes the behaviour of rows that are already on screen.
     */
    private var countdownPickListener: CountdownPickListener? = null

    /** The rows shown; the fragments insert the years they load here. */
    val items: ArrayList<AgendaItem>
        get() = agendalists

    fun setCountdownPickListener(listener: CountdownPickListener?) {
        countdownPickListener = listener
    }

    /**
     * Used only for the lunar month-day text in date heads and festival rows.
     */
    private val calendarHelper = LunarUtil.obtain(mContext)
    /**
     * Julian day taken once, when the adapter is built; plane, train and hotel rows count days
     * from this fixed value rather than re-reading the clock at bind time.
     */
    private val todayJulian = CalendarUtils.getJulianDay(Calendar.getInstance())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(viewType, parent)
    }

    override fun getItemCount(): Int = agendalists.size

    /**
     * Every bind resets all the views its row type uses, because EventItemHolder is shared by most
     * item types and recycled between them; a branch that skipped, say, time2.visibility would
     * keep whatever the previous row left there.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, flag: Boolean) {
        val item = agendalists[position]
        Logger.debug("typeNULL","onBindViewHolder: ${item.type}")
        // isToday is only used by date heads, birthday rows and the three travel row types.
        val isToday = isSameDay(mContext, item)

        when {
            item.type == AgendaAdapterConstants.TYPE_DATE_HEAD -> {
                val headHolder = holder as HeadHolder
                // Today's head switches to a different background and text colour pair, and other
                // days set the other pair back, so a recycled head never keeps the highlight.
                if (isToday) {
                    headHolder.headLayout.setBackgroundColor(0xff62b1ff.toInt())
                    headHolder.dateLeft.setTextColor(0xffffffff.toInt())
                    headHolder.dateRight.setTextColor(0xffffffff.toInt())
                } else {
                    headHolder.headLayout.setBackgroundColor(0xfffafafa.toInt())
                    headHolder.dateLeft.setTextColor(0xff62b1ff.toInt())
                    headHolder.dateRight.setTextColor(0xff62b1ff.toInt())
                }

                val calendar = Calendar.getInstance()
                calendar.timeInMillis = item.startMillis
                // A year head shows only the year plus year_suffix on the left and clears the
                // right; any other date head puts the yearless date, a separator and the weekday
                // on the left and the year on the right.
                if (item.subType != AgendaAdapterConstants.SUBTYPE_YEAR_HEAD) {
                    val lunarStr = calendarHelper.getMonthDayText(calendar)
                    headHolder.dateLeft.text = buildString {
                        append(DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR))
                        // In a Chinese locale the lunar month-day goes in full-width parentheses
                        // and the weekday is abbreviated; elsewhere a plain space separates date
                        // and weekday.
                        append(if (DeviceVersion.isChineseLocale()) "（$lunarStr）" else " ")
                        append(DateUtils.formatDateTime(mContext, item.startMillis, if (DeviceVersion.isChineseLocale()) DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY else DateUtils.FORMAT_SHOW_WEEKDAY))
                    }
                    headHolder.dateRight.text = calendar.get(Calendar.YEAR).toString() + mContext.getString(R.string.year_suffix)
                } else {
                    headHolder.dateLeft.text = calendar.get(Calendar.YEAR).toString() + mContext.getString(R.string.year_suffix)
                    headHolder.dateRight.text = ""
                }
            }

            // The TYPE_NULL row shows its inflated layout as it is; nothing from the item is
            // bound.
            item.type == AgendaAdapterConstants.TYPE_NULL -> {
                val nullHolder = holder as TodayNullHolder
            }

            else -> {
                // These locals are captured by the click lambdas below, so a tap acts on the
                // values from the latest bind of this holder.
                val id = item.id
                val start = item.startMillis
                val end = item.endMillis
                // Only the exact string "1" counts as all day; any other value, null included,
                // gives false.
                val allDay = item.allDayFlag == "1"
                val repeatRule = item.repeatRule

                when (item.type) {
                    // The year rows load the year before (at the top, position 0) or after (the
                    // end row) when tapped.
                    AgendaAdapterConstants.TYPE_YEAR_HEAD -> {
                        // setClickListener is called on every bind, not on tap, handing the host
                        // the current position and view to wire up; with the two-argument
                        // constructor clickListener is null and these rows get no handler.
                        clickListener?.setClickListener(position, (holder as TopLayoutViewHolder).topLayout)
                    }

                    AgendaAdapterConstants.TYPE_WEEKEND_HEAD -> {
                        // The end row is handed over the same way, with BottomHolder's
                        // bottomLayout.
                        clickListener?.setClickListener(position, (holder as BottomHolder).bottomLayout)
                    }

                    AgendaAdapterConstants.TYPE_FESTIVAL -> {
                        val eventHolder = holder as EventItemHolder
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = item.startMillis
                        val lunarStr = calendarHelper.getMonthDayText(calendar)
                        // time1 is built as the year, year_suffix and a space, then the yearless
                        // date, then the lunar text between list_left_cn and list_right_cn in a
                        // Chinese locale or a space elsewhere, then the weekday.
                        val yearStr = "${calendar.get(Calendar.YEAR)}${mContext.getString(R.string.year_suffix)} "

                        eventHolder.title.text = item.title
                        eventHolder.time1.text = buildString {
                            append(yearStr)
                            append(DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR))
                            append(if (DeviceVersion.isChineseLocale()) {
                                "${mContext.getString(R.string.list_left_cn)}$lunarStr${mContext.getString(R.string.list_right_cn)}"
                            } else " ")
                            append(DateUtils.formatDateTime(mContext, item.startMillis, if (DeviceVersion.isChineseLocale()) DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_SHOW_WEEKDAY else DateUtils.FORMAT_SHOW_WEEKDAY))
                        }
                        eventHolder.time2.visibility = View.GONE
                        eventHolder.subTitle.visibility = View.GONE
                        // The id is narrowed with toInt() before it is passed to openFestival.
                        bindClickListener(eventHolder.clickLayout) {
                            LauncherHelper.openFestival(mContext, id.toInt())
                            reportZcd113(3, 10)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    AgendaAdapterConstants.TYPE_EVENT -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.clickLayout
                        eventHolder.title.text = item.title
                        // All-day events show the allday string and hide time2; timed events show
                        // start and end with date, year and time, and time2 is made visible again
                        // because a recycled holder may have hidden it.
                        if (item.allDayFlag == "1") {
                            eventHolder.time1.text = mContext.resources.getString(R.string.allday)
                            eventHolder.time2.visibility = View.GONE
                        } else {
                            eventHolder.time2.visibility = View.VISIBLE
                            eventHolder.time1.text = DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
                            eventHolder.time2.text = DateUtils.formatDateTime(mContext, item.endMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        }
                        eventHolder.subTitle.visibility = View.GONE
                        // The tap hands id, start, end and the all-day flag to EventManager, with
                        // start passed again as the last argument.
                        bindClickListener(eventHolder.clickLayout) {
                            EventManager.getInstance(mContext)
                                .sendEvent(2, id, start, end, 0, 0, EventManager.EventInfo.buildViewExtra(0, allDay), start)
                            reportZcd113(3, 2)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    AgendaAdapterConstants.TYPE_REMINDER -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        eventHolder.time1.text = DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        eventHolder.time2.visibility = View.GONE
                        eventHolder.subTitle.visibility = View.GONE
                        bindClickListener(eventHolder.clickLayout) {
                            LauncherHelper.openReminder(mContext, id)
                            reportZcd113(3, 1)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    AgendaAdapterConstants.TYPE_REMEMBER -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        eventHolder.time2.visibility = View.GONE
                        eventHolder.time1.text = DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        eventHolder.subTitle.visibility = View.GONE
                        bindClickListener(eventHolder.clickLayout) {
                            LauncherHelper.openRemember(mContext, id)
                            reportZcd113(3, 6)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    // Countdown and TYPE_DDL_EVENT rows bind identically, with start date, year
                    // and time in time1.
                    AgendaAdapterConstants.TYPE_COULD_DOWN, AgendaAdapterConstants.TYPE_DDL_EVENT -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        eventHolder.time2.visibility = View.GONE
                        eventHolder.time1.text = DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        eventHolder.subTitle.visibility = View.GONE
                        bindClickListener(eventHolder.clickLayout) {
                            // With a pick listener set, the tap only reports the id to it: the
                            // countdown screen is not opened and reportZcd113 is not sent.
                            val pickListener = countdownPickListener
                            if (pickListener != null) {
                                pickListener.onCountdownPicked(id)
                            } else {
                                LauncherHelper.openCountDown(mContext, id)
                                reportZcd113(3, 4)
                            }
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    AgendaAdapterConstants.TYPE_BIRTHDAY -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        eventHolder.time2.visibility = View.GONE
                        eventHolder.subTitle.visibility = View.GONE

                        // A birthYear of -1 shows the allday string; any other value shows an age,
                        // the current year minus birthYear, so a birthYear of 1990 read in 2020
                        // formats 30 into agenda_birthday.
                        when (item.birthYear) {
                            -1 -> eventHolder.time1.text = mContext.resources.getString(R.string.allday)
                            else -> {
                                if (item.birthYear != -1) {
                                    val calendar = Calendar.getInstance()
                                    // The year comes from Calendar.getInstance(), not from the
                                    // row's startMillis, so the age is the one reached in the
                                    // current year.
                                    eventHolder.time1.text = String.format(
                                        mContext.resources.getString(R.string.agenda_birthday),
                                        calendar.get(Calendar.YEAR) - item.birthYear
                                    )
                                } else {
                                    eventHolder.time1.text = mContext.resources.getString(R.string.allday)
                                }
                            }
                        }

                        bindClickListener(eventHolder.clickLayout) {
                            // The detail screen gets the row id as a Long extra under the key
                            // "id".
                            val intent = Intent(mContext, BirthdayDetailActivity::class.java)
                            val bundle = Bundle().apply { putLong("id", id) }
                            intent.putExtras(bundle)
                            mContext.startActivity(intent)
                            reportZcd113(3, 5)
                        }
                        // Birthday rows are the only event rows whose todayImg can be visible, and
                        // only when the row falls on today.
                        eventHolder.todayImg.visibility = if (isToday) View.VISIBLE else View.GONE
                    }

                    AgendaAdapterConstants.TYPE_CREDIT_CARD -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        // Credit card rows show the allday string in subTitle and leave time1
                        // empty.
                        eventHolder.subTitle.text = mContext.resources.getString(R.string.allday)
                        eventHolder.subTitle.visibility = View.VISIBLE
                        eventHolder.time1.text = ""
                        eventHolder.time2.visibility = View.GONE
                        bindClickListener(eventHolder.clickLayout) {
                            LauncherHelper.openAnalyticalEvent(mContext, id)
                            reportZcd113(3, 7)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    AgendaAdapterConstants.TYPE_PLANE -> {
                        val trainHolder = holder as TrainItemHolder
                        trainHolder.title.text = item.title
                        bindClickListener(trainHolder.clickLayout) {
                            LauncherHelper.openAnalyticalEvent(mContext, id)
                            reportZcd113(3, 7)
                        }
                        // The label is str_today for today; otherwise it is the distance in days
                        // plus a past or future suffix.
                        if (isToday) {
                            trainHolder.today.text = mContext.getString(R.string.str_today)
                        } else {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = item.startMillis
                            val julianDay = CalendarUtils.getJulianDay(calendar)
                            // Example: a row three Julian days before todayJulian gives diff 3 and
                            // "3" followed by toolbar_agenda_suffix_txt_p, and three days after
                            // gives toolbar_agenda_suffix_txt_f; equal days fall to str_today even
                            // when isToday was false.
                            val diff = abs(julianDay - todayJulian)
                            when {
                                todayJulian > julianDay -> trainHolder.today.text = "$diff${mContext.getString(R.string.toolbar_agenda_suffix_txt_p)}"
                                todayJulian < julianDay -> trainHolder.today.text = "$diff${mContext.getString(R.string.toolbar_agenda_suffix_txt_f)}"
                                else -> trainHolder.today.text = mContext.getString(R.string.str_today)
                            }
                        }
                        trainHolder.depart.text = item.departure
                        trainHolder.departTime.text = item.departureTime
                        trainHolder.arrival.text = item.arrival
                        trainHolder.arrivalTime.text = item.arrivalTime
                    }

                    AgendaAdapterConstants.TYPE_TRAIN -> {
                        val travelHolder = holder as TravelViewHolder
                        travelHolder.title.text = item.title
                        bindClickListener(travelHolder.clickLayout) {
                            LauncherHelper.openAnalyticalEvent(mContext, id)
                            reportZcd113(3, 7)
                        }
                        if (isToday) {
                            travelHolder.today.text = mContext.getString(R.string.str_today)
                        } else {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = item.startMillis
                            // Same day count as the plane branch, measured from todayJulian.
                            val julianDay = CalendarUtils.getJulianDay(calendar)
                            val diff = abs(julianDay - todayJulian)
                            when {
                                todayJulian > julianDay -> travelHolder.today.text = "$diff${mContext.getString(R.string.toolbar_agenda_suffix_txt_p)}"
                                todayJulian < julianDay -> travelHolder.today.text = "$diff${mContext.getString(R.string.toolbar_agenda_suffix_txt_f)}"
                                else -> travelHolder.today.text = mContext.getString(R.string.str_today)
                            }
                        }
                        travelHolder.departure.text = item.departure
                        travelHolder.departureTime.text = item.departureTime
                        travelHolder.arrival.text = item.arrival
                        travelHolder.arrivalTime.text = item.arrivalTime
                    }

                    AgendaAdapterConstants.TYPE_HOTEL -> {
                        val departHolder = holder as DepartHolder
                        bindClickListener(departHolder.clickLayout) {
                            LauncherHelper.openAnalyticalEvent(mContext, id)
                            reportZcd113(3, 7)
                        }
                        if (isToday) {
                            departHolder.today.text = mContext.getString(R.string.str_today)
                        } else {
                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = item.startMillis
                            val julianDay = CalendarUtils.getJulianDay(calendar)
                            val diff = abs(julianDay - todayJulian)
                            when {
                                todayJulian > julianDay -> departHolder.today.text = "$diff${mContext.getString(R.string.toolbar_agenda_suffix_txt_p)}"
                                todayJulian < julianDay -> departHolder.today.text = "$diff${mContext.getString(R.string.toolbar_agenda_suffix_txt_f)}"
                                else -> departHolder.today.text = mContext.getString(R.string.str_today)
                            }
                        }
                        // Hotel rows put the item title into depart and departureTime into
                        // departTime; the arrival fields are not bound.
                        departHolder.depart.text = item.title
                        departHolder.departTime.text = item.departureTime
                    }

                    AgendaAdapterConstants.TYPE_HEALTH_CHECK -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        // Health check rows put their date and time in subTitle; time1 is cleared and
                        // time2 hidden.
                        eventHolder.subTitle.text = DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        eventHolder.subTitle.visibility = View.VISIBLE
                        eventHolder.time1.text = ""
                        eventHolder.time2.visibility = View.GONE
                        bindClickListener(eventHolder.clickLayout) {
                            LauncherHelper.openAnalyticalEvent(mContext, id)
                            reportZcd113(3, 7)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }

                    AgendaAdapterConstants.TYPE_COURSE -> {
                        val eventHolder = holder as EventItemHolder
                        eventHolder.title.text = item.title
                        eventHolder.time2.visibility = View.VISIBLE
                        // Course rows show start and end times without the year, and time2 is set
                        // visible for the end time.
                        eventHolder.time1.text = DateUtils.formatDateTime(mContext, item.startMillis, DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        eventHolder.time2.text = DateUtils.formatDateTime(mContext, item.endMillis, DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
                        eventHolder.subTitle.visibility = View.GONE
                        bindClickListener(eventHolder.clickLayout) {
                            LauncherHelper.openCurriculum(mContext, id)
                            reportZcd113(3, 3)
                        }
                        eventHolder.todayImg.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Both creation paths share createViewHolder; the flag is not used.
     */
    override fun onCreateViewHolderWithFlag(parent: ViewGroup?, viewType: Int, flag: Boolean): RecyclerView.ViewHolder {
        return createViewHolder(viewType, parent)
    }

    /**
     * Same count as getItemCount, both taken from the backing list.
     */
    override fun getSize(): Int = agendalists.size

    /**
     * Date heads, end rows, year heads and TYPE_NULL rows each get their own view type; every
     * other code not listed, festival and birthday included, falls to VIEW_TYPE_EVENT and so to
     * EventItemHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val type = agendalists[position].type
        return when {
            AgendaAdapterConstants.TYPE_DATE_HEAD == type -> AgendaAdapterConstants.VIEW_TYPE_DATE_HEAD
            // Weekend (end) and year head rows only get the click listener in onBindViewHolder.
            AgendaAdapterConstants.TYPE_WEEKEND_HEAD == type -> AgendaAdapterConstants.VIEW_TYPE_BOTTOM
            AgendaAdapterConstants.TYPE_YEAR_HEAD == type -> AgendaAdapterConstants.VIEW_TYPE_YEAR_HEAD
            AgendaAdapterConstants.TYPE_NULL == type -> AgendaAdapterConstants.VIEW_TYPE_NULL
            // Train, plane and hotel items use their own type as view type
            AgendaAdapterConstants.TYPE_PLANE == type ||
                    AgendaAdapterConstants.TYPE_TRAIN == type ||
                    AgendaAdapterConstants.TYPE_HOTEL == type -> type
            else -> AgendaAdapterConstants.VIEW_TYPE_EVENT
        }
    }

    /**
     * No empty-state holder is given to the base adapter.
     */
    override fun createEmptyViewHolder(view: View): RecyclerView.ViewHolder? = null

    /**
     * TYPE_ values are item.type codes and VIEW_TYPE_ values are RecyclerView view types;
     * SUBTYPE_YEAR_HEAD is compared with item.subType on date heads.
     */
    companion object AgendaAdapterConstants {
        const val VIEW_TYPE_DATE_HEAD = 1
        const val VIEW_TYPE_BOTTOM = 2
        const val VIEW_TYPE_YEAR_HEAD = 3
        const val VIEW_TYPE_EVENT = 4
        const val VIEW_TYPE_NULL = 5
        /**
         * These three must stay equal to TYPE_PLANE, TYPE_TRAIN and TYPE_HOTEL (7, 9, 11), since
         * getItemViewType returns those codes unchanged and createViewHolder matches on them.
         */
        const val VIEW_TYPE_PLANE = 7
        const val VIEW_TYPE_TRAIN = 9
        const val VIEW_TYPE_HOTEL = 11
        const val TYPE_DATE_HEAD = -10
        const val TYPE_WEEKEND_HEAD = -20
        const val TYPE_YEAR_HEAD = -30
        const val TYPE_NULL = 40
        const val SUBTYPE_YEAR_HEAD = -2
        const val TYPE_EVENT = 30
        const val TYPE_REMINDER = 1
        const val TYPE_COURSE = 12
        const val TYPE_REMEMBER = 4
        const val TYPE_COULD_DOWN = 5
        const val TYPE_DDL_EVENT = 6
        const val TYPE_BIRTHDAY = 20
        const val TYPE_PLANE = 7
        const val TYPE_TRAIN = 9
        const val TYPE_HOTEL = 11
        const val TYPE_HEALTH_CHECK = 10
        const val TYPE_CREDIT_CARD = 8
        const val TYPE_FESTIVAL = 100
    }

    /**
     * The holder class per view type must match the casts in onBindViewHolder: VIEW_TYPE_PLANE
     * gives TrainItemHolder, VIEW_TYPE_TRAIN gives TravelViewHolder, VIEW_TYPE_HOTEL gives
     * DepartHolder, and everything else gives EventItemHolder.
     */
    private fun createViewHolder(viewType: Int, parent: ViewGroup?): RecyclerView.ViewHolder {
        // Event and travel holders are created with addMargin true; head, end, year and TYPE_NULL
        // rows use their bindings as inflated.
        val inflater = LayoutInflater.from(parent?.context)
        return when (viewType) {
            AgendaAdapterConstants.VIEW_TYPE_DATE_HEAD -> HeadHolder(DateHeadBinding.inflate(inflater, parent, false))
            AgendaAdapterConstants.VIEW_TYPE_BOTTOM -> BottomHolder(AllistBottomBinding.inflate(inflater, parent, false))
            AgendaAdapterConstants.VIEW_TYPE_YEAR_HEAD -> TopLayoutViewHolder(ListTopBinding.inflate(inflater, parent, false))
            AgendaAdapterConstants.VIEW_TYPE_NULL -> TodayNullHolder(TodayNullBinding.inflate(inflater, parent, false))
            AgendaAdapterConstants.VIEW_TYPE_PLANE -> TrainItemHolder(PlaneItemBinding.inflate(inflater, parent, false), true)
            AgendaAdapterConstants.VIEW_TYPE_TRAIN -> TravelViewHolder(TrainItemBinding.inflate(inflater, parent, false), true)
            AgendaAdapterConstants.VIEW_TYPE_HOTEL -> DepartHolder(HotelItemBinding.inflate(inflater, parent, false), true)
            else -> EventItemHolder(AllListItemBinding.inflate(inflater, parent, false), true)
        }
    }

    /**
     * reportZcd111 is reported with each tap, before the row's own action.
     */
    private fun bindClickListener(layout: LinearLayout, onClick: () -> Unit) {
        // setOnClickListener replaces the listener from any earlier bind, so a recycled row never
        // runs the previous item's action.
        layout.setOnClickListener {
            reportZcd111()
            onClick()
        }
    }
}
