/*
 * Shows only curriculum rows. queryCursors reads the curriculum table, ordered by StartDate, into
 * curriculumInitData, the only lateinit list it sets. For each day buildAgenda walks,
 * addDayEntries passes that list to ReminderRepository. While the list was never set, every day
 * returns 0 and loses its header.
 */
package agenda.viewmodel

import agenda.ReminderRepository
import model.AgendaItem
import android.app.Application
import android.net.Uri
import com.syteza.calendar.provider.CalendarContract2
import java.util.Calendar

class CurriculumViewModel(application: Application) :
    BaseListViewModel(application) {

    override fun addDayEntries(
        app: Application,
        fesTime: Calendar,
        year: Int,
        month: Int,
        day: Int,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        return if (hasCurriculumData()) ReminderRepository.addRemindersToAgenda(
            fesTime,
            curriculumInitData,
            agendaList
        ) else 0
    }

    override fun queryCursors(uri: Uri?) {
        curriculumCursor = contentResolver.query(
            CalendarContract2.Event2.curriculumUri,
            null,
            null,
            null,
            "StartDate ASC"
        )
        curriculumInitData = ReminderRepository.readReminders(app, curriculumCursor)
    }
}
