package viewmodel

import agenda.ReminderRepository
import android.Manifest
import com.syteza.calendar.curriculum.CurriculumTime
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.DatabaseHelper
import model.AgendaItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** A course entered by hand (the editor's save) is listed on its weekdays and on no other day. */
@RunWith(RobolectricTestRunner::class)
class CurriculumViewModelTest {
    @After
    fun tearDown() {
        val instance = DatabaseHelper::class.java.getDeclaredField("instance")
        instance.isAccessible = true
        instance.set(null, null)
    }

    @Test
    fun courseEnteredByHandListsOnItsWeekdays() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val monday = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        val start = monday.timeInMillis
        val viewModel = CurriculumViewModel(app)
        viewModel.getCurriculum().title = "History"
        viewModel.insertCurriculumTime(
            CurriculumTime(1, start, start + 45 * 60_000L, 7, "FREQ=WEEKLY;WKST=MO;BYDAY=MO,WE", 0, start + 60 * 86_400_000L, false)
        )

        val courses = ReminderRepository.readReminders(
            app, app.contentResolver.query(CalendarContract2.Event2.curriculumUri, null, null, null, "StartDate ASC")
        )
        // The second week of the course, day by day
        val listedOn = (7 until 14).filter { offset ->
            val day = Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DAY_OF_MONTH, offset) }
            val agenda = arrayListOf(AgendaItem(-2, -2, "", Long.MAX_VALUE, Long.MAX_VALUE, -1))
            ReminderRepository.addRemindersToAgenda(day, courses, agenda) == 1
        }.map { offset -> Calendar.getInstance().apply { timeInMillis = start; add(Calendar.DAY_OF_MONTH, offset) }.get(Calendar.DAY_OF_WEEK) }
        assertEquals(listOf(Calendar.MONDAY, Calendar.WEDNESDAY), listedOn)
    }
}
