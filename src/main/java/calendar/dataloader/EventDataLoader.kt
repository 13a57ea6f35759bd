package calendar.dataloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import app.agenda.AgendaItem
import app.calendar.data.LunarUtil
import app.util2.Logger
import calendar.date.CalendarUtils
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Loads days of items on one background thread and calls back on the main thread. Loads run from
 * the start; stop() ends the thread and drops what is queued, start() makes a new one. Between
 * pause() and resume() results are dropped, as they are for loads sent before a stop or a pause;
 * a dropped load calls its cancel callback instead.
 */
class EventDataLoader(context: Context?) {
    private val appContext: Context? = context?.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    private var executor: ExecutorService? = null

    /** Raised by stop and pause: a load whose number is older delivers nothing. */
    @Volatile
    private var generation = 0

    @Volatile
    private var paused = false

    @Synchronized
    fun start() {
        if (executor == null) executor = newExecutor()
    }

    @Synchronized
    fun stop() {
        generation++
        executor?.shutdownNow()
        executor = null
    }

    fun pause() {
        paused = true
        generation++
    }

    fun resume() {
        paused = false
    }

    /**
     * Fills list with the items of the julian day, sorted, then calls onDone. With almanac the day
     * starts with its almanac row (type 11).
     */
    fun loadEvents(julianDay: Int, list: ArrayList<AgendaItem>, onDone: () -> Unit, onCancel: () -> Unit, almanac: Boolean) {
        submit({
            val items = loadDay(julianDay)
            if (almanac) items.add(0, almanacItem(julianDay))
            items
        }, onCancel) { items ->
            list.clear()
            list.addAll(items)
            onDone()
        }
    }

    /**
     * Fills events with the items of each day from..to that holds any, keyed by julian day, then
     * calls onDone.
     */
    fun loadRange(
        events: SparseArray<List<AgendaItem>>, from: Int, to: Int, timeZone: TimeZone,
        useWeekStart: Boolean, onDone: () -> Unit, onCancel: () -> Unit
    ) {
        Logger.debug(TAG, "loadRange $from..$to ${timeZone.id} weekStart:$useWeekStart")
        submit({
            val days = SparseArray<List<AgendaItem>>()
            for (day in from..to) {
                val items = loadDay(day)
                if (items.isNotEmpty()) days.put(day, items)
            }
            days
        }, onCancel) { days ->
            events.clear()
            for (i in 0 until days.size()) events.put(days.keyAt(i), days.valueAt(i))
            onDone()
        }
    }

    private fun <T> submit(work: () -> T, onCancel: () -> Unit, deliver: (T) -> Unit) {
        val ticket = generation
        val runner = synchronized(this) { executor ?: newExecutor().also { executor = it } }
        runner.execute {
            val result = try {
                work()
            } catch (e: Exception) {
                Logger.error(TAG, "load failed: $e")
                return@execute
            }
            mainHandler.post {
                if (ticket == generation && !paused) deliver(result) else onCancel()
            }
        }
    }

    private fun loadDay(julianDay: Int): ArrayList<AgendaItem> {
        val items = ArrayList<AgendaItem>()
        val context = appContext ?: return items
        val resolver = context.contentResolver
        val request = BaseEventRequest()
        request.init(context)
        // A source that fails is left out; the others are still listed.
        safely("system events") { request.loadSystemEvents(context, resolver, julianDay, items) }
        safely("cards") { request.loadCreditCards(resolver, julianDay, items) }
        safely("reminders") { request.loadReminders(context, resolver, julianDay, items) }
        safely("birthdays") { request.loadBirthdays(LunarUtil.obtain(context), resolver, julianDay, items) }
        safely("festivals") { request.loadFestivals(context, julianDay, items) }
        safely("tickets") { request.loadBookTickets(context, julianDay, items) }
        request.setEndOfDayTimes(context, items)
        items.sort()
        return items
    }

    private fun safely(source: String, load: () -> Unit) {
        try {
            load()
        } catch (e: Exception) {
            Logger.error(TAG, "loading $source failed: $e")
        }
    }

    /** The almanac row: the day as julianDay, its lunar date as title. */
    private fun almanacItem(julianDay: Int): AgendaItem {
        val item = AgendaItem(11)
        item.julianDay = julianDay
        val day = CalendarUtils.toCalendar(julianDay, null)
        item.startTime = day.timeInMillis
        appContext?.let { item.title = LunarUtil.obtain(it).getLunarDateText(day) }
        return item
    }

    private fun newExecutor(): ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, TAG).apply { isDaemon = true }
    }

    companion object {
        private const val TAG = "EventDataLoader"
    }
}
