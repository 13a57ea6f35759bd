/*
 * Runs one calendar sync through CalendarAutoSyncController and turns its outcome into a status
 * code: 0 on success, 1 for an unsupported task type, 2 for a duplicate task and 3 for any other
 * exception.
 */
package account.sync

import com.lenovo.leos.cloud.lcp.common.ProgressListener
import com.lenovo.leos.cloud.lcp.sync.exception.DuplicateTaskException
import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event
import com.lenovo.leos.cloud.lcp.sync.modules.common.auto.CalendarAutoSyncController

object CalendarSyncRunner {

    fun run(
        reminders: List<LeReminder>?,
        birthdays: List<BirthDay>?,
        events: List<Event>?,
        listener: ProgressListener?
    ): Int {
        return try {
            CalendarAutoSyncController.doSync(reminders, birthdays, events, listener)
            0
        } catch (e: UnSupportedTaskTypeException) {
            1
        } catch (e: DuplicateTaskException) {
            2
        } catch (e: Exception) {
            // Only this catch-all prints the stack trace; the two specific exceptions are mapped
            // silently.
            e.printStackTrace()
            3
        }
    }
}
