/*
 * Opens the calendar app's screens from any code that holds a Context, with one method per
 * destination. Every method taking a Context logs an error and returns when it is null. Most then
 * build an explicit Intent for the target activity and add the extras that screen reads, such as
 * the event id under "id" or begin and end times. The new-item methods compute a start time in the
 * app's chosen time zone with seconds cleared. The reminder path may open a web or app link
 * instead, and event deletion goes through AlarmScheduler. The object holds no state, so its
 * methods can be called in any order.
 */
package com.syteza.calendar

import android.app.Activity
import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.text.TextUtils

import app.agenda.AgendaItem
import app.util2.Logger
import account.sync.AccountSyncManager
import calendar.event.ui.AlarmScheduler
import com.syteza.calendar.agenda.NewBuildList
import com.syteza.calendar.almanac.AlmanacActivity
import com.syteza.calendar.analytical.AnalyticalEventInfoActivity
import com.syteza.calendar.birthday.BirthdayDetailActivity
import com.syteza.calendar.curriculum.CurriculumInfoActivity
import com.syteza.calendar.event.edit.EditEventActivity
import com.syteza.calendar.event.info.EventsInfoActivity
import com.syteza.calendar.festival.FestivalActivity
import com.syteza.calendar.month.YearActivity
import com.syteza.calendar.newbuild.NewBuildActivity
import com.syteza.calendar.reminder.CountDownInfoActivity
import com.syteza.calendar.reminder.GrabVoteInfoActivity
import com.syteza.calendar.reminder.RememberInfoActivity
import com.syteza.calendar.reminder.ReminderInfoActivity
import com.syteza.calendar.selectcalendars.SelectVisibleCalendarsActivity
import com.syteza.calendar.settings.GeneralSettingsActivity
import com.syteza.calendar.settings.LenovoSettingsActivity
import com.syteza.calendar.sms.EditCreditCardActivity
import com.syteza.calendar.utils.CalendarUtils

import java.util.Calendar
import java.util.TimeZone

object LauncherHelper {

    /**
     * A new AlarmScheduler is built for each call, with null and false, and is given the
     * instance's begin and end, the event id and -1 as the last argument.
     */
    private fun deleteEventInstance(eventId: Long, beginTime: Long, endTime: Long) {
        val alarmScheduler = AlarmScheduler(null, false)
        alarmScheduler.delete(beginTime, endTime, eventId, -1)
    }

    /**
     * Public entry that forwards its arguments unchanged to deleteEventInstance.
     */
    fun deleteEvent(eventId: Long, startMillis: Long, endMillis: Long) {
        deleteEventInstance(eventId, startMillis, endMillis)
    }

    /**
     * Shares FestivalActivity with openFestival. Only the "FestivalType" extra differs:
     * "TYPE_OTHER" here, "TYPE_FESTIVAL" there, with the code under "FestivalID" in both.
     */
    fun openOtherFestival(context: Context?, festivalCode: Int) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent().apply {
            putExtra("FestivalID", festivalCode)
            putExtra("FestivalType", "TYPE_OTHER")
            setClass(context, FestivalActivity::class.java)
        })
    }

    fun viewEvent(context: Context?, eventId: Long, startMillis: Long, endMillis: Long, response: Int) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        // response is only logged; it is not passed to the activity.
        Logger.logInfo("response:$response")
        // The event's content URI is the Intent data, and id, begin and end also travel as extras.
        // Assigning flags replaces any earlier ones with CLEAR_TOP, so an EventsInfoActivity
        // already in the task is reused with the activities above it removed. NEW_TASK is then
        // added so that a non-Activity context can start it.
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            data = uri
            setClass(context, EventsInfoActivity::class.java)
            putExtra("id",eventId)
            putExtra("beginTime",startMillis)
            putExtra("endTime",endMillis)
            flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    fun openYear(context: Context?, calendar: Calendar) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, YearActivity::class.java).apply {
            // Only the instant is sent, as epoch milliseconds under "selected_month". The
            // Calendar's time zone is not passed along.
            putExtra("selected_month", calendar.timeInMillis)
        })
    }

    fun openAlmanac(context: Context?, julianDay: Int) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        // A missing AlmanacActivity is caught and logged, so the call returns without opening
        // anything instead of crashing.
        try {
            context.startActivity(Intent(context, AlmanacActivity::class.java).apply {
                putExtra("key_julianday", julianDay)
            })
        } catch (e: ActivityNotFoundException) {
            Logger.error("LauncherHelp", "yykkmm AlmanacActivity ActivityNotFoundException");
        }
    }

    fun openAnalyticalEvent(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, AnalyticalEventInfoActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }

    fun openBirthday(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, BirthdayDetailActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }

    /**
     * <p>If logged in, opens the account synchronization settings directly.</p>
     * <p>If not logged in, shows the account login page.</p>
     */
    fun openCalendarAccountSettings(context: Activity?) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        if (AccountSyncManager.isOnline(context)) {
            Logger.info(
                "LauncherHelp",
                "launchCalendarAccountSettings: "
                        + "If the login is successful, the synchronization page is "
                        + "displayed."
            )
            // The target page is chosen by "fragment_index" set to PAGE_ACCOUNT. It is put in a
            // Bundle and merged into the extras next to "account_name".
            val intent = Intent(context, LenovoSettingsActivity::class.java).apply {
                putExtra(
                    "account_name",
                    AccountSyncManager.getUserName(context)
                )
                val bundle = Bundle().apply { putInt("fragment_index", LenovoSettingsActivity.PAGE_ACCOUNT) }
                putExtras(bundle)
            }
            context.startActivity(intent)
        } else {
            Logger.info("LauncherHelp", "launchCalendarAccountSettings: " + "Not logged in")
            AccountSyncManager.showAccountPage(context)
        }
    }

    fun openCountDown(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, CountDownInfoActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }

    /**
     * Opens a blank event form. No event URI is set, only the proposed begin, end, all-day flag,
     * calendar id and a title that may be null.
     */
    fun editEvent(context: Context?, beginTime: Long, endTime: Long, allDay: Boolean, title: String?, calendarId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setClass(context, EditEventActivity::class.java)
            putExtra("beginTime", beginTime)
            putExtra("endTime", endTime)
            putExtra("allDay", allDay)
            putExtra("calendar_id", calendarId)
            putExtra("title", title)
        })
    }

    fun openCurriculum(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, CurriculumInfoActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }


    fun openCreditCard(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, EditCreditCardActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }

    /**
     * Unlike editEvent, this opens an existing event, using ACTION_EDIT with the content URI built
     * from eventId. The all-day flag travels under the key "editMode".
     */
    fun editEventWithUri(context: Context?, eventId: Long, beginTime: Long, endTime: Long, mIsAllDay: Boolean) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        val eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
        context.startActivity(Intent(Intent.ACTION_EDIT, eventUri).apply {
            putExtra("beginTime", beginTime)
            putExtra("endTime", endTime)
            setClass(context, EditEventActivity::class.java)
            putExtra("editMode", mIsAllDay)
        })
    }

    fun openGrabVote(context: Context?, agendaItem: AgendaItem) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        // No action is set. The target comes only from setClass, and every value travels in one
        // Bundle.
        context.startActivity(Intent().apply {
			val bundle = Bundle().apply {
		        putString("title", agendaItem.title)
	        	putBoolean("hasReminder", agendaItem.isDone)
        		putBoolean("isReminderOn", agendaItem.isRemind)
   		    	putLong("begintime", agendaItem.startTime)
    			// The id is sent as a String under "id_", so the receiver must read it with
    			// getString, not getLong.
    			putString("id_", agendaItem.id.toString())
			}
			putExtras(bundle)
            setClass(context, GrabVoteInfoActivity::class.java)
        })
    }

    fun openNewBuildAt(context: Context?, calendar: Calendar?) {
        // Always opens the new-item screen in the caller's task, because newTask keeps its default
        // of false.
        openNewBuild(context, calendar)
    }

    /**
     * Differs from openNewBuild in three ways: the time is always the current one, "index" 1 is
     * added, and NEW_TASK with CLEAR_TASK makes the new-item screen the only activity in a fresh
     * task.
     */
    fun openNewBuildNow(context: Context?) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        // The day is built in the app's chosen time zone, and its date is copied from a Calendar
        // in that same zone, so the date is today in the app's zone.
        val timezone = CalendarUtils.getTimeZone(context, null)
        val day: Calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone)).apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val tmp:Calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone))
        Logger.verbose("launchNewBuild", "mTime!=null " + (tmp != null))
        day.set(Calendar.YEAR, tmp.get(Calendar.YEAR))
        Logger.verbose("launchNewBuild", "year " + tmp.get(Calendar.YEAR))
        day.set(Calendar.DAY_OF_MONTH, tmp.get(Calendar.DAY_OF_MONTH))
        Logger.verbose("launchNewBuild", "mTime.monthDay " + tmp.get(Calendar.DAY_OF_MONTH))
        day.set(Calendar.MONTH, tmp.get(Calendar.MONTH))
        Logger.verbose("launchNewBuild", "mTime.month " + tmp.get(Calendar.MONTH))
        Logger.verbose("launchNewBuild", "mTime.dst " + tmp.get(Calendar.ERA))
        context.startActivity(Intent(context, NewBuildActivity::class.java).apply {
            Bundle().also { bundle ->
                bundle.putLong("id", "-1".toLong())
                bundle.putLong("time", day.timeInMillis)
                bundle.putInt("index", 1)
                putExtras(bundle)
            }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        })
    }

    fun openNewBuildListDefault(context: Context?) {
        // Forwards with newTask false, so the list opens in the caller's task.
        openNewBuildList(context)
    }

    fun openFestival(context: Context?, festivalCode: Int) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent().apply {
            putExtra("FestivalID", festivalCode)
            putExtra("FestivalType", "TYPE_FESTIVAL")
            setClass(context, FestivalActivity::class.java)
        })
    }

    fun openNewBuild(context: Context?, calendar: Calendar?, newTask: Boolean = false) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        // day starts at the current moment in the app's time zone with seconds and milliseconds
        // zeroed, so the hour and minute are the current ones. Example: a calendar on the 5th at
        // 09:30, with the clock at 14:07:42, yields the 5th at 14:07:00.
        val day: Calendar = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZone(context, null))).apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        Logger.verbose("launchNewBuild", "mTime!=null " + (calendar != null))
        // Only year, month and day are copied, so a null calendar leaves day on today. Calendar
        // resolves the set fields together when timeInMillis is read, so setting the day before
        // the month is allowed.
        if (calendar != null) {
            day.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            Logger.verbose("launchNewBuild", "year " + calendar.get(Calendar.YEAR))
            day.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
            Logger.verbose("launchNewBuild", "mTime.monthDay " + calendar.get(Calendar.DAY_OF_MONTH))
            day.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            Logger.verbose("launchNewBuild", "mTime.month " + calendar.get(Calendar.MONTH))
            Logger.verbose("launchNewBuild", "mTime.dst " + calendar.get(Calendar.ERA))
        }
        context.startActivity(Intent(context, NewBuildActivity::class.java).apply {
            Bundle().also { bundle ->
                bundle.putLong("id", "-1".toLong())
                bundle.putLong("time", day.timeInMillis)
                putExtras(bundle)
            }
            // CLEAR_TOP removes activities above an existing NewBuildActivity in the task. newTask
            // adds NEW_TASK, which Android requires when the context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (newTask) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        })
        // A transition can only be overridden on an Activity, and the call must come right after
        // startActivity to apply to this launch.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.in_from_top,R.anim.fake_anim)
        }
    }

    /**
     * Pass newTask as true when the context is not an Activity, since Android then requires
     * NEW_TASK.
     */
    fun openNewBuildList(context: Context?, newTask: Boolean = false) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setClass(context, NewBuildList::class.java)
            if (newTask) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        })
    }

    fun openRemember(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, RememberInfoActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }

    fun openReminder(context: Context?, eventId: Long) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(context, ReminderInfoActivity::class.java).apply {
            putExtra("id", eventId)
        })
    }

    /**
     * A null item is ignored without logging. Only an item whose address equals the tag and whose
     * note is non-empty opens the note as a link; every other item opens ReminderInfoActivity by
     * its id.
     */
    fun openReminderItem(context: Context?, item: AgendaItem?) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        if (item == null) {
            return
        }
        try {
            val url = item.note
            val featuredBy = item.address
            // Any of an empty note, an empty address, or an address other than the tag leads to
            // ReminderInfoActivity with the item's id.
            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(featuredBy) || featuredBy != "lestore_adv_reminder") {
                context.startActivity(Intent(context, ReminderInfoActivity::class.java).apply {
                    putExtra("id", item.id)
                })
            } else {
                val intent = Intent()
                if (url?.startsWith("http://") ?: false ||
                    url?.startsWith("https://") ?: false ||
                    url?.startsWith("leapp") ?: false
                ) {
                    intent.setData(Uri.parse(url))
                } else {
                    intent.setData(Uri.parse("http://${url}"))
                }
                // 设置ACTION
                intent.setAction(Intent.ACTION_VIEW)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //在一个新的任务中启动该活动
                context.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun startSearch(context: Context?, query: String?, globalSearch: ComponentName?) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        var searchable: SearchableInfo? = null
        // If the service or its searchable info is missing, searchable stays null. component is
        // then set to null, leaving the system to resolve ACTION_SEARCH from the action alone.
        val searchManager = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager?
        searchManager?.let {
            searchable = searchManager.getSearchableInfo(globalSearch)
        }
        context.startActivity(Intent(Intent.ACTION_SEARCH).apply {
            putExtra(SearchManager.QUERY, query)
            component = searchable?.run { searchActivity }
            // SINGLE_TOP reuses a search activity already on top and delivers the query to it,
            // instead of stacking another one.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        })
    }

    fun openSelectVisibleCalendars(context: Context?) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setClass(context, SelectVisibleCalendarsActivity::class.java)
            // setFlags replaces all flags. REORDER_TO_FRONT moves an existing instance to the
            // front instead of creating a new one.
            setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        })
    }

    fun openGeneralSettings(context: Context?) {
        if (context == null) {
            Logger.logError("context is null")
            return
        }
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setClass(context, GeneralSettingsActivity::class.java)
            // Same flag handling as openSelectVisibleCalendars, so repeated calls bring one
            // settings screen forward.
            setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        })
    }
}
