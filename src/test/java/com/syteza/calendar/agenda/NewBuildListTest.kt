/*
 * Checks the agenda screen's search, its pull-to-load and item taps. setUp inserts two events at
 * noon today through the Event2 uri, and tearDown resets the database helper so each test starts
 * empty. waitFor pumps the main looper every 20 ms and fails with its message after 20 seconds.
 * One test drives NewBuildViewModel directly, one types into the screen's search field and taps a
 * result, and one sends a drag gesture to the refresh view and waits for the year before to head
 * the list.
 */
package com.syteza.calendar.agenda

import android.content.ContentValues
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.agenda2.AgendaAdapter
import app.calendar.binding.AllListFragmentBinding
import com.syteza.calendar.R
import com.syteza.calendar.provider.CalendarContract2
import com.syteza.calendar.provider.TestSingletons
import host.Hosts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The agenda screen: search lists the matching items only and says when none match; pulling
 *  down loads the year before; a tapped item opens its detail screen. */
@RunWith(RobolectricTestRunner::class)
class NewBuildListTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Hosts.register()
        // Only the hour is set, so the time keeps the current minutes while the date stays today;
        // both events share it.
        val noon = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
        for (title in listOf("Dentist appointment", "Gym")) {
            app.contentResolver.insert(CalendarContract2.Event2.eventUri, ContentValues().apply {
                put("Title", title)
                put("type", 1)
                put("StartDate", noon)
                put("alarm_type", 0)
                put("sms_id", -1)
            })
        }
    }

    @After
    fun tearDown() {
        // The helper is a process singleton; without the reset, the next test would see these
        // events and the old context.
        TestSingletons.resetDatabaseHelper()
    }

    /**
     * This both idles the main looper and sleeps, so results posted from worker threads and
     * results delivered on the main thread can both arrive; AssertionError(what) names the step
     * that hung.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError(what)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The view model's search: the word's items and no others; nothing for an unknown word. */
    @Test
    fun searchListsMatchingItemsOnly() {
        val viewModel = NewBuildViewModel(app)
        // The keyword is lower case while the title starts with a capital, so the assertion also
        // shows the search ignores case.
        viewModel.keyword = "dentist"
        viewModel.refresh()
        // refresh fills searchResults later, so the wait is on the value leaving null.
        waitFor("no search result") { viewModel.searchResults.value != null }
        assertEquals(listOf("Dentist appointment"), viewModel.searchResults.value!!.map { it.title })

        viewModel.keyword = "zzzz"
        viewModel.refresh()
        // searchResults still holds the earlier list here, so the wait is for it to become empty
        // rather than for a non-null value.
        waitFor("no empty result") { viewModel.searchResults.value!!.isEmpty() }
    }

    /** Typing an unknown word on the screen shows the no-result view; a known word lists its item,
     *  and tapping it opens the reminder's detail screen. */
    @Test
    fun screenSearchSaysWhenNothingMatchesAndOpensAnItem() {
        val activity = Robolectric.buildActivity(NewBuildList::class.java).setup().get()
        // The window is given focus as it would be when shown, before the search action runs.
        activity.onWindowFocusChanged(true)
        // The search mode is opened by calling the menu click handler with the search item from
        // the action menu view.
        activity.onMenuItemClick(activity.findViewById<androidx.appcompat.widget.ActionMenuView>(R.id.action_menu_view)
            .menu.findItem(R.id.action_search))
        val field = activity.findViewById<EditText>(R.id.searchEditText)
        field.requestFocus()

        field.setText("zzzz")
        waitFor("no no-result view") { activity.findViewById<View>(R.id.no_search).visibility == View.VISIBLE }

        // Replacing the text reruns the search; "Gym" does not match, so one item is expected.
        field.setText("Dentist")
        val results = activity.findViewById<RecyclerView>(R.id.search_view)
        waitFor("no result list") { results.visibility == View.VISIBLE && (results.adapter?.itemCount ?: 0) == 1 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_search).visibility)
        // A RecyclerView binds no view holders until it is measured and laid out, so without these
        // two lines findViewHolderForAdapterPosition returns null.
        results.measure(0, 0)
        results.layout(0, 0, 1080, 1920)
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail screen's start is read from the application's recorded starts and must carry
        // the item's id extra.
        val opened = shadowOf(app).nextStartedActivity
        assertNotNull(opened)
        assertTrue(opened.hasExtra("id"))
    }

    /** A pull down on the first page puts the year before at the top of its list. */
    @Test
    fun pullDownLoadsTheYearBefore() {
        val activity = Robolectric.buildActivity(NewBuildList::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<EventAgendaFragment>().first()
        val binding = AllListFragmentBinding.bind(page.requireView())
        // The adapter is set once the first page has loaded, so it is read only after this wait.
        waitFor("first page not loaded") { binding.agendaRv.adapter != null }
        val adapter = binding.agendaRv.adapter as AgendaAdapter
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // The page opens at today; a pull starts only at the top of the list.
        binding.agendaRv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()

        // All four events share one down time, so together they form a single gesture.
        val t = SystemClock.uptimeMillis()
        // The finger goes down at y 10 and moves to 300 and then 900 before lifting, a downward
        // drag of 890 pixels at x 50.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f,
                MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            binding.refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
        // Lets the posted and delayed work of the release run before the wait for the load starts.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS)
        waitFor("year before not loaded") {
            // The first item's time must fall in the year before the current one.
            Calendar.getInstance().apply { timeInMillis = adapter.items[0].time }.get(Calendar.YEAR) == year - 1
        }
        // After the year before, Y - 1, is loaded, firstYear reads Y - 2.
        assertEquals(year - 2, page.firstYear)
    }
}
