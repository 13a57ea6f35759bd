package viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.calendar.course.CourseToCurriculum
import com.syteza.calendar.curriculum.CurriculumTime
import com.syteza.calendar.provider.CalendarContract2
import curriculum.CurriculumModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The course of the detail and edit screens: one model, loaded from its `event/curriculum` row and
 * edited in place, the time slots being edited, and the writes, which go through
 * [CourseToCurriculum] so that the row's status tells the course server worker what to send.
 */
class CurriculumViewModel(application: Application) : AndroidViewModel(application) {
    private val model = CurriculumModel()
    private val curriculumData = MutableLiveData<CurriculumModel?>()
    private val courses = CourseToCurriculum(application)

    /** The time slots of the edit screen; the slot of the loaded row has index 1. */
    val timeList = ArrayList<CurriculumTime>()

    /** The index the next added slot gets. */
    var nextIndex = 2

    /** Which of the five reminder choices (none, on time, 5, 15, 30 minutes) is picked. */
    var remindFlags = booleanArrayOf(false, false, false, true, false)

    /** The model the screens edit; [loadCurriculum] fills it in place. */
    fun getCurriculum(): CurriculumModel = model

    /** The loaded model, or null once its row is gone. */
    fun getCurriculumData(): LiveData<CurriculumModel?> = curriculumData

    fun loadCurriculum(id: Long) {
        viewModelScope.launch {
            val found = withContext(Dispatchers.IO) {
                model.isHave = false
                model.fromCursor(getApplication<Application>().contentResolver.query(rowUri(id), null, null, null, null))
                model.isHave
            }
            curriculumData.value = if (found) model else null
        }
    }

    /** Writes the model's reminder and app back to row [id], as a local change to send up. */
    fun updateCurriculum(id: Long) {
        val time = CurriculumTime(1, model.startDate, model.endDate, model.alarmType, model.rule, model.isLunar,
            model.courseEndDate, false)
        viewModelScope.launch(Dispatchers.IO) { courses.updateCourseLocal(id, model, time) }
    }

    /** Deletes row [id] (or marks it for the server to delete first), then runs [done] on the main thread. */
    fun deleteCurriculum(id: Long, curriculum: CurriculumModel, done: () -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { courses.deleteCourse(id, curriculum) }
            done()
        }
    }

    /** Row [id] takes the model with the times of [time]; returns the rows written. */
    fun updateCurriculumTime(id: Long, time: CurriculumTime): Int = courses.updateCourseLocal(id, model, time)

    /** A new row of the model with the times of [time]. */
    fun insertCurriculumTime(time: CurriculumTime): Uri? = courses.insertCourse(model, time)

    private fun rowUri(id: Long): Uri = Uri.withAppendedPath(CalendarContract2.Event2.curriculumUri, id.toString())
}
