/*
 * Reads calendar events from a cursor by fixed column positions and adds the events spanning a
 * given day to an agenda list. readEvents closes the cursor and darkens each event's colour.
 * addEventsToAgenda needs its list sorted by start day, and it inserts each match before the
 * agenda list's last element, so that list must not be empty.
 */
package agenda

import android.database.Cursor
import android.graphics.Color

import calendar.date.CalendarUtils
import model.AgendaItem
import model.Event2

import java.util.ArrayList
import java.util.Calendar

object EventAgendaBuilder {
    /**
     * Adds an item for each event spanning the calendar's day and returns 1 if any was added.
     * eventList must be sorted by startDay ascending: the loop stops at the first event starting after
     * the day, so a later overlapping event would be missed.
     */
    fun addEventsToAgenda(
        cal: Calendar,
        eventList: ArrayList<Event2>,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        var containDay = 0
        // Julian day number of cal. startDay and endDay are compared on the same scale, so an
        // event spans the day when startDay <= calTime <= endDay.
        val calTime = CalendarUtils.getJulianDay(cal)
        val year = cal.get(Calendar.YEAR)
        val m = cal[Calendar.MONTH]
        val d = cal.get(Calendar.DAY_OF_MONTH)
        for (i in eventList.indices) {
            val title = eventList[i].title
            val timeMillis = eventList[i].startTime
            // endTime is the end time and color the colour, in the order of the constructor's end and
            // colour arguments.
            val endTime = eventList[i].endTime
            val color = eventList[i].color
            val allDay = eventList[i].allDay
            val startDay = eventList[i].startDay
            val endDay = eventList[i].endDay
            val startMinute = eventList[i].startMinute
            val endMinute = eventList[i].endMinute
            val desc = eventList[i].description
            val loc = eventList[i].location
            if (eventList[i].endDay < calTime) {
                continue
            }
            if (eventList[i].startDay > calTime) {
                break
            }
            // Copies the event's time of day onto cal's date. For example, an event starting at
            // 09:30 on an earlier day gets 09:30:01.001 on cal's day; the indexed set below calls
            // Calendar.set(year, month, date).
            val fixedStartTime = Calendar.getInstance()
            fixedStartTime.setTimeInMillis(timeMillis)
            fixedStartTime[year, m] = d
            fixedStartTime[Calendar.SECOND] = 1
            fixedStartTime[Calendar.MILLISECOND] = 1
            containDay = 1
            // Type 30 matches the type readEvents sets. allDay becomes the string "1" only for the
            // value 1; any other value gives "0".
            val agendaItem = AgendaItem(
                eventList[i].eventId,
                30,
                title ?: "",
                timeMillis,
                endTime,
                color,
                (if (allDay == 1) "1" else "0"),
                "",
                false,
                0,
                fixedStartTime.timeInMillis,
                startDay,
                endDay,
                startMinute,
                endMinute
            )
            // The same setters as ReminderRepository: setDescription() and setLocation().
            agendaItem.setDescription(desc)
            agendaItem.setLocation(loc)
            // One insertion before the last element for each matching event.
            agendaList.add(agendaList.size - 1, agendaItem)
        }
        return containDay
    }

    /**
     * Builds one Event2 per row, in row order, from fixed columns: 0 title, 1 location, 2 allDay,
     * 3 colour, 5 id, 6 start, 7 end, 9 and 10 start and end day, 11 and 12 start and end minute,
     * 20 description. A null cursor gives an empty list. An exception ends reading and keeps the
     * earlier rows.
     */
    fun readEvents(cursor: Cursor?): ArrayList<Event2> {
        val eventList = ArrayList<Event2>()
        if (cursor == null) {
            return eventList
        }
        try {
            while (cursor.moveToNext()) {
                val start = Calendar.getInstance()
                val event = Event2()
                event.eventId = cursor.getLong(5)
                event.title = cursor.getString(0)
                val startTime = cursor.getLong(6)
                event.startTime = startTime
                start.setTimeInMillis(startTime)
                event.endTime = cursor.getLong(7)
                event.allDay = cursor.getInt(2)
                val _color = cursor.getInt(3)
                val color_hsv = FloatArray(3)
                // The colour is darkened in HSV: saturation is multiplied by 1.3 and capped at 1,
                // and value is multiplied by 0.8. Saturation 0.5 and value 1.0 become 0.65 and
                // 0.8; saturation 0.9 gives 1.17, which is capped to 1.0.
                Color.colorToHSV(_color, color_hsv)
                color_hsv[1] = (color_hsv[1] * 1.3f).coerceAtMost(1.0f)
                color_hsv[2] = color_hsv[2] * 0.8f
                val after = Color.HSVToColor(color_hsv)
                event.color = after
                event.setType(30)
                event.startTime = cursor.getLong(6)
                event.endTime = cursor.getLong(7)
                event.startDay = cursor.getInt(9)

                event.endDay = cursor.getInt(10)
                event.startMinute = cursor.getInt(11)
                event.endMinute = cursor.getInt(12)

                event.description = cursor.getString(20)

                event.location = cursor.getString(1)
                eventList.add(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return eventList
    }
}
