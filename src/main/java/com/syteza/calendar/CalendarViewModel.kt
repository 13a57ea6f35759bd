package com.syteza.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syteza.calendar.widget.calendarview.CalendarDate
import java.util.Calendar

/**
 * The main screen's shared state: the day the month view shows ([selectedDay]), the day the day
 * list shows ([selectedDate]) and the marks of the loaded days.
 */
class CalendarViewModel : ViewModel() {
    private val day = MutableLiveData(Calendar.getInstance())
    private val date = MutableLiveData(Calendar.getInstance())
    private val schemes = MutableLiveData(HashMap<String, CalendarDate>())
    private val loading = MutableLiveData(false)

    /** The day whose items are listed. */
    val selectedDate: LiveData<Calendar> get() = date

    /** The day the month and week view go to. */
    fun selectedDay(): LiveData<Calendar> = day

    /** The marks per day, keyed by [CalendarDate.toString]. */
    fun schemes(): LiveData<HashMap<String, CalendarDate>> = schemes

    /** Whether a load is under way; it starts false, and the month view loads its marks when it reads false. */
    fun isLoading(): LiveData<Boolean> = loading

    fun setEvents(marks: HashMap<String, CalendarDate>) {
        schemes.value = marks
    }

    /** Moves the month view and the day list to the time. */
    fun selectTime(timeInMillis: Long) {
        val calendar = Calendar.getInstance().apply { this.timeInMillis = timeInMillis }
        day.value = calendar
        date.value = calendar.clone() as Calendar
    }

    /** The month view has gone to the day: the top bar, which follows [selectedDay], and the day list follow. */
    fun navigateTo(calendar: Calendar) = selectTime(calendar.timeInMillis)
}
