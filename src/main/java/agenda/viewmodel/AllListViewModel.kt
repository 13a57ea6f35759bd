/*
 * Builds the combined agenda, where each day of the year can get festivals, birthdays, calendar
 * instances, reminder rows and curriculum rows. queryCursors runs once per load and fills the
 * shared lateinit lists in BaseListViewModel. addDayEntries then runs once per day and hands those
 * lists to each builder. A builder runs only if its list has been initialized, so the
 * calendar-instance builder is skipped while eventInitData has never been filled.
 */
package agenda.viewmodel

import agenda.BirthdayAgendaBuilder
import agenda.EventAgendaBuilder
import agenda.ReminderRepository
import agenda.ReminderRepository2
import model.AgendaItem
import android.app.Application
import android.net.Uri
import android.provider.CalendarContract
import app.util.queryWithProjection
import app.util.queryWithSelection
import app.util.querySorted
import calendar.event.EventProjection
import com.syteza.calendar.provider.CalendarContract2
import java.util.Calendar

class AllListViewModel(application: Application) :
    BaseListViewModel(application) {

    override fun addDayEntries(
        app: Application,
        fesTime: Calendar,
        year: Int,
        month: Int,
        day: Int,
        agendaList: ArrayList<AgendaItem>
    ): Int {
        // Festivals are added first. Each source keeps its count in its own variable, so every
        // builder still runs for the day even after an earlier one reported entries; chaining the
        // calls with || would skip the later ones.
        val hasFestival = addFestivalEvents(fesTime, year, month, day, agendaList)


        var hasBirthdays = 0
        if (hasBirthdayData()) {
            hasBirthdays = BirthdayAgendaBuilder.addBirthdaysToAgenda(
                festivalRepository,
                fesTime,
                birthdayInitData,
                agendaList
            )
        }

        var hasEvents = 0
        if (hasEventData()) {
            hasEvents = EventAgendaBuilder.addEventsToAgenda(fesTime, eventInitData, agendaList)
        }


        var hasReminder = 0
        if (hasReminderData()) {
            hasReminder =
                ReminderRepository2.buildAgenda(fesTime, reminderInitData, agendaList, festivalRepository)
        }

        //课表
        var hasCurriculum = 0
        if (hasCurriculumData()) {
            hasCurriculum =
                ReminderRepository.addRemindersToAgenda(fesTime, curriculumInitData, agendaList)
        }

        // Returns 1 if any source reported something and 0 otherwise; buildAgenda uses 0 to drop
        // the day's header.
        return if (hasFestival != 0 || hasBirthdays != 0 || hasEvents != 0 || hasReminder != 0 || hasCurriculum != 0) 1 else 0
    }

    override fun queryCursors(uri: Uri?) {
        calendarCursor = contentResolver.queryWithSelection(
            CalendarContract2.Birthday.birthdayUri,
            "is_deleted=0"
        )
        eventCursor = contentResolver.querySorted(
            CalendarContract2.Event2.eventUri,
            "StartDate ASC"
        )
        curriculumCursor = contentResolver.query(
            CalendarContract2.Event2.curriculumUri,
            null,
            null,
            null,
            "StartDate ASC"
        )

        // Calendar instances are read only with calendar permission. Without it eventInitData
        // keeps whatever it held before, and hasEventData stays false if it was never set.
        if (hasCalendarPermission()) {
            dayCursor = contentResolver.queryWithProjection(
                uri!!,
                EventProjection.PROJECTION,
                queryFilter,
                CalendarContract.Instances.START_DAY + " ASC"
            )
            eventInitData = EventAgendaBuilder.readEvents(dayCursor)
        }
        // The readers run after the cursors are opened, so each lateinit list is set before
        // buildAgenda's day loop calls addDayEntries.
        birthdayInitData =
            BirthdayAgendaBuilder.readBirthdays(app, calendarCursor, festivalRepository)
        reminderInitData = ReminderRepository2.loadReminders(app, eventCursor)
        curriculumInitData = ReminderRepository.readReminders(app, curriculumCursor)
    }
}
