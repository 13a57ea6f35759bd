/*
 * Contract for sharing a festival image and exposing progress as observable state.
 */
package festival.share

import android.app.Activity
import androidx.lifecycle.LiveData

interface FestivalShareController {
    val state: LiveData<ShareResult>

    suspend fun shareFestival(activity: Activity, festivalId: Int)
}
