/*
 * Checks that ActiveView shows the day of the month and redraws when the date changes. The view is
 * hosted in a launcher window and drawn into a bitmap, and shows looks for the exact colour of the
 * placeholder ones digit. The test then moves the default time zone to one whose date differs,
 * broadcasts ACTION_DATE_CHANGED, and expects the new digit's colour to appear and the old one's
 * to be gone. restoreZone puts back the zone captured when the test class was built.
 */
package com.syteza.calendar.actionicon

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import host.LauncherStandIn
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActiveViewTest {
    private val zone = TimeZone.getDefault()

    /** The placeholder digits are solid colours: active_N is (200, 20N, 40), active_remainder_N (40, 20N+10, 200). */
    private fun onesColour(day: Int): Int =
        if (day < 10) Color.rgb(200, 20 * day, 40) else Color.rgb(40, 20 * (day % 10) + 10, 200)

    /**
     * Draws the view into a bitmap of its own size and scans every pixel for an exact match, so
     * the view must already be laid out: a zero width or height makes createBitmap throw.
     */
    private fun shows(view: View, colour: Int): Boolean {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels.any { it == colour }
    }

    @Test
    fun showsTodaysDayAndRedrawsOnDateChanged() {
        val window = LauncherStandIn.host(ActiveView::class.java.name)
        // The icon is the first child of the first child of the content frame.
        val icon = (window.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)
        // Lets the view's posted work run so that it has drawn its first date.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        // For day 7 this looks for rgb(200, 140, 40); for day 23 it looks for rgb(40, 70, 200),
        // from 20 * 3 + 10.
        assertTrue(shows(icon, onesColour(today)))

        // The wall clock of the test is the real one: the day moves on by going to a zone whose date
        // differs (UTC-12 and UTC+14 are 26 hours apart, so one of them always does).
        TimeZone.setDefault(listOf("Etc/GMT+12", "Pacific/Kiritimati").map { TimeZone.getTimeZone(it) }
            .first { Calendar.getInstance(it)[Calendar.DAY_OF_MONTH] != today })
        // This is read after the zone switch, so Calendar.getInstance uses the new zone and gives
        // the day the view should now show.
        val tomorrow = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        window.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        // The broadcast's redraw is handled on the main looper, so it has to run before the pixels
        // are checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertTrue(shows(icon, onesColour(tomorrow)))
        // Today and the new day are different numbers, so their colours differ and this shows the
        // old digit is no longer drawn anywhere.
        assertFalse(shows(icon, onesColour(today)))
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }
}
