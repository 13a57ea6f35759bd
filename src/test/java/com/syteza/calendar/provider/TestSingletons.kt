package com.syteza.calendar.provider

import com.syteza.calendar.data.holiday.HolidayDB

/** Process-wide singletons that outlive a test's application; tests drop them after them. */
object TestSingletons {
    /** The provider's database helper holds the context of the test that made it. */
    @JvmStatic
    fun resetDatabaseHelper() {
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** The holiday database keeps the rules a test saved; the next test opens its own. */
    @JvmStatic
    fun resetHolidayDatabase() {
        HolidayDB::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .let { (it.get(null) as HolidayDB?)?.close(); it.set(null, null) }
    }
}
