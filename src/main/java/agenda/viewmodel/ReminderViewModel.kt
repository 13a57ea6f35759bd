/*
 * Shows event-table rows whose type is 5 or 6, ordered by StartDate. queryCursors loads them into
 * reminderInitData. addDayEntries builds each day's items from that list with
 * ReminderRepository2.buildAgenda, and it returns 0 while the list was never set.
 */
package agenda.viewmodel

import agenda.ReminderRepository2
import model.AgendaItem
import android.app.Application
import android.net.Uri
import com.syteza.calendar.provider.CalendarContract2
import java.util.Calendar

class ReminderViewModel(application: Application) :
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
        // The type filter is a literal selection string, so no selection arguments are passed.
        eventCursor = contentResolver.query(
            CalendarContract2.Event2.eventUri,
            null,
            "type=5 or type=6",
            null,
            "StartDate ASC"
        )
        reminderInitData = ReminderRepository2.loadReminders(app, eventCursor)
    }
}
