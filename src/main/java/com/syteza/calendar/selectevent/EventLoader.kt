/*
 * Queries the calendar provider's events table off the main thread and turns each row into an
 * EventInfo. onStartLoading always forces a fresh query rather than delivering an earlier result.
 */
package com.syteza.calendar.selectevent

import android.content.Context
import android.provider.CalendarContract.Events
import androidx.loader.content.AsyncTaskLoader
import event.EventInfo

/**
 * Loads the system calendar's events (not deleted, not exceptions of a series), earliest first.
 */
class EventLoader(context: Context) : AsyncTaskLoader<ArrayList<EventInfo>>(context) {
    override fun onStartLoading() {
        forceLoad()
    }

    override fun loadInBackground(): ArrayList<EventInfo> {
        val events = ArrayList<EventInfo>()
        context.contentResolver.query(
            Events.CONTENT_URI, PROJECTION,
            Events.DELETED + "=0 AND " + Events.ORIGINAL_ID + " IS NULL", null,
            Events.DTSTART + " ASC"
        )?.use {
            while (it.moveToNext()) {
                val start = it.getLong(3)
                // Column indexes follow PROJECTION's order: 0 id, 1 title, 2 all-day flag, 3
                // start, 4 end, 5 location, 6 rule. A null DTEND, as on rows that store a duration
                // instead, falls back to the start, so the event reads as zero length.
                events.add(EventInfo(it.getInt(0), it.getString(1), it.getInt(2) != 0, start,
                    if (it.isNull(4)) start else it.getLong(4), it.getString(5), it.getString(6)))
            }
        }
        // A null cursor from the resolver leaves the list empty rather than failing.
        return events
    }

    private companion object {
        val PROJECTION = arrayOf(Events._ID, Events.TITLE, Events.ALL_DAY, Events.DTSTART, Events.DTEND,
            Events.EVENT_LOCATION, Events.RRULE)
    }
}
