package festival.inject

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calendar.data.FestivalId
import festival.share.FestivalShareController
import festival.share.ShareResult
import kotlinx.coroutines.launch

/**
 * The festival screen's state: which festival it shows (or that the id names none) and how a share
 * of its picture goes.
 */
class CalendarViewModel(
    private val festivalId: Int,
    private val repository: FestivalShareController
) : ViewModel() {

    private val festival = MutableLiveData<FestivalState>()

    fun festivalState(): LiveData<FestivalState> = festival

    fun shareState(): LiveData<ShareResult> = repository.state

    /**
     * An id that FestivalId does not know gives FestivalFailState.
     */
    fun loadFestival() {
        festival.value = if (FestivalId.findIconRes(festivalId) == -1) FestivalFailState
        else FestivalImageState(festivalId)
    }

    /**
     * Runs on the main thread, where the repository publishes its states.
     */
    fun share(activity: Activity) {
        viewModelScope.launch {
            repository.shareFestival(activity, festivalId)
        }
    }
}
