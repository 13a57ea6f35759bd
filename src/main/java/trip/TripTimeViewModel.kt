/*
 * Holds the chosen trip time in epoch milliseconds; 0 means unset.
 */
package trip

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class TripTimeViewModel(protected val app: Application) : AndroidViewModel(app) {
    var timeMillis: Long = 0
}
