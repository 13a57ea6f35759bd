/*
 * Builds pieces of the all-event home-screen widget: a launch PendingIntent for the list screen, a
 * localized count of today's events, density-corrected sizes for the widget's RemoteViews, routing
 * of list-item clicks to detail screens, and change broadcasts to widget providers. The four scale
 * methods share one pattern. Each compares the display's current density with
 * WidgetUtils.getDensity() and returns untouched when they match. Otherwise it rewrites sizes on
 * the RemoteViews it is given, and those changes show only once the caller pushes the views to the
 * widget.
 */
package calendar.allevent

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.RemoteViews
import app.util.DeviceVersion
import app.agenda.AgendaItem
import app.util2.Logger
import analytics.ue.reportZcd113
import com.syteza.calendar.EventManager
import com.syteza.calendar.R
import com.syteza.calendar.agenda.NewBuildList
import com.syteza.calendar.analytical.AnalyticalEventInfoActivity
import com.syteza.calendar.birthday.BirthdayDetailActivity
import com.syteza.calendar.curriculum.CurriculumInfoActivity
import com.syteza.calendar.launcher_cards.LoadTodayTask
import com.syteza.calendar.reminder.CountDownInfoActivity
import com.syteza.calendar.reminder.GrabVoteInfoActivity
import com.syteza.calendar.reminder.RememberInfoActivity
import com.syteza.calendar.reminder.ReminderInfoActivity
import com.syteza.calendar.widget.CurriculumWidget
import calendar.widget.WidgetUtils
import com.syteza.calendar.widget.allevent.AllEventWidget
import java.util.ArrayList
import java.util.Calendar

/**
 * Holds no fields, so each method depends only on the Context and arguments passed to that call.
 */
object AllEventWidgetHelper {
    /**
     * Opens NewBuildList in a new task; FLAG_ACTIVITY_NEW_TASK is needed because a widget fires
     * this intent from outside any activity.
     */
    fun getLaunchIntent(context: Context): PendingIntent {
        var intent = Intent(Intent.ACTION_VIEW)
        intent.setClass(context, NewBuildList::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The request code is the current time truncated to Int, so calls made in different
        // milliseconds get separate PendingIntents rather than FLAG_UPDATE_CURRENT overwriting one
        // shared entry; FLAG_IMMUTABLE stops the sender from filling in or altering the intent.
        val id = System.currentTimeMillis()
        return PendingIntent.getActivity(
            context,
            id.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        );
    }

    @SuppressLint("StringFormatMatches")
    fun getTodayEventSummary(context: Context?): String {
        val events =
            ArrayList<AgendaItem>()
        val pastEvents =
            ArrayList<AgendaItem>()

        // With no context the fixed English text is returned, because resources cannot be read;
        // the two lists above are then never filled.
        if (context == null) {
            return "No events today"
        }

        val todayTime = Calendar.getInstance()

        // LoadTodayTask fills events and pastEvents for the day of todayTime, and total adds both
        // lists. For example, 4 upcoming plus 2 past gives 6, which is formatted into
        // all_event_widget_has_data; only a total of 0 selects the no-data string.
        LoadTodayTask(todayTime, events, pastEvents, true, true).load(context)
        val total = events.size + pastEvents.size
        Logger.i("Today events:" + total)
        var summary = ""
        if(total == 0) {
            summary = context.getString(R.string.all_event_widget_no_data)
        } else {
            summary = context.getString(R.string.all_event_widget_has_data,total)
        }
        return summary
    }

    /**
     * Rescales the add button of the list layout. Every size is getDimension(dimen) / nowDensity *
     * defaultDensity, so a dimension resolves as if the screen had the default density. For
     * example, 16dp at density 3.0 is 48px, divided by 3.0 gives 16, and multiplied by a default
     * of 2.75 gives 44px.
     */
    fun scaleListViews(context: Context?, views: RemoteViews) {
        if (context == null) {
            Logger.i("context is null")
            return
        }
        val defaultDensity = WidgetUtils.getDensity()
        val resources = context.resources

        val nowDensity = resources.displayMetrics.density
        Logger.d("nowDensity:" + nowDensity + "  defaultDensity:" + defaultDensity)
        // Exact float equality; any difference, however small, triggers a rescale.
        if (defaultDensity == nowDensity) {
            Logger.d("defaultDensity == nowDensity,Do nothing")
            return
        }
        // RemoteViews.setViewLayoutHeight exists only from Android 12 (API 31). Older versions
        // keep the height from the layout XML and receive only the text-size change below.
        if (DeviceVersion.isAndroid12OrLater()) {
            views.setViewLayoutHeight(
                R.id.allEventWidListTvAdd,
                resources.getDimension(R.dimen.curriculum_widget_add_height) / nowDensity * defaultDensity,
                TypedValue.COMPLEX_UNIT_PX
            )
        }
        // The unit is COMPLEX_UNIT_PX because the value is already converted to pixels; passing it
        // as sp would scale it a second time.
        views.setTextViewTextSize(
            R.id.allEventWidListTvAdd,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_list_empty_text) / nowDensity * defaultDensity
        )
    }

    /**
     * Rescales one event row of the list. The icon and arrow box change size only on Android 12 or
     * later, while the six text views change on every version.
     */
    fun scaleItemViews(context: Context?, views: RemoteViews) {
        if (context == null) {
            Logger.i("context is null")
            return
        }
        val defaultDensity = WidgetUtils.getDensity()
        val resources = context.resources

        val nowDensity = resources.displayMetrics.density
        Logger.d("nowDensity:" + nowDensity + "  defaultDensity:" + defaultDensity)
        if (defaultDensity == nowDensity) {
            Logger.d("defaultDensity == nowDensity,Do nothing")
            return
        }
        if (DeviceVersion.isAndroid12OrLater()) {
            // A single value sets both width and height, so the icon stays square.
            val itemIconSize =
                resources.getDimension(R.dimen.all_event_widget_item_icon) / nowDensity * defaultDensity
            views.setViewLayoutWidth(
                R.id.eventWidIvIcon,
                itemIconSize,
                TypedValue.COMPLEX_UNIT_PX
            )
            views.setViewLayoutHeight(
                R.id.eventWidIvIcon,
                itemIconSize,
                TypedValue.COMPLEX_UNIT_PX
            )
            views.setViewLayoutWidth(
                R.id.eventWidCenter,
                resources.getDimension(R.dimen.all_event_widget_item_arrow_width) / nowDensity * defaultDensity,
                TypedValue.COMPLEX_UNIT_PX
            )
            views.setViewLayoutHeight(
                R.id.eventWidCenter,
                resources.getDimension(R.dimen.all_event_widget_item_arrow_height) / nowDensity * defaultDensity,
                TypedValue.COMPLEX_UNIT_PX
            )
        }
        // Title, date and the two time fields use the sub-title dimension, while eventWidTvDepart
        // and eventWidTvArrival use the larger item-title dimension.
        views.setTextViewTextSize(
            R.id.eventWidTvTitle,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_sub_title) / nowDensity
                    *defaultDensity
        )
        views.setTextViewTextSize(
            R.id.eventWidTvDate,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_sub_title) / nowDensity
                    *defaultDensity
        )
        views.setTextViewTextSize(
            R.id.eventWidTvDepart,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_title) / nowDensity
                    *defaultDensity
        )
        views.setTextViewTextSize(
            R.id.eventWidTvDepartTime,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_sub_title) / nowDensity
                    *defaultDensity
        )
        views.setTextViewTextSize(
            R.id.eventWidTvArrival,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_title) / nowDensity
                    *defaultDensity
        )
        views.setTextViewTextSize(
            R.id.eventWidTvArrivalTime,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_sub_title) / nowDensity
                    *defaultDensity
        )
    }

    /**
     * Rescales the image and message shown when the list has no entries, using the same density
     * ratio as the other scale methods.
     */
    fun scaleEmptyViews(context: Context?, views: RemoteViews) {
        if (context == null) {
            Logger.i("context is null")
            return
        }
        val defaultDensity = WidgetUtils.getDensity()
        val resources = context.resources

        val nowDensity = resources.displayMetrics.density
        Logger.d("nowDensity:" + nowDensity + "  defaultDensity:" + defaultDensity)
        if (defaultDensity == nowDensity) {
            Logger.d("defaultDensity == nowDensity,Do nothing")
            return
        }
        if (DeviceVersion.isAndroid12OrLater()) {

            // Width and height come from separate dimensions, so the empty-state image keeps the
            // aspect ratio set by those resources.
            views.setViewLayoutWidth(
                R.id.all_event_item_empty_iv,
                resources.getDimension(R.dimen.curriculum_widget_list_empty_width) / nowDensity
                        *defaultDensity,
                TypedValue.COMPLEX_UNIT_PX
            )
            views.setViewLayoutHeight(
                R.id.all_event_item_empty_iv,
                resources.getDimension(R.dimen.curriculum_widget_list_empty_height) / nowDensity
                        *defaultDensity,
                TypedValue.COMPLEX_UNIT_PX
            )
        }
        views.setTextViewTextSize(
            R.id.all_event_item_empty_tv,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_list_empty_text) / nowDensity
                    *defaultDensity
        )
    }

    /**
     * Rescales the time, title and app-name text of a time row. This method has no Android 12
     * check because it changes text sizes only.
     */
    fun scaleTimeViews(context: Context?, views: RemoteViews) {
        if (context == null) {
            Logger.i("context is null")
            return
        }
        val defaultDensity = WidgetUtils.getDensity()
        val resources = context.resources

        val nowDensity = resources.displayMetrics.density
        Logger.d("nowDensity:" + nowDensity + "  defaultDensity:" + defaultDensity)
        if (defaultDensity == nowDensity) {
            Logger.d("defaultDensity == nowDensity,Do nothing")
            return
        }
        views.setTextViewTextSize(
            R.id.eventWidListTvStartTime,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_time) / nowDensity
                    * defaultDensity
        )

        views.setTextViewTextSize(
            R.id.eventWidListTvEndTime,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_time) / nowDensity
                    * defaultDensity
        )

        views.setTextViewTextSize(
            R.id.eventWidListTvTitle,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_title) / nowDensity
                    * defaultDensity
        )

        views.setTextViewTextSize(
            R.id.eventWidListTvApp,
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.curriculum_widget_item_sub_title) / nowDensity
                    * defaultDensity
        )
    }

    /**
     * Reads the click extras written for the clicked row. id defaults to -1 and EVENT_TYPE to -1;
     * a missing type matches no branch below.
     */
    fun handleItemClick(intent: Intent, context: Context, action: String?) {
        val id = intent.getLongExtra("id", -1)
        val itemClickType = intent.getIntExtra("EVENT_TYPE", -1)
        // When the extra is absent, the widget id reported to reportZcd113 is 0.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,0)
        Logger.i("itemClickType:"+itemClickType)
        // A type with no branch opens nothing and reports nothing. Each branch that opens an
        // activity sets NEW_TASK, which is required when starting from a non-activity context,
        // together with CLEAR_TASK, which replaces any task the target already has.
        when (itemClickType) {
            //生日
            1 -> {
                val eventInfoIntent = Intent(
                    context,
                    BirthdayDetailActivity::class.java
                )
                eventInfoIntent.putExtra("id", id)
                eventInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(eventInfoIntent)
                reportZcd113(5, 5, appWidgetId.toString(),action)
            }
            //活动投票
            18 -> {

                // This branch, unlike the others, passes a Bundle rather than the long id. The
                // title goes under "title", and the ALL_EVENT_DAY value is turned into a string
                // under "id_", so a missing extra arrives as "-1".
                val title = intent.getStringExtra("ALL_EVENT_TITlE")
                val allDay = intent.getIntExtra("ALL_EVENT_DAY", -1)
                val intentGrab = Intent()
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putString("id_", allDay.toString())
                intentGrab.putExtras(bundle)
                intentGrab.setClass(context, GrabVoteInfoActivity::class.java)
                intentGrab.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context?.startActivity(intentGrab)
                reportZcd113(5, 1, appWidgetId.toString(),action)
            }
            //纪念
            12 -> {
                val eventInfoIntent =
                    Intent(context, RememberInfoActivity::class.java)
                eventInfoIntent.putExtra("id", id)
                eventInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(eventInfoIntent)
                reportZcd113(5, 6, appWidgetId.toString(),action)
            }
            //提醒
            5 -> {
                val eventInfoIntent =
                    Intent(context, ReminderInfoActivity::class.java)
                eventInfoIntent.putExtra("id", id)
                eventInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(eventInfoIntent)
                reportZcd113(5, 1, appWidgetId.toString(),action)
            }
            //倒数日
            13 -> {
                val eventInfoIntent =
                    Intent(context, CountDownInfoActivity::class.java)

                eventInfoIntent.putExtra("id", id)
                eventInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(eventInfoIntent)
                reportZcd113(5, 4, appWidgetId.toString(),action)
            }
            //航班课程
            50 -> {
                val eventInfoIntent =
                    Intent(context, CurriculumInfoActivity::class.java)

                eventInfoIntent.putExtra("id", id)
                eventInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(eventInfoIntent)
                reportZcd113(5, 3, appWidgetId.toString(),action)
            }

            //解析的事件
            36, 37, 38, 39, 41 -> {
                val eventInfoIntent = Intent(
                    context,
                    AnalyticalEventInfoActivity::class.java
                )
                eventInfoIntent.putExtra("id", id)
                eventInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(eventInfoIntent)
                reportZcd113(5, 7,appWidgetId.toString(),action)
            }
            // Types 6 and 32 open no activity directly. They hand the event to
            // EventManager.sendEvent with its begin and end times and an all-day flag, which is
            // true only when ALL_EVENT_ALL_DAY equals 1.
            6, 32 ->{
                val allDay = intent.getIntExtra("ALL_EVENT_ALL_DAY", -1) == 1
                val startTimeMillis = intent.getLongExtra(
                    "ALL_EVENT_BEGIN",
                    -1L
                )
                val endTimeMillis = intent.getLongExtra(
                    "ALL_EVENT_END",
                    -1L
                )

                // When ALL_EVENT_BEGIN is missing (-1) or not positive, startTime falls back to
                // now, while the raw startTimeMillis is still passed unchanged as the earlier
                // argument.
                var startTime = if (startTimeMillis <= 0) System.currentTimeMillis() else startTimeMillis

                EventManager.getInstance(context).sendEvent(
                    2L, id, startTimeMillis, endTimeMillis, 0, 0,
                    EventManager.EventInfo.buildViewExtra(0, allDay),
                    startTime
                )
                reportZcd113(5, 2, appWidgetId.toString(),action)
            }

        }
    }

    /**
     * Tells each widget provider that has at least one placed widget that event data changed;
     * providers with no widgets are skipped, so nothing is broadcast for them.
     */
    fun sendChangedBroadcasts(context: Context?){
        if(context == null) {
            Logger.i("sendALlEventChangedBroadcast\uFF1Acontext is null")
            return
        }
        //allevent
        if (WidgetUtils.hasWidgets(context, AllEventWidget::class.java)) {
            // Setting the component makes this an explicit broadcast, delivered only to the
            // AllEventWidget receiver even though the action string is shared.
            val intent = Intent("com.syteza.calendar.widget.allevent.ALL_EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, AllEventWidget::class.java)
            }
            context.sendBroadcast(intent)
            Logger.i("sendALlEventChangedBroadcast a\uFF1A\u7ed9\u5168\u90e8\u65e5\u7a0b\u5c0f\u90e8\u4ef6\u53d1\u901a\u77e5");
        }

        //curriculum
        if (WidgetUtils.hasWidgets(context, CurriculumWidget::class.java)) {
            // CurriculumWidget receives the same action string, so its receiver must recognise
            // that all-event action to refresh.
            val intent = Intent("com.syteza.calendar.widget.allevent.ALL_EVENT_CHANGED_ACTION").apply {
                component = ComponentName(context, CurriculumWidget::class.java)
            }
            context.sendBroadcast(intent)
            Logger.i("sendALlEventChangedBroadcast b\uFF1A\u7ed9\u5168\u90e8\u65e5\u7a0b\u5c0f\u90e8\u4ef6\u53d1\u901a\u77e5")
        }
    }
}
