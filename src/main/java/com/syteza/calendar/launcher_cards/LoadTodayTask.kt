/*
 * Gathers the agenda items for one day, set by the Julian day computed from the constructor's
 * calendar, into lists the caller owns and keeps by reference. load() must get a non-null context.
 * It calls init first and then appends system events. When loadExtras is set, it also appends
 * card, reminder, birthday, festival and ticket items, moving due type 5 and 6 entries into
 * pastEvents along the way. Every run ends with setEndOfDayTimes and a sort of events, so results
 * show up directly in the caller's ArrayLists.
 */
package com.syteza.calendar.launcher_cards

import app.agenda.AgendaItem
import android.content.Context
import android.text.TextUtils
import collections.CollectionUtils
import calendar.dataloader.BaseEventRequest
import calendar.date.CalendarUtils
import app.calendar.data.LunarUtil
import app.util2.Logger
import java.util.Calendar
import java.util.TimeZone

/**
 * Loads today's items into the given lists.
 */
class LoadTodayTask(
    calendar: Calendar,
    private var events: ArrayList<AgendaItem>,
    private var pastEvents: ArrayList<AgendaItem>,
    private val loadExtras: Boolean = true,
    private val legacyRange: Boolean = false
) : BaseEventRequest() {

    /**
     * Julian day of the constructor's calendar, fixed after construction, so every loader call in
     * load() targets that single day.
     */
    private var dayCode = 0

    companion object {}

    init {
        dayCode = CalendarUtils.getJulianDay(calendar)
    }

    /**
     * Returns at once on a null context. Stages append to events in the order below, and only the
     * final CollectionUtils.sort decides the order; setEndOfDayTimes and that sort run even when
     * loadExtras is false.
     */
    fun load(context: Context?) {
        context ?: return
        init(context)
        // Sort the loaded items with the legacy merge sort
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
        val resolver = context.contentResolver

        Logger.debug("LoadTodayAsyncTask", "a " + events.size)
        loadSystemEvents(context, resolver, dayCode, events)
        Logger.debug("LoadTodayAsyncTask", "b " + events.size)
        if (loadExtras) {
            loadCreditCards(resolver, dayCode, events)
            Logger.debug("LoadTodayAsyncTask", "c " + events.size)
            // legacyRange picks exactly one of loadReminders and loadSilentReminders.
            if (legacyRange) {
                loadReminders(context, resolver, dayCode, events)
            } else {
                loadSilentReminders(context, resolver,dayCode, events)
            }
            Logger.debug("LoadTodayAsyncTask", "d " + events.size)
            // Runs before birthdays, festivals and tickets are added, so items from those later
            // stages are never moved to pastEvents.
            removePastEvents(context, events)
            Logger.debug("LoadTodayAsyncTask", "e " + events.size)
            loadBirthdays(LunarUtil.obtain(context), resolver, dayCode, events)
            Logger.debug("LoadTodayAsyncTask", "f " + events.size)
            loadFestivals(context, dayCode, events)
            Logger.debug("LoadTodayAsyncTask", "g " + events.size)
            loadBookTickets(context, dayCode, events)
        }
        setEndOfDayTimes(context, events)
        CollectionUtils.sort(events)
        Logger.debug("LoadTodayAsyncTask", "h " + events.size)
    }

    private fun removePastEvents(context: Context, items: ArrayList<AgendaItem>) {

        // Checks off items of types 5 and 6 that are already due and moves them to pastEvents
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(com.syteza.calendar.utils.CalendarUtils.getTimeZone(context, null)))
        val current = calendar.timeInMillis
        for (item in items) {
            if (item.type == 6 || item.type == 5) {
                var time = item.startTime
                if (item.type == 5) {
                    val note = item.note
                    val address = item.address
                    // A type 5 item with a note and the literal address lestore_adv_reminder goes
                    // to pastEvents at once, with no time check and checked left unchanged.
                    if ((!TextUtils.isEmpty(note) && !TextUtils.isEmpty(address))
                        && address == "lestore_adv_reminder"
                    ) {
                        pastEvents.add(item)
                        continue
                    }
                    val calendar1 = Calendar.getInstance(TimeZone.getTimeZone(com.syteza.calendar.utils.CalendarUtils.getTimeZone(context, null)))
                    calendar1.timeInMillis = item.startTime
                    // Keeps the reminder's time of day but puts it on the current date: a type 5
                    // item that started at 08:30 on an earlier day becomes 08:30 today, so it
                    // counts as due at 09:00 and not at 07:00.
                    calendar1[calendar[Calendar.YEAR], calendar[Calendar.MONTH]] =
                        calendar[Calendar.DATE]
                    time = calendar1.timeInMillis
                }
                if (time <= current) {
                    item.checked = true
                    pastEvents.add(item)
                } else {
                    item.checked = false
                }
            }
        }
        // Removal waits until the loop ends, because changing items while iterating it would
        // throw. removeAll drops every entry equal to anything in pastEvents, including entries
        // the caller put there, and the remainder is then re-sorted.
        if (pastEvents.size > 0) {
            items.removeAll(pastEvents)
            CollectionUtils.sort(items)
        }
    }
}
