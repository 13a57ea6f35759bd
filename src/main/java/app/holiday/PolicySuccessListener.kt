package app.holiday

/**
 * Told by PolicyUtils when a downloaded holiday rule has been saved; HolidayUtil then reparses
 * its rules and tells the views.
 */
abstract class PolicySuccessListener {
    abstract fun onPolicySuccess()
}
