/*
 * Declares insert, update, list and delete-by-id operations for Event records; insert and update
 * may throw any Exception.
 */
package calendar.dao

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event

interface EventDao {
    @Throws(Exception::class)
    open fun insertEvent(event: Event?): Long?

    @Throws(Exception::class)
    open fun updateEvent(event: Event?): Long?

    open fun queryEvents(): List<Event>?

    open fun deleteEventById(id: Long?)
}
