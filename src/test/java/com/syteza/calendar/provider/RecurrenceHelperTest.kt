/*
 * Compares RecurrenceHelper against the system calendar provider. An event with a weekly rule is
 * written to the local calendar, and the helper's text for the rule and its Julian days over three
 * weeks must match what the provider's Instances table gives for the same window. A second test
 * passes a bare WEEKLY, which has no key=value form, and expects an empty string and no dates
 * rather than an exception.
 */
package com.syteza.calendar.provider

import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import com.syteza.calendar.selectcalendars.AccountLabelManager
import host.Hosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RecurrenceHelperTest {
    private val rule = "FREQ=WEEKLY;WKST=SU;BYDAY=MO"
    /**
     * 7 December 2026 is a Monday, matching BYDAY=MO, so the first instance falls on the start
     * itself.
     */
    private val start = Calendar.getInstance().apply { clear(); set(2026, Calendar.DECEMBER, 7, 10, 0) }.timeInMillis
    /**
     * One week in milliseconds. The window from start to start + 3 weeks - 1 holds exactly three
     * Mondays.
     */
    private val week = 7 * 24 * 3600 * 1000L

    /** The rule of an event in the system calendar gives its text and the days its instances fall on. */
    @Test
    fun weeklyRuleGivesItsTextAndTheDaysOfTheCalendarsInstances() {
        Hosts.register()
        val context = RuntimeEnvironment.getApplication()
        AccountLabelManager.addLocalAccount(context)
        val resolver = context.contentResolver
        // After addLocalAccount, the first Calendars row is the calendar the event is put in.
        val calendarId = resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf("_id"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DURATION, "PT1H")
            put(CalendarContract.Events.RRULE, rule)
        }
        val eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, event)!!)
        // The rule is read back from the provider, so the helper gets the text as stored.
        val storedRule = resolver.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
            arrayOf(CalendarContract.Events.RRULE), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        // Instances.query expands the event over the window. The sequence collects each instance's
        // START_DAY, a Julian day number, until the cursor runs out.
        val instanceDays = CalendarContract.Instances.query(resolver, arrayOf(CalendarContract.Instances.START_DAY),
            start, start + 3 * week - 1)!!.use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }

        val helper = RecurrenceHelper()
        assertEquals("Weekly on MONDAY", helper.getStringFromRule(context, storedRule, start))
        // The helper's Julian days for the same window must equal the provider's list, in the same
        // order.
        assertEquals(instanceDays, helper.getJulianDays(storedRule, start, start, start + 3 * week - 1).toList())
        // Without this size check, two empty lists would pass the equality above.
        assertEquals(3, instanceDays.size)
    }

    /** A rule that does not parse gives no text and no dates, without throwing. */
    @Test
    fun badRuleGivesEmptyResults() {
        val helper = RecurrenceHelper()
        // Either call throwing would fail the test, so both must return quietly with empty
        // results.
        assertEquals("", helper.getStringFromRule(RuntimeEnvironment.getApplication(), "WEEKLY", start))
        assertEquals(0, helper.expandRecurrence("WEEKLY", start, start, start + week).size)
    }
}
