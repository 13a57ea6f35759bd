package app.util3

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HtmlUtilsTest {
    /** Marked-up text loses its tags and entities on the devices that parse it (API 24 on). */
    @Test
    fun stripsMarkup() {
        assertEquals("Gate 12 & B", stripHtml("<b>Gate</b> 12 &amp; B"))
    }
}
