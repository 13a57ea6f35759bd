/*
 * Declares insert, list and update operations for BirthDay records, returning a Long id, an
 * optional list and an Int.
 */
package calendar.dao

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay

interface BirthDayDao2 {
    open fun insertBirthDay(birthDay: BirthDay?): Long

    open fun queryAllBirthDays(): MutableList<BirthDay>?

    open fun updateBirthDay(birthDay: BirthDay?): Int
}
