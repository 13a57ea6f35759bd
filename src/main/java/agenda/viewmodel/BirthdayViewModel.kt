/*
 * Shows only birthdays. queryCursors reads non-deleted rows from the birthday table into
 * birthdayInitData. For each day buildAgenda walks, addDayEntries hands that list to
 * BirthdayAgendaBuilder. No festivals are added here.
 */
package agenda.viewmodel

import agenda.BirthdayAgendaBuilder
import model.AgendaItem
import android.app.Application
import android.net.Uri
import com.syteza.calendar.provider.CalendarContract2
import java.util.Calendar

class BirthdayViewModel(application: Application) : BaseListViewModel(application) {

    override fun addDayEntries(
        app: Application,
        fesTime: Calendar,
        year: Int,
        month: Int,
        day: Int,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        // Returns 0 while birthdayInitData was never set, so buildAgenda drops that day's header.
        return if (hasBirthdayData()) BirthdayAgendaBuilder.addBirthdaysToAgenda(
            festivalRepository,
            fesTime,
            birthdayInitData,
            agendaList
        ) else 0
    }

    override fun queryCursors(uri: Uri?) {
        calendarCursor = contentResolver.query(
            CalendarContract2.Birthday.birthdayUri,
            null,
            "is_deleted=0",
            null,
            null
        )
        birthdayInitData =
            BirthdayAgendaBuilder.readBirthdays(app, calendarCursor, festivalRepository)
    }
}
