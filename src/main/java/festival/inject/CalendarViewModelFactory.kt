/*
 * Builds CalendarViewModel for ViewModelProvider from a fixed festival id and share controller.
 */
package festival.inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import festival.share.FestivalShareController

/**
 * Builds the festival screen's CalendarViewModel for one festival id.
 */
class CalendarViewModelFactory(
    private val festivalId: Int,
    private val repository: FestivalShareController
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is ignored, so the cast holds only when CalendarViewModel is the
        // class asked for.
        return CalendarViewModel(festivalId, repository) as T
    }
}
