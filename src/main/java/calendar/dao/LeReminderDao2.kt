/*
 * Declares insert, list and update operations for LeReminder records, returning a Long, an
 * optional list and an Int.
 */
package calendar.dao

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder

interface LeReminderDao2 {
    open fun insertLeReminder(leReminder: LeReminder?): Long

    open fun queryAllLeReminders(): List<LeReminder>?

    open fun updateLeReminder(leReminder: LeReminder?): Int
}
