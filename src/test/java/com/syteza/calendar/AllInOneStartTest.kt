/*
 * Starts the calendar's main activity through host.AppStart under Robolectric and checks the month
 * view's selection, day marks and top bar. The first test grants calendar permissions, adds a
 * local account and inserts two events today. It then launches through the launcher intent and
 * polls until today's cell is marked and both titles are visible. The second test opens a fixed
 * day through the widget intent with holiday and lunar marks on. It moves the selection with the
 * date picker, a tap and two month swipes, checking the year-month-day top bar and the badge types
 * from CalendarViewModel after each step.
 */
package com.syteza.calendar

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.provider.CalendarContract
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.syteza.calendar.utils.CalendarUtils.putSharedBoolean
import com.syteza.calendar.widget.dialog.DatePickerDialog
import com.syteza.calendar.widget.calendarview.CalendarView
import host.AppStart
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import java.util.GregorianCalendar

/** The start command's way: the launcher intent opens the month screen on today, marked, with its items listed. */
@RunWith(RobolectricTestRunner::class)
class AllInOneStartTest {
    @Test
    fun launcherOpensTodayWithItsMarkAndItem() {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        com.syteza.calendar.selectcalendars.AccountLabelManager.addLocalAccount(context)
        val resolver = context.contentResolver
        // Events go into the first visible calendar the provider lists.
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), CalendarContract.Calendars.VISIBLE + "=1", null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        // Two items today, which the month's loader and the day list's loader both read.
        for ((title, hour) in listOf("Dentist" to 10, "Meeting" to 14)) {
            // Today at 10:00 and 14:00; the seconds and milliseconds stay those of the current
            // time.
            val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0) }.timeInMillis
            resolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, title)
                put(CalendarContract.Events.DTSTART, start)
                // 3_600_000 ms makes each event one hour long.
                put(CalendarContract.Events.DTEND, start + 3_600_000)
            })
        }

        val activity = AppStart.start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        // The loaders read on a worker thread and hand the days to the main looper.
        for (i in 0 until 300) {
            // The safe calls count a view that is not yet inflated as unmarked.
            val marked = activity.findViewById<CalendarView?>(R.id.calendarView)?.selectedCalendar?.hasScheme() == true
            if (marked && AppStart.visibleTexts(activity).containsAll(listOf("Dentist", "Meeting"))) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(activity is AllInOneActivity)
        val selected = activity.findViewById<CalendarView>(R.id.calendarView).selectedCalendar
        val today = Calendar.getInstance()
        // CalendarView months are 1-based and Calendar.MONTH is 0-based, so January is 0 there and
        // 1 here.
        assertEquals(today[Calendar.MONTH] + 1, selected.month)
        assertEquals(today[Calendar.DAY_OF_MONTH], selected.day)
        // The failure message lists the visible texts to show what was on screen.
        assertTrue(AppStart.visibleTexts(activity).toString(), selected.hasScheme())
        assertTrue(AppStart.visibleTexts(activity).containsAll(listOf("Dentist", "Meeting")))
    }

    /** The README's widget command: 1 Oct 2026 with its holiday badge; the top bar follows the picker, a tap and a month swipe. */
    @Test
    fun widgetDayShowsHolidayBadgesAndTheTopBarFollowsTheSelection() {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        putSharedBoolean(context, "preferences_show_offical_holiday", true)
        // Every day gets its lunar mark, which tells that a month's marks are loaded.
        putSharedBoolean(context, "preferences_show_lunar", true)
        val activity = AppStart.start(Intent("calendar_widget").setClassName(AppStart.PACKAGE, "com.syteza.calendar.AllInOneActivity")
            .putExtra("view_day_time", GregorianCalendar(2026, Calendar.OCTOBER, 1, 12, 0).timeInMillis)) as AllInOneActivity
        val calendarView = activity.findViewById<CalendarView>(R.id.calendarView)
        val marks = ViewModelProvider(activity)[CalendarViewModel::class.java].schemes()
        // Scheme types of the day keyed yyyyMMdd, keeping only types 2 and 3; a day with no entry
        // gives an empty list.
        fun badges(key: String) = marks.value?.get(key)?.schemes.orEmpty().map { it.type }.filter { it == 2 || it == 3 }
        // Idles before each check and never fails itself; with { true } it idles exactly once.
        fun idleUntil(done: () -> Boolean) {
            for (i in 0 until 300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) break
                Thread.sleep(50)
            }
        }
        // Joined with "-", so 1 Oct reads "2026-10-1": the day is not zero-padded.
        fun topBar() = listOf(R.id.top_button_year, R.id.top_button_month, R.id.top_button_day)
            .joinToString("-") { activity.findViewById<TextView>(it).text }

        // Oct 1 badges appearing show that the month's marks have loaded.
        idleUntil { badges("20261001").isNotEmpty() }
        assertEquals("2026-10-1", topBar())
        assertEquals(listOf(3), badges("20261001"))
        assertEquals(listOf(2), badges("20261010"))

        activity.findViewById<View>(R.id.top_button_date_layout).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker's month is 0-based (Calendar.OCTOBER), while the top bar shows 10.
        picker.datePicker.init(2026, Calendar.OCTOBER, 10, false)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { true }
        assertEquals("2026-10-10", topBar())

        // A tap on the first day of the grid's second row: a day from 2 to 8 Oct.
        val grid = calendarView.getChildAt(1)
        // 1.5 × 52 dp in pixels, 78 px at density 1.0; x = 10 px is at the grid's left edge.
        val y = 1.5f * 52 * context.resources.displayMetrics.density
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the same point make a tap.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10f, y, 0))
        }
        idleUntil { true }
        val tapped = calendarView.selectedCalendar.day
        // A day other than 10 shows that the top bar now follows the tap and not the picker.
        assertNotEquals(10, tapped)
        assertEquals("2026-10-$tapped", topBar())

        // Turned off before the swipe, so marks loaded after it carry no holiday badge.
        putSharedBoolean(context, "preferences_show_offical_holiday", false)
        calendarView.scrollToNext(true)
        // Waits until a December key appears among the loaded marks after moving to November.
        idleUntil { marks.value?.containsKey("20261201") == true }
        // The selection keeps its day number in the next month.
        assertEquals("2026-11-$tapped", topBar())
        calendarView.scrollToPrevious(true)
        idleUntil { marks.value?.containsKey("20261001") == true }
        // Back in October, the reloaded marks have no badges on either day.
        assertEquals(listOf<Int>(), badges("20261001") + badges("20261010"))
    }
}
