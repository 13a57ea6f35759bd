package com.syteza.calendar

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import app.util2.Logger
import com.syteza.calendar.event.info.EventsInfoActivity
import java.util.Calendar

/**
 * Passes calendar events between the screens: 2 opens an event's detail screen, 32 goes to a time,
 * 128 tells that events changed. Every registered listener gets the events its
 * supportedEventTypes mask allows, on the main thread. One instance per context; the listeners are
 * shared by all of them.
 */
class EventManager private constructor(private val context: Context) {

    interface EventListener {
        val supportedEventTypes: Long

        fun handleEvent(event: CalendarEvent?)

        fun eventsChanged()
    }

    class CalendarEvent {
        @JvmField
        var type: Long = 0L

        @JvmField
        var id: Long = -1L

        @JvmField
        var title: String? = null

        @JvmField
        var calendarId: Long = -1L

        @JvmField
        var startTime: Calendar? = null

        @JvmField
        var endTime: Calendar? = null

        /** The time to show, for type 32. */
        @JvmField
        var calendar: Calendar? = null

        /** Bits of EventInfo.buildViewExtra for type 2; 16 marks an all-day event to edit. */
        @JvmField
        var extraLong: Long = 0L
    }

    object EventInfo {
        private const val ALL_DAY_MASK = 0x100L

        /** The attendee response in the low byte, the all-day flag above it. */
        fun buildViewExtra(response: Int, allDay: Boolean): Long {
            val extra = (response.toLong() and 0xFFL)
            return if (allDay) extra or ALL_DAY_MASK else extra
        }
    }

    fun sendEvent(type: Long, id: Long, start: Long, end: Long, x: Int, y: Int, extraLong: Long, selectedMillis: Long) {
        val event = CalendarEvent()
        event.type = type
        event.id = id
        event.startTime = toCalendar(start)
        event.endTime = toCalendar(end)
        event.calendar = toCalendar(selectedMillis)
        event.extraLong = extraLong
        Logger.debug(TAG, "sendEvent type:$type id:$id x:$x y:$y")
        if (type == TYPE_VIEW_EVENT) {
            viewEvent(id, start, end)
        }
        dispatch(event)
    }

    fun notifyChange(type: Long, start: Calendar?, end: Calendar?, selectedMillis: Long) {
        val event = CalendarEvent()
        event.type = type
        event.startTime = start
        event.endTime = end
        event.calendar = toCalendar(selectedMillis)
        dispatch(event)
    }

    fun registerListener(listener: EventListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unregisterListener(listener: EventListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private fun viewEvent(id: Long, start: Long, end: Long) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
        intent.setClass(context, EventsInfoActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("beginTime", start)
        intent.putExtra("endTime", end)
        // Widgets and launcher cards send from a context that is no activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    private fun dispatch(event: CalendarEvent) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { dispatch(event) }
            return
        }
        val targets = synchronized(listeners) { listeners.toList() }
        for (listener in targets) {
            if ((listener.supportedEventTypes and event.type) != 0L) {
                listener.handleEvent(event)
            }
        }
    }

    private fun toCalendar(millis: Long): Calendar? {
        if (millis <= 0L) return null
        return Calendar.getInstance().apply { timeInMillis = millis }
    }

    companion object {
        private const val TAG = "EventManager"
        private const val TYPE_VIEW_EVENT = 2L

        private val listeners = LinkedHashSet<EventListener>()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getInstance(context: Context): EventManager = EventManager(context)
    }
}
