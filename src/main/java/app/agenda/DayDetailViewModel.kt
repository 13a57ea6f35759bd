/*
 * Loads one day's agenda items through EventDataLoader and publishes them on results as (Julian
 * day, items) pairs. loadForDate rejects days before EPOCH_JULIAN_DAY, while reloadForTime rejects
 * only negative days; both end in loadDay.
 */
package app.agenda

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import calendar.date.CalendarUtils
import calendar.dataloader.EventDataLoader
import com.syteza.calendar.CalendarApplication
import app.util2.Logger
import java.util.ArrayList
import java.util.Calendar

class DayDetailViewModel(application: Application, private val dataLoader: EventDataLoader) :
    AndroidViewModel(application) {

    private val results = MutableLiveData<Pair<Int, List<AgendaItem>>>()

    fun reloadForTime(time: Calendar) {
        val julianDay = CalendarUtils.getJulianDay(time)
        if (julianDay >= 0) loadDay(julianDay)
    }

    fun loadForDate(date: Calendar) {
        // For example, Julian day 2460000 gives 44249 and loads 2460000, while 2415750 gives -1
        // and is dropped in loadJulianDay.
        val julianDay = CalendarUtils.getJulianDay(date) - EPOCH_JULIAN_DAY
        loadJulianDay(julianDay)
    }

    private fun loadDay(julianDay: Int) {
        val resultReceiver = arrayListOf<AgendaItem>()
        // Computed only for the log line below.
        val day =
            CalendarUtils.toCalendar(julianDay, com.syteza.calendar.utils.CalendarUtils.getTimeZone(getApplication<Application>(), null))
        Logger.debug(
            TAG,
            " createLoadDataReqeust julianDay:$julianDay ${day.get(Calendar.YEAR)} " +
                    "${day.get(Calendar.MONTH)} ${day.get(Calendar.DAY_OF_MONTH)}",
        )
        // The loader fills resultReceiver, then the first callback posts it; the second callback
        // is empty. showAlmanac comes from CalendarApplication, so the cast throws for any other
        // Application.
        dataLoader.loadEvents(julianDay, resultReceiver, {
            deliverResult(
                julianDay,
                resultReceiver,
            )
        }, {}, (getApplication<Application>() as CalendarApplication).showAlmanac,)
    }

    private fun deliverResult(julianDay: Int, resultReceiver: ArrayList<AgendaItem>) {
        // toList snapshots the receiver; postValue works from any thread and may collapse rapid
        // posts into the latest one.
        results.postValue(julianDay to resultReceiver.toList())
    }

    private fun loadJulianDay(julianDay: Int) {
        if (julianDay < 0) return
        loadDay(julianDay + EPOCH_JULIAN_DAY)
    }

    fun getResults(): LiveData<Pair<Int, List<AgendaItem>>> {
        return results
    }

    companion object {
        private const val TAG = "DayDetailViewModel"
        private const val EPOCH_JULIAN_DAY = 2415751
    }
}
