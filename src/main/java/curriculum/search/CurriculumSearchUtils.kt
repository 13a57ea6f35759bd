/*
 * Counts the agenda items that start inside a time window. getCourseCount reads reminders from a
 * cursor, and getCourseAgendaModels builds agenda items for the seven days starting at the window
 * start. addWeekAgendaModels fills that list through ReminderRepository. Near a year boundary it
 * is called again with the neighbouring year's January 1. The list is rebuilt on each count, so no
 * state is kept between calls.
 */
package curriculum.search

import android.content.Context
import android.database.Cursor
import agenda.ReminderRepository
import app.util2.Logger
import model.AgendaItem
import model.CourseData
import java.util.ArrayList
import java.util.Calendar

object CurriculumSearchUtils {

    /**
     * Appends a placeholder item on every call, but adds reminders only when the list arrived
     * empty. The calendar supplies only the year that is logged.
     */
    private fun addWeekAgendaModels(calendar: Calendar, agendaList: ArrayList<AgendaItem>, courses: ArrayList<CourseData>, todayDate: Long) {
        val year = calendar.get(Calendar.YEAR)
        Logger.info("CurriculumSearchUtils", "getAgendaModelList: select year：$year")

        val firstPass = agendaList.isEmpty()
        agendaList.add(AgendaItem(-2, -2, "", Long.MAX_VALUE, Long.MAX_VALUE, -1))
        // The week depends only on todayDate, so its reminders are added once per list
        if (!firstPass) return

        val eventLocal = Calendar.getInstance()
        // One pass per day for the seven days starting at todayDate
        for (i in 0 until 7) {
            eventLocal.timeInMillis = todayDate + i * 86400000L
            ReminderRepository.addRemindersToAgenda(eventLocal, courses, agendaList)
        }
    }

    /**
     * The current time decides which years are passed on, while todayDate alone decides which days
     * get reminders.
     */
    private fun getCourseAgendaModels(courses: ArrayList<CourseData>, todayDate: Long): ArrayList<AgendaItem> {
        val agendaModels = ArrayList<AgendaItem>()
        val nowCur = Calendar.getInstance()
        nowCur.timeInMillis = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        calendar.set(nowCur.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0)
        addWeekAgendaModels(calendar, agendaModels, courses, todayDate)

        val eventCur = Calendar.getInstance()
        // MONTH is zero-based, so adding one gives 1 for January and 12 for December. For example,
        // 3 January passes the first test because 3 < 7, and 28 December passes the second because
        // 28 > 25.
        val month = eventCur.get(Calendar.MONTH) + 1
        // Early January: also cover the previous year
        if (month == 1 && eventCur.get(Calendar.DATE) < 7) {
            Logger.e("CurriculumSearchUtils", "getCourseAgendaModel: It is currently in January")
            eventCur.set(nowCur.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1, 0, 0, 0)
            addWeekAgendaModels(eventCur, agendaModels, courses, todayDate)
        }
        // Late December: also cover the next year
        if (month == 12 && eventCur.get(Calendar.DATE) > 25) {
            Logger.e("CurriculumSearchUtils", "getCourseAgendaModel: It is currently December")
            eventCur.set(nowCur.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0)
            addWeekAgendaModels(eventCur, agendaModels, courses, todayDate)
        }
        return agendaModels
    }

    fun getCourseCount(cursor: Cursor?, start: Long, end: Long, context: Context): Int {
        var courseCount = 0
        val courses = ReminderRepository.readReminders(context, cursor)
        val agendaModelList = getCourseAgendaModels(courses, start)
        Logger.print("agendaModelList:${agendaModelList.size} start:$start   end:$end")
        for (agendaModel in agendaModelList) {
            // The window is half-open: with start 1000 and end 2000, an item at 1000 counts but
            // one at 2000 does not.
            if (start <= agendaModel.startMillis && agendaModel.startMillis < end) {
                Logger.info("CurriculumSearchUtils", "getCourseCount: Eligible courses：$agendaModel")
                courseCount++
            }
        }
        Logger.info("CurriculumSearchUtils", "getCourseCount: The number of courses passed to the set：$courseCount")
        return courseCount
    }
}
