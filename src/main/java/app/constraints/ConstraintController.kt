/*
 * Keeps the subset of work specs that carry one constraint and reports to a single listener
 * whether that constraint is met for them, using values a ConstraintTracker pushes in. replace
 * rebuilds the subset and subscribes to the tracker only while the subset is non-empty.
 * onConstraintChanged caches each new value and reports again. updateListener swaps the receiver
 * and reports at once. Subclasses decide which specs match and which values block work.
 */
package app.constraints

import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkSpec

abstract class ConstraintController<T>(private val tracker: ConstraintTracker<T>) :
    androidx.work.impl.constraints.ConstraintListener<T> {

    private val matchingWorkSpecs: MutableList<WorkSpec> = mutableListOf()
    private val matchingIds: MutableList<String> = mutableListOf()

    private var listener: ConstraintListener? = null

    private var currentValue: T? = null

    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    /**
     * @return Whether the [value] is constrained (prevents doing work).
     */
    abstract fun isValueConstrained(value: T): Boolean

    /**
     * @return Whether the [workSpecId] is currently constrained.
     */
    fun isConstrained(workSpecId: String): Boolean {
        val value = currentValue
        // A null value, meaning no reading yet, gives false here even though notifyConstraint
        // reports it as not met.
        return value != null && isValueConstrained(value) && matchingIds.contains(workSpecId)
    }

    fun replace(workSpecs: Iterable<WorkSpec>) {
        matchingWorkSpecs.clear()
        matchingIds.clear()
        workSpecs.forEach {
            if (hasConstraint(it)) {
                matchingWorkSpecs.add(it)
            }
        }
        matchingWorkSpecs.forEach {
            matchingIds.add(it.id)
        }

        if (matchingWorkSpecs.isEmpty()) {
            tracker.removeListener(this)
        } else {
            tracker.addListener(this)
        }

        // Reports with the cached value right away, so the listener learns the state of the new
        // set without waiting for a tracker change.
        notifyConstraint(listener, currentValue)
    }

    fun reset() {
        if (matchingWorkSpecs.isNotEmpty()) {
            matchingWorkSpecs.clear()
            tracker.removeListener(this)
        }
    }

    fun updateListener(listener: ConstraintListener?) {
        if (this.listener != listener) {
            this.listener = listener
            notifyConstraint(listener, currentValue)
        }
    }

    private fun notifyConstraint(listener: ConstraintListener?, value: T?) {
        if (matchingWorkSpecs.isEmpty() || listener == null) {
            return
        }
        // No reading yet counts as not met, so work is held until the tracker delivers a value.
        if (value == null || isValueConstrained(value)) {
            listener.onConstraintNotMet(matchingWorkSpecs)
        } else {
            listener.onConstraintMet(matchingWorkSpecs)
        }
    }

    override fun onConstraintChanged(value: T?) {
        currentValue = value
        notifyConstraint(listener, value)
    }

    interface ConstraintListener {
        fun onConstraintMet(workSpecs: List<WorkSpec>)
        fun onConstraintNotMet(workSpecs: List<WorkSpec>)
    }
}
