/*
 * Plain ViewModel holding reminder edit fields across configuration changes.
 */
package reminder.viewmodel

class ReminderEditState : androidx.lifecycle.ViewModel() {
   var type: Int = 0
   var time: Long = 0
   var id: Int = 0
   var flag = 0
   var text: String? = null
}
