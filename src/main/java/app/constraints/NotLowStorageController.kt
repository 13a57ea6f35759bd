/*
 * Matches work that requires storage-not-low and holds it while the StorageNotLowTracker reports
 * false.
 */
package app.constraints

import androidx.work.impl.model.WorkSpec

class NotLowStorageController(tracker: androidx.work.impl.constraints.trackers.StorageNotLowTracker) :
    ConstraintController<Boolean>(tracker) {

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return workSpec.constraints.requiresStorageNotLow()
    }

    override fun isValueConstrained(value: Boolean): Boolean {
        return !value
    }
}
