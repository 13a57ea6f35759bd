/*
 * Supplies DayDetailViewModel's Application and EventDataLoader, which NewInstanceFactory cannot;
 * every requested modelClass gets a DayDetailViewModel through an unchecked cast.
 */
package app.agenda

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import calendar.dataloader.EventDataLoader

class DayDetailViewModelFactory(
    private val application: Application,
    private val dataLoader: EventDataLoader
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DayDetailViewModel(application, dataLoader = dataLoader) as T
    }
}
