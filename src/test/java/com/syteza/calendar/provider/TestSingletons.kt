package com.syteza.calendar.provider

/** Process-wide singletons that outlive a test's application; tests drop them after them. */
object TestSingletons {
    /** The provider's database helper holds the context of the test that made it. */
    @JvmStatic
    fun resetDatabaseHelper() {
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
