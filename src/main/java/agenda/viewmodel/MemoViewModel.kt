/*
 * Shows event-table rows of types 7, 9 and 11, ordered by StartDate. queryCursors loads them into
 * reminderInitData. For each day, addDayEntries hands that list and festivalRepository to
 * ReminderRepository2.buildAgenda, and it returns 0 while the list was never set.
 */
package agenda.viewmodel

import agenda.ReminderRepository2
import model.AgendaItem
import android.app.Application
import android.net.Uri
import app.util.queryWithSelectionAndSort
import com.syteza.calendar.provider.CalendarContract2
import java.util.Calendar

class MemoViewModel(application: Application) :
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
        // The three type values are joined with or into one literal selection string, with no
        // bound arguments.
        eventCursor = contentResolver.queryWithSelectionAndSort(
            CalendarContract2.Event2.eventUri,
            "type" + "=7 or " + "type" + "=9 or " + "type" + "=11",
            "StartDate ASC"
        )
        reminderInitData = ReminderRepository2.loadReminders(app, eventCursor)
    }
}
