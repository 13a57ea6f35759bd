/*
 * Matches work that requires battery-not-low and holds it while the tracker's Boolean reading is
 * false.
 */
package app.constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

class NotLowBatteryController(tracker: ConstraintTracker<Boolean>) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresBatteryNotLow()
    }

    override fun isValueConstrained(value: Boolean): Boolean {
        return !value
    }
}
