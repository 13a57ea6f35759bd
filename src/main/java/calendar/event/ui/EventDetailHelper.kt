/*
 * Turns calendar provider cursor rows and an event model into the text and views of an event
 * detail screen. groupAttendeesByStatus splits an attendee cursor into four lists by reply.
 * bindAttendees shows one list as a section of up to four emails, and clicking it starts
 * EventInfoAttendees with the whole list. formatEventTime builds a date string and a time string
 * with an optional time zone label. readReminders collects reminder minutes and Reminder2 objects,
 * which formatReminderLabels and setReminderText turn into a prefixed label and a minute-based
 * description. The object keeps no state of its own, and all data passes through arguments and
 * return values.
 */
package calendar.event.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.CalendarContract.Attendees
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import app.util.DeviceVersion
import app.util2.Logger
import calendar.event.EventAttendees
import calendar.event.EventModel
import com.syteza.calendar.R
import com.syteza.calendar.event.options.EventInfoAttendees
import com.syteza.calendar.utils.CalendarUtils
import collections.CollectionUtils

object EventDetailHelper {
    /**
     * Fills one attendee section. A null or empty list hides it. Otherwise the title gets the
     * count, the first four emails fill the four slots in list order, and the click listener is
     * attached last. Attendees past the fourth are not shown in the section.
     */
    private fun bindAttendeeSection(
        attendeeView: View,
        attendees: List<EventAttendees.Attendee2>?,
        titleStringResId: Int,
        sectionIconResId: Int,
        clickListener: View.OnClickListener?
    ) {
        if (attendees == null || attendees.isEmpty()) {
            attendeeView.visibility = View.GONE
            return
        }
        val context = attendeeView.context
        attendeeView.visibility = View.VISIBLE
        val attenderTitle = attendeeView.findViewById<TextView>(R.id.event_sub_title)
        // The count is the format argument of the title resource, so a list of 6 gives the title
        // for 6 even though only 4 emails show.
        attenderTitle.text = context.resources.getString(titleStringResId, attendees.size)
        val attenderIcon = attendeeView.findViewById<ImageView>(R.id.event_sub_icon)
        attenderIcon.setImageResource(sectionIconResId)
        val mAttenderRow2 = attendeeView.findViewById<TableRow>(R.id.event_sub_row2)
        // The second row is shown only from three attendees on: 3 gives VISIBLE and 2 gives GONE.
        mAttenderRow2.visibility = if (attendees.size > 2) View.VISIBLE else View.GONE
        val attender1 = attendeeView.findViewById<TextView>(R.id.contact_email_1)
        val attender2 = attendeeView.findViewById<TextView>(R.id.contact_email_2)
        val attender3 = attendeeView.findViewById<TextView>(R.id.contact_email_3)
        val attender4 = attendeeView.findViewById<TextView>(R.id.contact_email_4)
        // All four slots are hidden first, so a view bound again with a shorter list keeps no
        // emails from the earlier bind. The loop then shows only the slots it fills.
        attender1.visibility = View.GONE
        attender2.visibility = View.GONE
        attender3.visibility = View.GONE
        attender4.visibility = View.GONE
        var i = 0
        // Indices 0 to 3 fill slots 1 to 4. At index 4 the else branch sets i to the size, and the
        // ++i that follows ends the loop, so 7 attendees show the first 4.
        while (i < attendees.size) {
            when (i) {
                0 -> {
                    attender1.visibility = View.VISIBLE
                    attender1.text = attendees[i].email
                }

                1 -> {
                    attender2.visibility = View.VISIBLE
                    attender2.text = attendees[i].email
                }

                2 -> {
                    attender3.visibility = View.VISIBLE
                    attender3.text = attendees[i].email
                }

                3 -> {
                    attender4.visibility = View.VISIBLE
                    attender4.text = attendees[i].email
                }

                else -> i = attendees.size
            }
            ++i
        }
        // The listener is set even when it is null, which replaces any earlier listener with none.
        attendeeView.setOnClickListener(clickListener)
    }

    /**
     * Starts the attendee list screen with two extras: "attendees", the display text of every
     * attendee, and "title", the string resource formatted with the attendee count.
     */
    private fun openAttendeeList(
        context: Context,
        attendees: ArrayList<EventAttendees.Attendee2>,
        stringId: Int,
        v: View?
    ) {
        val intent = Intent()
        intent.setClass(context, EventInfoAttendees::class.java)
        // Each attendee shows its name, or its email when the name is null or empty: name "" and
        // email "a@x" give "a@x". Copying into an ArrayList makes the extra go in as a
        // serializable list.
        intent.putExtra("attendees", ArrayList(attendees.map { if (it.name.isNullOrEmpty()) it.email else it.name }))
        val title = context.resources.getString(stringId, attendees.size)
        intent.putExtra("title", title)
        context.startActivity(intent)
    }

    /* read all the attendees then split out four lists for each reply type */
    fun groupAttendeesByStatus(cursor: Cursor?): Pair<ArrayList<ArrayList<EventAttendees.Attendee2>>, Int?> {

        /**
         * 分别创建加入/未参加/可能参加/未回复的参会人员列表
         */
        val mAcceptedAttendees = ArrayList<EventAttendees.Attendee2>()
        val mDeclinedAttendees = ArrayList<EventAttendees.Attendee2>()
        val mTentativeAttendees = ArrayList<EventAttendees.Attendee2>()
        val mNoResponseAttendees = ArrayList<EventAttendees.Attendee2>()
        // A null cursor yields four empty lists and a count of 0, in the same order as the normal
        // return.
        if (cursor == null) {
            val categoryList = CollectionUtils.asList(
                mAcceptedAttendees, mDeclinedAttendees, mTentativeAttendees,
                mNoResponseAttendees
            )
            return Pair(categoryList, 0)
        }
        // The count is the cursor's row count, read before iterating, so it covers every attendee
        // across all four lists.
        var attendeeCount: Int = cursor.count
        // A cursor with no rows returns the empty lists together with its own count.
        if (!cursor.moveToFirst()) {
            val categoryList = CollectionUtils.asList<ArrayList<EventAttendees.Attendee2>>(
                mAcceptedAttendees, mDeclinedAttendees, mTentativeAttendees, mNoResponseAttendees
            )
            return Pair(categoryList, attendeeCount)
        }

        // The projection must put name in column 1, email in column 2 and status in column 4.
        // Columns 5 and 6 are read only when DeviceVersion.supportsAttendeeDetails() is true;
        // otherwise city and phone stay null.
        do {
            val attendeesStatus = cursor.getInt(4)
            val name = cursor.getString(1)
            val attendeeEmail = cursor.getString(2)
            var city: String? = null
            var phoneNo: String? = null
            if (DeviceVersion.supportsAttendeeDetails()) {
                city = cursor.getString(5)
                phoneNo = cursor.getString(6)
            }
            // Accepted, declined and tentative rows keep their status. Every other status, such as
            // invited, goes to the no-response list with its status stored as 0, which is
            // ATTENDEE_STATUS_NONE.
            when (attendeesStatus) {
                Attendees.ATTENDEE_STATUS_ACCEPTED -> mAcceptedAttendees.add(
                    EventAttendees.Attendee2(
                        name,
                        attendeeEmail,
                        attendeesStatus,
                        city,
                        phoneNo
                    )
                )

                Attendees.ATTENDEE_STATUS_DECLINED -> mDeclinedAttendees.add(
                    EventAttendees.Attendee2(
                        name,
                        attendeeEmail,
                        attendeesStatus,
                        city,
                        phoneNo
                    )
                )

                Attendees.ATTENDEE_STATUS_TENTATIVE -> mTentativeAttendees.add(
                    EventAttendees.Attendee2(
                        name,
                        attendeeEmail,
                        attendeesStatus,
                        city,
                        phoneNo
                    )
                )

                else -> mNoResponseAttendees.add(
                    EventAttendees.Attendee2(
                        name,
                        attendeeEmail,
                        0,
                        city,
                        phoneNo
                    )
                )
            }
        } while (cursor.moveToNext())

        // reset the cursor
        cursor.moveToFirst()
        // The lists come back in the order accepted, declined, tentative, no response. The cursor
        // is left at its first row again.
        val categoryList = CollectionUtils.asList<ArrayList<EventAttendees.Attendee2>>(
            mAcceptedAttendees, mDeclinedAttendees, mTentativeAttendees, mNoResponseAttendees
        )
        return Pair(categoryList, attendeeCount)
    }

    /**
     * Formats the "when" text for the event.
     *
     * @param eventModel the event model containing the event information
     * @return the formatted date text and time text
     */
    fun formatEventTime(context: Context, eventModel: EventModel): Pair<String?, String?> {
        // The time zone comes from CalendarUtils.getTimeZone, and the current time is passed to
        // formatDateRange. The returned list holds the date at index 0 and, when present, the time
        // at index 1.
        val startMillis = eventModel.startMillis
        val endMillis = eventModel.endMillis
        val tz = CalendarUtils.getTimeZone(context, null)
        val datetimeList = CalendarUtils.formatDateRange(
            startMillis, endMillis, System.currentTimeMillis(),
            tz, eventModel.isAllDay, context
        )
        val timezoneStr: String? =
            CalendarUtils.formatTimeZoneLabel(startMillis, tz, eventModel.timeZone)
        // Index 0 is read without a size check, so formatDateRange must return at least one
        // element.
        val dateStr: String? = datetimeList[0]
        val timeStr: String?
        if (null == timezoneStr) {
            timeStr = if (datetimeList.size > 1 && datetimeList[1] != null) {
                datetimeList[1]
            } else {
                null
            }
        } else {
            // With a time zone label, two spaces and the label are appended to the time, and the
            // list element itself is overwritten: "9:00–10:00" and "PST" give "9:00–10:00  PST".
            // With no time element, the label is dropped and the time is null.
            if (datetimeList.size > 1 && datetimeList[1] != null) {
                val start = datetimeList[1]!!.length
                datetimeList[1] = datetimeList[1] + "  " + timezoneStr
                val sb = SpannableStringBuilder(datetimeList[1])
                sb.setSpan(null, start, datetimeList[1]!!.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                timeStr = sb.toString()
            } else {
                timeStr = null
            }
        }
        return Pair(dateStr, timeStr)
    }

    /**
     * Reads the reminder minutes and the sorted reminders from the cursor.
     */
    fun readReminders(cursor: Cursor): Pair<ArrayList<Int>, ArrayList<EventAttendees.Reminder2>> {
        // Reading starts with moveToNext, so rows up to and including the cursor's current
        // position are skipped. A fresh cursor positioned before the first row is read in full.
        // Minutes come from column 1 and the method from column 2.
        val minuteList = ArrayList<Int>()
        val reminderList = ArrayList<EventAttendees.Reminder2>()
        while (cursor.moveToNext()) {
            val minute = cursor.getInt(1)
            val method = cursor.getInt(2)
            minuteList.add(minute)
            reminderList.add(EventAttendees.Reminder2.of(minute, method))
        }
        // Only the Reminder2 list is passed to CollectionUtils.sort; the minute list keeps cursor
        // order.
        CollectionUtils.sort(reminderList)
        return Pair(minuteList, reminderList)
    }

    /**
     * Copies an integer-array resource into a list of boxed Ints in resource order; an empty array
     * gives an empty list.
     */
    fun getIntegerArray(context: Context, resNum: Int): ArrayList<Int> {
        val ints = context.resources.getIntArray(resNum)
        val result = ArrayList<Int>(ints.size)
        for (v in ints) {
            result.add(v)
        }
        return result
    }

    /**
     * Builds the reminder label and its description from the given reminder minutes.
     *
     * @param doConvert whether the minutes are converted before formatting
     */
    @SuppressLint("SetTextI18n")
    fun formatReminderLabels(
        context: Context?,
        minuteList: ArrayList<Int>?,
        doConvert: Boolean,
    ): Pair<String, String?> {

        // With no minutes, the label says no reminder; with no context it is empty. The description
        // is null in both cases.
        if (null == context || null == minuteList || minuteList.size <= 0) {
            return Pair(context?.getString(R.string.reminderinfo_lable).orEmpty() + context?.getString(R.string.str_not_remind).orEmpty(), null)
        }
        // The list is passed to CollectionUtils.sortAscending and the call's result is not kept,
        // so the loop reads the list in whatever order that call leaves it.
        CollectionUtils.sortAscending(minuteList)

        var reminderStr: String
        var reminderLabel = StringBuilder()
        val reminderDes = StringBuilder()
        // Each minute value yields one label item and one description item. Zero means on time.
        // Any other value is converted first when doConvert is set, and a nonzero result gets the
        // formatted offset plus the ahead text.
        for (i in minuteList) {
            //是否需要计算时段
            var minutes: Int = i
            if (i != 0) {
                if (doConvert) {
                    minutes = CalendarSettings.convertReminderMinutes(context, minutes)
                }
                reminderStr = if (0 != minutes) {
                    CalendarSettings.formatReminderValue(context, minutes, false) + context.getString(R.string.ahead_text)
                } else { //换算过后时间间隔为0，此时按照准点提醒
                    context.getString(R.string.ontime)
                }
            } else {
                reminderStr = context.getString(R.string.ontime)
            }
            // Every item, the last one included, gets the separator chosen by
            // DeviceVersion.isChineseLocale().
            val temp = reminderStr + if (DeviceVersion.isChineseLocale()) context.getString(R.string.ahead_split_cn)
            else context.getString(R.string.ahead_split_en)
            // trim leading and trailing whitespace
            var st = 0
            var end = temp.length - 1
            var startFound = false
            // The result is the same as String.trim: characters up to and including a space are
            // skipped from the front, then from the back. " A, " becomes "A,", and an all-blank
            // string becomes empty because st passes end.
            while (st <= end) {
                val c = temp.get(if (!startFound) st else end)
                if (c <= ' ') {
                    if (!startFound) {
                        ++st
                    } else {
                        --end
                    }
                } else {
                    if (!startFound) {
                        startFound = true
                    } else {
                        break
                    }
                }
            }
            reminderStr = temp.subSequence(st, end + 1).toString()
            reminderLabel.append(reminderStr)
            // The description holds minute numbers after conversion, not the text: with no
            // conversion and separator S, minutes 0 and 15 give "0S15S".
            reminderDes.append(minutes).append(if (DeviceVersion.isChineseLocale()) context.getString(R.string.ahead_split_cn)
            else context.getString(R.string.ahead_split_en))
        }

        // Line breaks coming from the resources or the formatted values are removed from both
        // strings.
        val label = reminderLabel.toString().replace("\n", "")
        reminderLabel = StringBuilder(label)
        reminderStr = reminderDes.toString().replace("\n", "")
        var description = StringBuilder(reminderStr)

        // Once the label is longer than one character, the last character of both strings is cut.
        // With a one-character separator this is the trailing separator, so "0S15S" becomes
        // "0S15".
        if (reminderLabel.length > 1) {
            reminderLabel = StringBuilder(reminderLabel.substring(0, reminderLabel.length - 1))
            description = StringBuilder(description.substring(0, description.length - 1))
        }
        Logger.logInfo("queryEventModel设置值：$reminderLabel $description")

        // The returned label is the reminderinfo_lable prefix plus the items; the second value is
        // the minute description.
        val reminders = context.getString(R.string.reminderinfo_lable) + reminderLabel
        reminderStr = description.toString()
        return Pair(reminders, reminderStr)
    }

    /**
     * Sets the reminder text and its accessibility description.
     *
     * @param reminders the reminders selected for the event
     * @param doConvert whether the minutes are converted before formatting
     */
    @SuppressLint("SetTextI18n")
    fun setReminderText(
                        reminderText: TextView?,reminders: ArrayList<EventAttendees.Reminder2>, doConvert: Boolean) {
        // This works like formatReminderLabels, but it reads Reminder2 objects and writes straight
        // into the TextView. A null view only logs a warning.
        if (null == reminderText) {
            Logger.logWarning("reminderText is null")
            return
        }
        val context = reminderText.context
        if (null == context) {
            Logger.logWarning("context is null")
            return
        }
        // With no reminders, the text says there is no reminder and the content description is
        // cleared.
        if (reminders.isEmpty()) {
            val notRemindStr =
                context.getString(R.string.reminderinfo_lable) + context.getString(R.string.str_not_remind)

            reminderText.text = notRemindStr
            //Accessibility character stream description
            reminderText.contentDescription = null
        } else {
            var tempReminderMinutes = 0
            var offsetText: String? = ""
            var reminderStr: String
            var reminderLabel = StringBuilder()
            val reminderDes = StringBuilder()
            for (reminder in reminders) {
                Logger.logDebug("minutes:" + reminder.minutes)
                //是否需要计算时段
                if (reminder.minutes == 0) {
                    offsetText = context.getString(R.string.ontime)
                    tempReminderMinutes = 0
                } else {
                    tempReminderMinutes = reminder.minutes
                    // A negative value is always converted, even when doConvert is false; in
                    // formatReminderLabels only doConvert decides.
                    if (doConvert || tempReminderMinutes < 0) {
                        tempReminderMinutes =
                            CalendarSettings.convertReminderMinutes(context, tempReminderMinutes)
                    }
                    if (0 != tempReminderMinutes) {
                        offsetText = CalendarSettings.formatReminderValue(
                            context,
                            tempReminderMinutes, false
                        ) + context.getString(R.string.ahead_text)
                    } else { //换算过后时间间隔为0，此时按照准点提醒
                        offsetText = context.getString(R.string.ontime)
                        tempReminderMinutes = 0
                    }
                }

                val temp =
                    offsetText + if (DeviceVersion.isChineseLocale()) context.getString(R.string.ahead_split_cn)
                    else context.getString(R.string.ahead_split_en)
                // trim leading and trailing whitespace
                var st = 0
                var end = temp.length - 1
                var startFound = false
                while (st <= end) {
                    val c = temp.get(if (!startFound) st else end)
                    if (c <= ' ') {
                        if (!startFound) {
                            ++st
                        } else {
                            --end
                        }
                    } else {
                        if (!startFound) {
                            startFound = true
                        } else {
                            break
                        }
                    }
                }
                reminderStr = temp.subSequence(st, end + 1).toString()
                reminderLabel.append(reminderStr)
                // The description records the minutes after conversion, and 0 for any reminder
                // shown as on time.
                reminderDes.append(tempReminderMinutes).append(if (DeviceVersion.isChineseLocale()) context.getString(R.string.ahead_split_cn)
                else context.getString(R.string.ahead_split_en))
                Logger.logDebug("temp:" + temp + "  reminderLabel:" + reminderLabel + " reminderDes:" + reminderDes)
            }
            val label = reminderLabel.toString().replace("\n", "")
            reminderLabel = StringBuilder(label)
            reminderStr = reminderDes.toString().replace("\n", "")
            var description = StringBuilder(reminderStr)

            if (reminderLabel.length > 1) {
                reminderLabel = StringBuilder(reminderLabel.substring(0, reminderLabel.length - 1))
                description = StringBuilder(description.substring(0, description.length - 1))
            }
            // The text gets the label prefix and the items, and the minute numbers become the
            // content description that accessibility services read.
            reminderText.text = context.getString(R.string.reminderinfo_lable) + reminderLabel
            //Accessibility character stream description
            reminderText.contentDescription = description.toString()
        }
    }

    /**
     * Binds a section for one attendee list. Clicking the section opens the full list, titled with
     * the same string resource and the same count.
     */
    fun bindAttendees(
        attendeeLayout: LinearLayout,
        attendees: ArrayList<EventAttendees.Attendee2>,
        stringId: Int,
        iconResId: Int
    ) {
        val context = attendeeLayout.context
        bindAttendeeSection(
            attendeeLayout, attendees,
            stringId, iconResId
        ) { v ->
            openAttendeeList(
                context, attendees,
                stringId, v
            )
        }
    }
}
