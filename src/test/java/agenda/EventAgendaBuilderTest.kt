/*
 * Checks that EventAgendaBuilder spreads one instance read from a cursor over every day it spans.
 * A single row shaped like EventProjection.PROJECTION is turned into events by readEvents.
 * addEventsToAgenda is then called for three days in turn, each time with a fresh list that ends
 * in a marker entry, and its return value is compared with the growth of the list.
 */
package agenda

import android.database.MatrixCursor
import calendar.date.CalendarUtils
import calendar.event.EventProjection
import model.AgendaItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EventAgendaBuilderTest {

    /**
     * An instance over two days is listed on both, before the end entry, with its own end time and
     * at its time of day; the day after it gets nothing.
     */
    @Test
    fun eventIsListedOnEachOfItsDays() {
        val start = Calendar.getInstance().apply { set(2026, Calendar.MAY, 10, 9, 30, 0) }
        val end = (start.clone() as Calendar).apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 11) }
        val startDay = CalendarUtils.getJulianDay(start)
        val cursor = MatrixCursor(EventProjection.PROJECTION)
        // Values follow PROJECTION's order; the instance starts on startDay and ends on startDay +
        // 1, and 570 is 9 × 60 + 30, the start's minute of the day.
        cursor.addRow(arrayOf<Any?>("Trip", "Harbour", 0, 0xff3366, "UTC", 7L, start.timeInMillis, end.timeInMillis,
            70L, startDay, startDay + 1, 570, 660, 0, null, null, 0, null, 0, 1L, "Notes"))
        val events = EventAgendaBuilder.readEvents(cursor)

        // Pairs of day offset and expected count: the start day and the next one each get the
        // event, and the day after gets none.
        for ((offset, added) in listOf(0 to 1, 1 to 1, 2 to 0)) {
            // The marker with Long.MAX_VALUE times has to stay last, so any item added goes in
            // before it.
            val endEntry = AgendaItem(-2L, -20, Long.MAX_VALUE, Long.MAX_VALUE)
            val list = arrayListOf(endEntry)
            val day = (start.clone() as Calendar).apply { add(Calendar.DATE, offset); set(Calendar.HOUR_OF_DAY, 0) }

            assertEquals(added, EventAgendaBuilder.addEventsToAgenda(day, events, list))
            assertEquals(added + 1, list.size)
            assertEquals(endEntry, list.last())
            if (added == 1) {
                val item = list[0]
                assertEquals("Trip", item.title)
                assertEquals(7L, item.id)
                assertEquals(start.timeInMillis, item.startMillis)
                assertEquals(end.timeInMillis, item.endMillis)
                // On the second day item.time still falls at 9:30, the event's own time of day,
                // and not at midnight.
                val at = Calendar.getInstance().apply { timeInMillis = item.time }
                assertEquals(day.get(Calendar.DATE), at.get(Calendar.DATE))
                assertEquals(9, at.get(Calendar.HOUR_OF_DAY))
                assertEquals(30, at.get(Calendar.MINUTE))
            }
        }
    }
}
