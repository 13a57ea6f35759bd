/*
 * Routes a tap on an AgendaItem to the matching screen by its type and, for most types, reports an
 * analytics code whose second value identifies the category. Only types 6 and 32 go through
 * EventManager. Types that match no branch are looked up in LunarFestivalData.FESTIVALS, and a
 * lookup that finds nothing does nothing.
 */
package app.agenda

import android.app.Activity
import analytics.ue.reportZcd107
import analytics.ue.reportZcd113
import app.festival.LunarFestivalData
import app.util2.Logger
import app.util3.IntentLauncher
import com.syteza.calendar.EventManager
import com.syteza.calendar.LauncherHelper

object ItemClickHandler {

    fun handleItemClick(item: AgendaItem, activity: Activity) {
        Logger.log("ItemClickUtil", "onItemClick " + item.id + " type " + item.type)
        // The instance is fetched before the type switch, so it is obtained on every click even
        // when the branch does not use it.
        val eventEntry = EventManager.getInstance(activity)
        when (item.type) {
            1 -> {
                LauncherHelper.openBirthday(activity, item.id)
                reportZcd113(1, 5)
            }

            3 -> LauncherHelper.openCreditCard(activity, item.id)
            5 -> {
                LauncherHelper.openReminderItem(activity, item)
                reportZcd113(1, 1)
            }

            6, 32 -> {
                // allDay of 1 is the only value read as all-day.
                val allDay = if (item.allDay == 1) {
                    true
                } else false
                val startTime: Long
                // An item with no positive start, such as the default -1, gets the current clock
                // time for the final argument. The raw startTime and endTime still go as the third
                // and fourth arguments.
                if (item.startTime <= 0) {
                    startTime = System.currentTimeMillis()
                } else {
                    startTime = item.startTime
                }
                val flags =
                    EventManager.EventInfo.buildViewExtra(0, allDay)
                eventEntry.sendEvent(
                    2,
                    item.id,
                    item.startTime,
                    item.endTime,
                    0,
                    0,
                    flags,
                    startTime
                )
                reportZcd113(1, 2)
            }

            8, 9, 10 -> {
                LauncherHelper.openFestival(activity, item.festivalId)
                reportZcd113(1, 10)
            }

            11 -> {
                LauncherHelper.openAlmanac(activity, item.julianDay)
                // Type 11 is the only branch that reports two codes.
                reportZcd107(6)
                reportZcd113(1, 8)
            }

            12 -> {
                LauncherHelper.openRemember(activity, item.id)
                reportZcd113(1, 6)
            }

            13 -> {
                LauncherHelper.openCountDown(activity, item.id)
                reportZcd113(1, 4)
            }

            18 -> {
                LauncherHelper.openGrabVote(activity, item)
                reportZcd113(1, 11)
            }

            // no action for this type
            35 -> {}

            36, 37, 38, 39, 41 -> {
                LauncherHelper.openAnalyticalEvent(activity, item.id)
                reportZcd113(1, 7)
            }

            // Type 40 passes item.content as the URL and reports nothing, as do types 3 and 35.
            40 -> IntentLauncher.openUrl(activity, item.content)
            50 -> {
                LauncherHelper.openCurriculum(activity, item.id)
                reportZcd113(1, 3)
            }

            else -> {
                // FESTIVALS is keyed by the item type itself, so the festival id given to the
                // launcher comes from that entry, not from item.festivalId.
                val fest = LunarFestivalData.FESTIVALS[item.type]
                if (fest != null) {
                    LauncherHelper.openOtherFestival(activity, fest.id)
                    reportZcd113(1, 9)
                }
            }
        }
    }
}
