package com.syteza.calendar

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import com.syteza.calendar.widget.calendarview.CalendarView
import host.AppStart
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The start command's way: the launcher intent opens the month screen on today, marked, with its item listed. */
@RunWith(RobolectricTestRunner::class)
class AllInOneStartTest {
    @Test
    fun launcherOpensTodayWithItsMarkAndItem() {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        com.syteza.calendar.selectcalendars.AccountLabelManager.addLocalAccount(context)
        val resolver = context.contentResolver
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), CalendarContract.Calendars.VISIBLE + "=1", null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }.timeInMillis
        resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, "Dentist")
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, start + 3_600_000)
        })

        val activity = AppStart.start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        // The loaders read on a worker thread and hand the days to the main looper.
        for (i in 0 until 300) {
            val marked = activity.findViewById<CalendarView?>(R.id.calendarView)?.selectedCalendar?.hasScheme() == true
            if (marked && AppStart.visibleTexts(activity).contains("Dentist")) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(activity is AllInOneActivity)
        val selected = activity.findViewById<CalendarView>(R.id.calendarView).selectedCalendar
        val today = Calendar.getInstance()
        assertEquals(today[Calendar.MONTH] + 1, selected.month)
        assertEquals(today[Calendar.DAY_OF_MONTH], selected.day)
        assertTrue(AppStart.visibleTexts(activity).toString(), selected.hasScheme())
        assertTrue(AppStart.visibleTexts(activity).contains("Dentist"))
    }
}
