/*
 * Matches work whose required network type is NOT_ROAMING and holds it while the tracker's Boolean
 * reading is false.
 */
package app.constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NotRoamingController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiredNetworkType == androidx.work.NetworkType.NOT_ROAMING
    }

    override fun isValueConstrained(value: Boolean): Boolean {
        return !value
    }
}
