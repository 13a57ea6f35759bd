/*
 * Shows event-table rows of types 1, 8 and 10, ordered by StartDate. queryCursors loads them into
 * reminderInitData. For each day, addDayEntries hands that list with festivalRepository to
 * ReminderRepository2.buildAgenda, and it returns 0 while the list was never set.
 */
package agenda.viewmodel

import agenda.ReminderRepository2
import model.AgendaItem
import android.app.Application
import android.net.Uri
import com.syteza.calendar.provider.CalendarContract2
import java.util.Calendar

class TypeViewModel(application: Application) :
    BaseListViewModel(application) {

    override fun addDayEntries(
        app: Application,
        fesTime: Calendar,
        year: Int,
        month: Int,
        day: Int,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        return if (hasReminderData()) ReminderRepository2.buildAgenda(
            fesTime,
            reminderInitData,
            agendaList,
            festivalRepository
        ) else 0
    }

    override fun queryCursors(uri: Uri?) {
        // Each ? placeholder is bound, in order, to one entry of selectionArgs, so the three types
        // stay out of the query text.
        val where = "type IN(?,?,?)"
        val selectionArgs = arrayOf("1", "8", "10")
        eventCursor = contentResolver.query(
            CalendarContract2.Event2.eventUri,
            null,
            where,
            selectionArgs,
            "StartDate ASC"
        )
        reminderInitData = ReminderRepository2.loadReminders(app, eventCursor)
    }
}
