/*
 * Hosts a ViewPager2 of creation screens with a category strip above it that switches pages.
 * onCreate restores the selected page and title into the view model, reads the shortcut flag, then
 * calls setFragments. setFragments builds or reuses the fragments, pairs each with an icon and
 * name, and wires the strip and the pager so both follow the view model's selected position. The
 * save action goes to the fragment at that position, and a shortcut launch also opens
 * AllInOneActivity when leaving.
 */
package com.syteza.calendar.newbuild

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.calendar.binding.NewBuildActivityBinding
import app.ui.util.ToastUtils
import app.util2.Logger
import com.syteza.calendar.AllInOneActivity
import com.syteza.calendar.EventManager
import com.syteza.calendar.R
import com.syteza.calendar.birthday.EditBirthdayFragment
import com.syteza.calendar.curriculum.EditCurriculumFragment
import com.syteza.calendar.event.edit.EditEventFragment
import com.syteza.calendar.reminder.CountDownFragment
import com.syteza.calendar.reminder.ReminderEditFragment
import com.syteza.calendar.reminder.ReminderEditFragment2
import com.syteza.calendar.theme.CalendarEditThemeActivity
import com.syteza.calendar.utils.CalendarUtils
import datetime.CalendarDateTime
import java.util.Calendar
import java.util.TimeZone
import trip.TripPagerAdapter

class NewBuildActivity : CalendarEditThemeActivity(), SaveClickListener {
    private val mViewModel: NewBuildViewModel by viewModels()
    private var mAdapter: CategoryAdapter? = null
    private var mFragmentAdapter: TripPagerAdapter? = null
    private var pager: ViewPager2? = null
    private lateinit var binding: NewBuildActivityBinding
    private var categories = emptyList<CategoryAdapter.Category>()
    /**
     * Keyed by fragment class. Every class placed in the pager needs an entry here, or
     * setFragments throws through error(). NewBuildFragment fills the event slot when calendar
     * permission is missing, so it shares the event icon.
     */
    private val iconMap = mapOf(
        ReminderEditFragment2::class to R.drawable.reminder_icon,
        EditEventFragment::class to R.drawable.event_icon,
        NewBuildFragment::class to R.drawable.event_icon,
        EditCurriculumFragment::class to R.drawable.curriculum_icon,
        CountDownFragment::class to R.drawable.countdown_icon,
        EditBirthdayFragment::class to R.drawable.birthday_icon,
        ReminderEditFragment::class to R.drawable.remember_icon
    )

    /**
     * Kept in step with iconMap, because setFragments also fails on any class that has no name
     * entry.
     */
    private val nameMap = mapOf(
        ReminderEditFragment2::class to R.string.str_reminder,
        EditEventFragment::class to R.string.real_events,
        NewBuildFragment::class to R.string.real_events,
        EditCurriculumFragment::class to R.string.curriculum_course,
        CountDownFragment::class to R.string.countdownday,
        EditBirthdayFragment::class to R.string.birthday,
        ReminderEditFragment::class to R.string.rememberday
    )

    override fun getToolbar(): Toolbar {
        return binding.toolbar.toolbar
    }

    override fun getTileTextView(): TextView {
        return binding.toolbar.toolbarTitle
    }

    override fun getBackTextView(): ImageView {
        return binding.toolbar.backButton
    }

    /**
     * The default back handling runs first. toAllInOneActivity then opens the main screen, but
     * only when the activity was launched from the shortcut.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        toAllInOneActivity()
    }

    /**
     * A missing time or endTime extra stays -1 and becomes a null Calendar in parseTime. A missing
     * calendar_id stays -1, and the id comes from the intent's data URI.
     */
    private fun eventFrom(intent: Intent): EventManager.CalendarEvent {
        return EventManager.CalendarEvent().apply {
            val isAllDay = intent.getBooleanExtra("allDay", false)
            val beginTime = intent.getLongExtra("time", -1L)
            val endTime = intent.getLongExtra("endTime", -1L)
            id = parseId(intent)
            title = intent.getStringExtra("title")
            calendarId = intent.getLongExtra("calendar_id", -1L)
            startTime = parseTime(beginTime, isAllDay)
            this.endTime = parseTime(endTime, isAllDay)
            // 16 is set only for all-day events, otherwise extraLong stays 0.
            extraLong = if (isAllDay) 16L else 0L
        }
    }

    // rounds the current time up to the next half or full hour
    private fun defaultTime(): Long {
        val dateTime = CalendarDateTime()
        dateTime.setMillis(System.currentTimeMillis())
        // For example, 10:17 becomes 10:30 and 10:45 becomes 11:00. A minute of exactly 30 stays
        // at 10:30.
        if (dateTime.getMinute() <= 30) dateTime.setMinute(30) else {
            dateTime.setHour(dateTime.getHour() + 1)
            dateTime.setMinute(0)
        }
        dateTime.setSecond(0)
        return dateTime.toMillis()
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewBuildActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.configToolBar()
        // Runs only on recreation. It brings back the page and title before setFragments, so the
        // pager reopens where the user left it.
        savedInstanceState?.run {
            mViewModel.setSeletedPosition(getInt(CURRENT_PAGE))
            mViewModel.setTitle(getString(CURRENT_TITLE) ?: "")
        }
        // launched from the app shortcut
        shortCutsFlag = intent.identifier == SHORTCUTS_FLAG
        Logger.info(TAG, "onCreate: $shortCutsFlag     ${intent.identifier}")
        setFragments()
    }

    /**
     * Starts false at construction and is set in onCreate before setFragments reads it.
     */
    private var shortCutsFlag = false

    fun toAllInOneActivity() {
        if (shortCutsFlag) {
            startActivity(Intent(this@NewBuildActivity, AllInOneActivity::class.java))
        }
    }

    // checks whether calendar read and write permissions are both granted
    private fun getPermissionResult(): Boolean {
        val permissionRead =
            packageManager.checkPermission(Manifest.permission.READ_CALENDAR, "com.syteza.calendar")
        val permissionWrite =
            packageManager.checkPermission(Manifest.permission.WRITE_CALENDAR, "com.syteza.calendar")
        return (permissionRead == PackageManager.PERMISSION_GRANTED) && (permissionWrite == PackageManager.PERMISSION_GRANTED)
    }

    private fun setFragments() {
        val id = intent.getLongExtra("id", -1L)
        // With no time extra, the new item defaults to the next half or full hour.
        val formatedTime = intent.getLongExtra("time", defaultTime())
        val pos = intent.getIntExtra("index", 0)
        // The index extra applies only on the first creation. After recreation the fragment
        // manager already holds fragments, so the position restored from saved state wins.
        if (supportFragmentManager.fragments.isEmpty()) mViewModel.setSeletedPosition(pos)
        pager = binding.pagerContainer
        // For shortcut launches the toolbar back icon opens the main screen and then closes this
        // one.
        if (shortCutsFlag) {
            getBackTextView().setOnClickListener {
                toAllInOneActivity()
                finish()
            }
        }

        val isAuth = getPermissionResult()
        if (isAuth) {
            // The local account is checked only when both calendar permissions are held.
            mViewModel.checkLocalAccount()
        }

        // After recreation the fragments the manager already holds are reused. Otherwise a fresh
        // list is built. The list order fixes the page indices used by the pager, the strip and
        // onSaveClicked.
        val fs =
            supportFragmentManager.fragments.map { it as NewBuildBaseFragment }.ifEmpty {
                listOf<NewBuildBaseFragment>(
                    ReminderEditFragment2.newInstance(id, formatedTime),
                    if (isAuth) EditEventFragment(
                        eventFrom(intent),
                        intent
                    ) else NewBuildFragment(mViewModel.title.value as String),
                    EditCurriculumFragment.newInstance(id, formatedTime, true),
                    CountDownFragment.newInstance(id, formatedTime),
                    EditBirthdayFragment.create(-1L, formatedTime),
                    ReminderEditFragment.newInstance(id, formatedTime)
                )
            }
        // Pairs each fragment with its icon and name. A class missing from either map throws
        // IllegalStateException here.
        categories = fs.map {
            val iconRes =
                iconMap[it::class] ?: error("缺少对应的icon，请检查iconMap")
            val nameRes =
                nameMap[it::class] ?: error("缺少对应的name，请检查nameMap")
            CategoryAdapter.Category(iconRes, nameRes, it)
        }
        mAdapter = CategoryAdapter(categories).apply {
            // Tapping a category jumps the pager without animation. A null index is logged and
            // ignored.
            setOnItemClickListener { index ->
                Logger.debug("index:$index")
                if (index == null) {
                    Logger.warn("index is null, skip.")
                    return@setOnItemClickListener
                }
                pager?.setCurrentItem(index, false)
            }
        }.also {
            binding.categoryList.adapter = it
            // The span count is set to the category count, so each category gets its own span.
            val layoutManager = binding.categoryList.layoutManager
            (layoutManager as? GridLayoutManager)?.spanCount = categories.size
        }

        mFragmentAdapter =
            TripPagerAdapter(supportFragmentManager, lifecycle).also { it.setFragments(fs) }
        pager?.apply {
            // With six fragments the limit is 5, which keeps every page alive. Switching pages
            // then does not recreate a fragment or drop its input.
            offscreenPageLimit = fs.size - 1
            adapter = mFragmentAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    Logger.debug("position:$position ViewModel.position:${mViewModel.getSeletedPosition()} ------${position == mViewModel.getSeletedPosition()}")
                    // Skips the update when the page is already the stored position, for example
                    // when setCurrentItem below restores it.
                    if (position == mViewModel.getSeletedPosition()) return
                    mViewModel.setSeletedPosition(position)
                    mAdapter?.selectPosition(position)
                }
            })
            Logger.debug("ViewModel.position:${mViewModel.getSeletedPosition()}")
            // Moves the pager and highlights the strip from the same stored position, so both
            // agree from the start.
            setCurrentItem(mViewModel.getSeletedPosition(), false)
            mAdapter?.selectPosition(mViewModel.getSeletedPosition())
        }
    }

    /**
     * Sends the save menu id to the fragment at the selected position. This relies on categories
     * having the same order as the pager.
     */
    override fun onSaveClicked() {
        this.categories[mViewModel.getSeletedPosition()].fragment.onMenuItemSelected(
            R.id.save
        )
    }

    /**
     * Stores the page and title that onCreate reads back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CURRENT_PAGE, mViewModel.getSeletedPosition())
        outState.putString(CURRENT_TITLE, mViewModel.title.value)
    }

    override fun finish() {
        super.finish()
        // Replaces the default exit transition with one that slides out toward the bottom.
        overridePendingTransition(
            R.anim.fake_anim,
            R.anim.out_to_bottom
        )
    }

    /**
     * Returns null for the -1 marker. For all-day events the zone is switched to UTC before the
     * millis are set. Other events use the calendar time zone from CalendarUtils.
     */
    private fun parseTime(time: Long, isAllDay: Boolean): Calendar? {
        if (time == -1L) return null
        val zoneId = CalendarUtils.getTimeZone(this, null)
        return Calendar.getInstance(TimeZone.getTimeZone(zoneId)).let {
            if (isAllDay) it.timeZone = TimeZone.getTimeZone("UTC")
            it.timeInMillis = time
            it
        }
    }

    /**
     * Takes the last path segment of the data URI, so a URI ending in /42 gives 42. No data, no
     * segment or a non-numeric segment gives -1, because the NumberFormatException is caught.
     */
    private fun parseId(intent: Intent): Long {
        return runCatching {
            intent.data?.lastPathSegment?.toLong() ?: -1L
        }.getOrDefault(-1L)
    }

    /**
     * Any exception thrown while dispatching a touch is printed, and the event is reported as not
     * handled instead of crashing the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e1: Exception) {
            e1.printStackTrace()
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the pager adapter and drops the adapters and the category list, which hold the
        // fragments. Any pending toast is cancelled.
        pager?.adapter = null
        categories = emptyList()
        mFragmentAdapter = null
        mAdapter = null
        ToastUtils.cancelToast()
    }

    companion object {
        private const val TAG = "NewBuildActivity"
        private const val CURRENT_PAGE = "current_page"
        private const val CURRENT_TITLE = "title"
        private const val SHORTCUTS_FLAG = "shortcutsNewBuildActivity"
    }
}
