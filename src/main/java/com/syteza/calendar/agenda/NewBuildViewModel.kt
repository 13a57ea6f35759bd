/*
 * Runs keyword searches across several content providers and publishes the merged, sorted results
 * through LiveData. Before launching a new search in viewModelScope, refresh cancels any search
 * still running, so only the latest keyword's results are posted. The queries run on the IO
 * dispatcher, while reading rows and posting results happen back on the main context that launched
 * them. The selected tab is also published as LiveData, and the screen's keyword, states and
 * controller are kept here as plain fields.
 */
package com.syteza.calendar.agenda

import agenda.NewBuildListRepository
import android.Manifest
import android.app.Application
import android.provider.CalendarContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util2.Logger
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.utils.PermissionUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.AgendaItem

/**
 * The agenda screen's search and tab state, kept across recreation: the keyword, the two screen
 * states and their controller, the selected page, and the results of the last search (birthdays,
 * system events, the own provider's entries and festivals whose title holds the keyword).
 */
class NewBuildViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * These are plain properties with no observers. The screen sets them and reads them back after
     * it is recreated, because the view model outlives it.
     */
    var keyword: String? = null
    var searchState: UiState? = null
    var normalState: UiState? = null
    var stateController: NewBuildList.StateController? = null

    private val searchResultsMutable = MutableLiveData<ArrayList<AgendaItem>>()
    val searchResults: LiveData<ArrayList<AgendaItem>>
        get() = searchResultsMutable

    private val tabPositionMutable = MutableLiveData<Int>()
    val tabPositionData: LiveData<Int>
        get() = tabPositionMutable

    private var searchJob: Job? = null

    fun setTabPosition(position: Int) {
        tabPositionMutable.value = position
    }

    /** Searches for the current keyword; a newer search replaces one still running. */
    fun refresh() {
        val word = keyword?.trim() ?: ""
        // Cancelling first stops a slower, older search from posting over a newer one's results.
        // The cancellation takes effect at the next withContext suspension inside search.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // A blank keyword such as "  " trims to empty, which clears the results without
            // running any query.
            val results = if (word.isEmpty()) ArrayList() else search(word)
            searchResultsMutable.value = results
        }
    }

    private suspend fun search(word: String): ArrayList<AgendaItem> {
        val app = getApplication<Application>()
        val resolver = app.contentResolver
        // The keyword is passed as a bound argument wrapped in % wildcards, so "tea" matches any
        // title that contains it.
        val like = arrayOf("%$word%")
        val results = ArrayList<AgendaItem>()
        try {
            val birthdays = withContext(Dispatchers.IO) {
                resolver.query(CalendarContract2.Birthday.birthdayUri, null, "is_deleted=0 AND Name LIKE ?", like, null)
            }
            results.addAll(NewBuildListRepository.readBirthday(birthdays, app))
            // System events are queried only when calendar read permission is granted. Without it,
            // the other sources are still searched.
            if (PermissionUtils.hasPermission(app, Manifest.permission.READ_CALENDAR)) {
                val events = withContext(Dispatchers.IO) {
                    resolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, "deleted=0 AND title LIKE ?", like, null)
                }
                results.addAll(NewBuildListRepository.readEvent(events))
            }
            val reminders = withContext(Dispatchers.IO) {
                resolver.query(CalendarContract2.Event2.eventUri, null, "Title LIKE ?", like, "StartDate ASC")
            }
            results.addAll(NewBuildListRepository.readReminder(reminders, app))
            // Festival lookup receives the keyword together with the items gathered so far.
            results.addAll(NewBuildListRepository.readFestival(app, word, results))
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine can end. Any other failure is logged, and
            // whatever was gathered before it is still sorted and returned.
            if (e is CancellationException) throw e
            Logger.e("NewBuildViewModel", "search: $e")
        }
        // Sorted by AgendaItem's natural order, so items from the different sources are
        // interleaved rather than grouped by source.
        results.sort()
        return results
    }

    companion object {
        /**
         * By position, as NewBuildListRepository.readEvent reads them: 0 id, 1 title, 3 colour,
         * 4 start, 5 end, 6 duration, 7 rule (the duration counts when a rule is set), 12 all-day.
         */
        private val EVENT_PROJECTION = arrayOf(
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DISPLAY_COLOR,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.DURATION,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.ALL_DAY
        )
    }
}
