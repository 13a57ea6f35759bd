/*
 * Declares a binder that attaches festival data to a FestivalActivity, plus a factory that builds
 * one from a festival id and activity.
 */
package di.factory

import androidx.activity.ComponentActivity
import com.syteza.calendar.festival.FestivalActivity

interface FestivalListener {
    fun bindFestival(activity: FestivalActivity)

    interface FestivalListenerFactory {
        fun create(festivalId: Int, activity: ComponentActivity) : FestivalListener
    }
}
