/*
 * Tests the shared EventManager. A view event sent with sendEvent must start the detail activity
 * carrying the event's uri, id and times. notifyChange must reach only the listeners whose
 * supportedEventTypes mask includes the type. Listener records each type it receives. Both
 * listeners are unregistered in finally because getInstance hands back the same manager every
 * time.
 */
package com.syteza.calendar

import android.app.Application
import android.content.Intent
import android.provider.CalendarContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventManagerTest {
    /**
     * Masks 128 and 32: a 128 change matches the first (128 & 128 ≠ 0) but not the second (32 &
     * 128 = 0).
     */
    private class Listener(override val supportedEventTypes: Long) : EventManager.EventListener {
        val types = ArrayList<Long>()
        override fun handleEvent(event: EventManager.CalendarEvent?) {
            types.add(event!!.type)
        }

        override fun eventsChanged() {}
    }

    /** A view event opens the event's detail screen; listeners get only the types of their mask. */
    @Test
    fun viewOpensTheDetailScreenAndListenersGetTheirTypes() {
        val app: Application = RuntimeEnvironment.getApplication()
        val changes = Listener(128L)
        val goTo = Listener(32L)
        val manager = EventManager.getInstance(app)
        manager.registerListener(changes)
        manager.registerListener(goTo)
        try {
            // Type 2 with event id 42, start 1000 and end 2000, which reappear in the started
            // intent.
            manager.sendEvent(2, 42L, 1000L, 2000L, 0, 0, EventManager.EventInfo.buildViewExtra(0, true), 1000L)
            val intent: Intent = shadowOf(app).nextStartedActivity
            assertEquals("com.syteza.calendar.event.info.EventsInfoActivity", intent.component!!.className)
            // The data uri is the events uri with the id 42 appended.
            assertEquals(CalendarContract.Events.CONTENT_URI.buildUpon().appendPath("42").build(), intent.data)
            assertEquals(42L, intent.getLongExtra("id", -1))
            assertEquals(1000L, intent.getLongExtra("beginTime", -1))
            assertEquals(2000L, intent.getLongExtra("endTime", -1))

            EventManager.getInstance(app).notifyChange(128L, null, null, -1L)
            assertEquals(listOf(128L), changes.types)
            assertEquals(emptyList<Long>(), goTo.types)
            // No second activity: a change notice starts nothing.
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            manager.unregisterListener(changes)
            manager.unregisterListener(goTo)
        }
    }
}
