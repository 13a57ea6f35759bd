/*
 * Supplies festival dependencies: a FestivalShareImpl as the FestivalShareController for a
 * context, and a CalendarViewModel scoped to an activity.
 */
package di.factory

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import festival.inject.CalendarViewModel
import festival.inject.CalendarViewModelFactory
import festival.share.FestivalShareController
import festival.share.FestivalShareImpl

class FestivalModule {
    fun createRepository(context: Context): FestivalShareController {
        return FestivalShareImpl(context)
    }

    fun createViewModel(activity: ComponentActivity,
                        viewModelFactory: CalendarViewModelFactory
    ): CalendarViewModel {
        // Reading value at once creates or reuses the activity-scoped CalendarViewModel. The given
        // factory is used only when no instance exists yet.
        return activity.viewModels<CalendarViewModel>(
            factoryProducer = { viewModelFactory }
        ).value
    }
}
