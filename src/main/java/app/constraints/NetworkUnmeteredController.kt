/*
 * Matches work that needs an unmetered network and holds it while the network is disconnected or
 * metered.
 */
package app.constraints

import android.os.Build
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.NetworkState
import androidx.work.NetworkType

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        val networkType = workSpec.constraints.requiredNetworkType
        // TEMPORARILY_UNMETERED counts only on API level R (30) or later; on older releases such
        // specs do not match here.
        return networkType == NetworkType.UNMETERED ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && networkType == NetworkType.TEMPORARILY_UNMETERED
    }

    override fun isValueConstrained(value: NetworkState): Boolean {
        // The value is constrained when not connected or metered.
        return !value.isConnected || value.isMetered
    }
}
