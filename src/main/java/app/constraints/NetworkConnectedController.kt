package app.constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec
import constraints.NetworkState
import work.NetworkType

class NetworkConnectedController(tracker: ConstraintTracker<NetworkState>) :
    ConstraintController<NetworkState>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
    }

    /**
     * The value is constrained unless both a() and d() are true on the network state.
     */
    override fun isValueConstrained(value: NetworkState): Boolean {
        return !value.a() || !value.d()
    }
}
