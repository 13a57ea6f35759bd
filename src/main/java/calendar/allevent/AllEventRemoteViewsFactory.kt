/*
 * Supplies the rows of an app-widget list that shows one day's agenda items. The constructor reads
 * the widget id and a click time from the launching intent. onCreate, and onDataSetChanged through
 * it, reload that day's items through LoadTodayTask, merge and sort them, and add fixed
 * placeholder and add rows. getViewAt picks a layout by item type and gives each row a fill-in
 * intent whose "ALL_EVENT_TYPE" extra names the row's action; AllEventWidgetHelper scales every
 * row's views.
 */
package calendar.allevent

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.agenda.AgendaItem
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import com.syteza.calendar.R
import com.syteza.calendar.launcher_cards.LoadTodayTask
import java.util.Calendar

class AllEventRemoteViewsFactory(private val context: Context?, intent: Intent?) : RemoteViewsService.RemoteViewsFactory {
    private var events: MutableList<AgendaItem>
    /**
     * Stays -1 if the intent lacks "ALL_CLICK_TIME"; loadEvents then uses -1 as milliseconds,
     * which is one millisecond before the epoch.
     */
    private var clickTime: Long = -1
    /**
     * Stays 0 if the intent lacks the extra; it is copied into every fill-in intent so the click
     * handler can tell which widget was tapped.
     */
    private var appWidgetId : Int = 0

    init {
        events = ArrayList()
        intent?.let {
            appWidgetId = it.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            clickTime = it.getLongExtra("ALL_CLICK_TIME", -1)
        }
    }

    /**
     * Load events by Date
     */
    private fun loadEvents(context: Context?): ArrayList<AgendaItem> {
        // LoadTodayTask fills both lists; they are merged below, so what goes into each list does
        // not affect the final order.
        val unSortItems = ArrayList<AgendaItem>()
        val eventsList = ArrayList<AgendaItem>()
        // With no context nothing is loaded, so onCreate ends up with only the placeholder and add
        // rows.
        if (context == null) return eventsList
        val clickTime = Calendar.getInstance().apply {
            timeInMillis = this@AllEventRemoteViewsFactory.clickTime
        }
        LoadTodayTask(clickTime, eventsList, unSortItems, true, true).load(context)
        eventsList.addAll(unSortItems)
        // Sorting uses AgendaItem's own comparison, so the mix of the two lists is put back into
        // one order.
        eventsList.sort()
        return eventsList
    }

    override fun onCreate() {
        Logger.debug(TAG, "onCreate: ")
        // Clearing the old list first keeps getCount and getViewAt from reading stale rows if they
        // run during a reload. Example: zero loaded items give [40, 42] and a count of 2; three
        // loaded items give four rows with 42 last.
        events.clear()
        events = loadEvents(context)
        if (events.isEmpty()) {
            // placeholder row shown when there are no events
            events.add(AgendaItem(40))
        }
        // trailing "add event" row
        events.add(AgendaItem(42))
    }

    override fun onDestroy() {
        Logger.debug(TAG, "onDestroy: ")
    }

    override fun getCount(): Int {
        Logger.debug(TAG, "getCount: ")
        return events.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        val remoteViews: RemoteViews
        var fillInIntent: Intent? = null
        // A position past the end returns the loading layout instead of throwing an index error.
        if (position >= events.size) {
            remoteViews = RemoteViews(context?.packageName, R.layout.all_event_widget_loading)
            return remoteViews
        }
        val item = events[position]
        when (item.type) {
            // plane, train, hotel
            36, 38, 41 -> {
                remoteViews = buildTransportItem(item)
            }

            40 -> {
                remoteViews = RemoteViews(context?.packageName, R.layout.all_event_widget_list_empty_item)
                fillInIntent = Intent()
                fillInIntent.putExtra("ALL_EVENT_TYPE", "ALL_EVENT_LIST")
                fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                remoteViews.setOnClickFillInIntent(R.id.all_event_list_ll_empty, fillInIntent)
                // The empty and add rows return early, so they never get the details intent or its
                // event extras.
                AllEventWidgetHelper.scaleEmptyViews(context, remoteViews)
                return remoteViews
            }

            42 -> {
                remoteViews = RemoteViews(context?.packageName, R.layout.all_event_widget_list_add_item)
                fillInIntent = Intent()
                fillInIntent.putExtra("ALL_EVENT_TYPE", "ADD_EVENT")
                // Passes the day the widget was opened for, so the add-event handler knows which
                // date to use.
                fillInIntent.putExtra("ALL_CLICK_TIME", clickTime)
                fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                remoteViews.setOnClickFillInIntent(R.id.allEventWidListTvAdd, fillInIntent)
                AllEventWidgetHelper.scaleListViews(context, remoteViews)
                return remoteViews
            }

            else -> {
                remoteViews = buildListItem(item)
            }
        }

        // The receiver reads these extra keys exactly as written, so any key rename here must also
        // be made where the click is handled.
        fillInIntent = Intent()
        fillInIntent.putExtra("ALL_EVENT_TYPE", "ALL_EVENT_DETAILS")
        fillInIntent.putExtra("EVENT_TYPE", item.type)
        fillInIntent.putExtra("ALL_EVENT_ALL_DAY", item.allDay)
        fillInIntent.putExtra("ALL_EVENT_BEGIN", item.startTime)
        fillInIntent.putExtra("ALL_EVENT_END", item.endTime)
        fillInIntent.putExtra("ALL_EVENT_TITlE", item.title)
        fillInIntent.putExtra("ALL_EVENT_DAY", item.julianDay)
        fillInIntent.putExtra("id", item.id)
        fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The same click id is used for both the transport layout and the list layout, so both
        // layouts must contain it.
        remoteViews.setOnClickFillInIntent(R.id.eventWidListLlItem, fillInIntent)
        return remoteViews
    }

    private fun buildTransportItem(item: AgendaItem): RemoteViews {
        val transportViews: RemoteViews = RemoteViews(context?.packageName, R.layout.all_event_widget_train_item)
        // Used as the departure time when a plane or train item has no ticket or no start date.
        val currentTimeMillis = System.currentTimeMillis()
        val icon: Int
        var placeLeft = ""
        var timeLeft = ""
        var placeRight = ""
        var timeRight = ""

        // Only types 36, 38 and 41 reach here, so the else branch is the hotel case.
        when (item.type) {
            36 -> {
                icon = R.drawable.analytical_plane_icon
                item.planeTicket?.let {
                    placeLeft = it.fromLocation.orEmpty()
                    placeRight = it.arrivalPlace.orEmpty()
                    timeRight = it.arrivalTime.orEmpty()
                }
                // With no plane ticket, the row shows the current time and leaves both places and
                // the arrival time empty.
                timeLeft = DateUtils.formatDateTime(context, item.planeTicket?.startDate ?: currentTimeMillis, DateUtils.FORMAT_SHOW_TIME)
                transportViews.setViewVisibility(R.id.eventWidCenter, View.VISIBLE)
                transportViews.setViewVisibility(R.id.eventWidRight, View.VISIBLE)
            }

            38 -> {
                icon = R.drawable.analytical_train_icon
                item.trainTicket?.let {
                    placeLeft = it.trainStartPlace.orEmpty()
                    placeRight = it.trainEndPlace.orEmpty()
                }
                // Train rows never set an arrival time, so that field stays empty.
                timeLeft = DateUtils.formatDateTime(context, item.trainTicket?.startDate ?: currentTimeMillis, DateUtils.FORMAT_SHOW_TIME)
                transportViews.setViewVisibility(R.id.eventWidCenter, View.VISIBLE)
                transportViews.setViewVisibility(R.id.eventWidRight, View.VISIBLE)
            }

            else -> {
                icon = R.drawable.analytical_hotel_icon
                item.hotel?.let {
                    placeLeft = it.name.orEmpty()
                    // Shows the check-in date when it is present and the address when it is empty;
                    // the hidden center and right views leave only the left column.
                    timeLeft = it.checkInDate.ifEmpty { it.address }
                }
                transportViews.setViewVisibility(R.id.eventWidCenter, View.GONE)
                transportViews.setViewVisibility(R.id.eventWidRight, View.GONE)
            }
        }

        transportViews.setImageViewResource(R.id.eventWidIvIcon, icon)
        transportViews.setTextViewText(R.id.eventWidTvTitle, item.title?.trim())
        transportViews.setTextViewText(R.id.eventWidTvDepart, placeLeft)
        transportViews.setTextViewText(R.id.eventWidTvDepartTime, timeLeft)
        transportViews.setTextViewText(R.id.eventWidTvArrival, placeRight)
        transportViews.setTextViewText(R.id.eventWidTvArrivalTime, timeRight)
        AllEventWidgetHelper.scaleItemViews(context, transportViews)
        return transportViews
    }

    private fun buildListItem(item: AgendaItem): RemoteViews {
        val views = RemoteViews(context?.packageName, R.layout.all_event_widget_list_item)
        // Both times are filled first and then hidden or replaced below for all-day and
        // single-time types.
        views.setTextViewText(R.id.eventWidListTvStartTime, DateUtils.formatDateTime(context, item.startTime, DateUtils.FORMAT_SHOW_TIME))
        views.setTextViewText(R.id.eventWidListTvEndTime, DateUtils.formatDateTime(context, item.endTime, DateUtils.FORMAT_SHOW_TIME))
        views.setTextViewText(R.id.eventWidListTvTitle, item.title)
        views.setTextViewText(R.id.eventWidListTvApp, item.extra)

        when (item.type) {
            // shown as all-day entries
            1, 32, 12, 13 -> {
                views.setViewVisibility(R.id.eventWidListTvEndTime, View.GONE)
                views.setTextViewText(R.id.eventWidListTvStartTime, context?.getString(R.string.allday))
                if (item.type == 13) {
                    views.setTextViewText(R.id.eventWidListTvTitle, item.title + (item.location ?: ""))
                }
                views.setViewVisibility(R.id.eventWidListTvApp, View.GONE)
            }

            50 -> {
                views.setViewVisibility(R.id.eventWidListTvEndTime, View.VISIBLE)
                views.setViewVisibility(
                    R.id.eventWidListTvApp,
                    if (SystemPropertiesUtil.isLearningModeEnabled(context)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                )
            }

            5 -> {
                views.setViewVisibility(R.id.eventWidListTvEndTime, View.GONE)
                views.setViewVisibility(R.id.eventWidListTvApp, View.GONE)
            }

            6 -> {
                views.setViewVisibility(R.id.eventWidListTvEndTime, View.VISIBLE)
                // The code replaces the app label only when it is present; otherwise the label is
                // hidden. Types with no branch here keep the layout's default visibility.
                if (!item.code.isNullOrEmpty()) {
                    views.setViewVisibility(R.id.eventWidListTvApp, View.VISIBLE)
                    views.setTextViewText(R.id.eventWidListTvApp, item.code)
                } else {
                    views.setViewVisibility(R.id.eventWidListTvApp, View.GONE)
                }
            }
        }

        AllEventWidgetHelper.scaleTimeViews(context, views)
        return views
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, which matches hasStableIds returning false, since rows move
        // whenever the list is reloaded.
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        // list, transport, empty and add rows, and the loading row past the end
        return 5
    }

    override fun getLoadingView(): RemoteViews {
        Logger.debug(TAG, "getLoadingView: ")
        return RemoteViews(context?.packageName, R.layout.all_event_widget_loading)
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun onDataSetChanged() {
        Logger.debug(TAG, "onDataSetChanged: ")
        // Rebuilds the list with the same clickTime and widget id captured at construction, so a
        // refresh never moves the widget to another day.
        onCreate()
    }

    companion object {
        private const val TAG = "AllEventWidgetService"
    }
}
