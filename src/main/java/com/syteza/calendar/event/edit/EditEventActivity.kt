package com.syteza.calendar.event.edit

import android.content.Intent
import com.syteza.calendar.EventManager
import com.syteza.calendar.R
import com.syteza.calendar.newbuild.EditHostActivity
import com.syteza.calendar.newbuild.NewBuildBaseFragment
import java.util.Calendar
import java.util.TimeZone

/**
 * Edits a system-calendar event: ACTION_EDIT with the event's URI (content://.../events/<id>), or
 * a new event without one; extras "beginTime", "endTime" (millis), "allDay", and for a new event
 * "title" and "calendar_id". "editMode" (read by the fragment) asks which instances of a repeating
 * event a change applies to.
 */
class EditEventActivity : EditHostActivity() {
    override val titleRes = R.string.real_events

    override fun createFragment(): NewBuildBaseFragment = EditEventFragment(eventFrom(intent), intent)

    private fun eventFrom(intent: Intent): EventManager.CalendarEvent {
        val allDay = intent.getBooleanExtra("allDay", false)
        return EventManager.CalendarEvent().apply {
            id = intent.data?.lastPathSegment?.toLongOrNull() ?: -1L
            title = intent.getStringExtra("title")
            calendarId = intent.getLongExtra("calendar_id", -1L)
            startTime = timeOf(intent.getLongExtra("beginTime", -1L), allDay)
            endTime = timeOf(intent.getLongExtra("endTime", -1L), allDay)
            // 16 marks an all-day event, as the new-item screen sends it.
            extraLong = if (allDay) 16L else 0L
        }
    }

    private fun timeOf(millis: Long, allDay: Boolean): Calendar? {
        if (millis == -1L) return null
        // All-day times are UTC midnights.
        val zone = if (allDay) TimeZone.getTimeZone("UTC") else TimeZone.getDefault()
        return Calendar.getInstance(zone).apply { timeInMillis = millis }
    }
}
