/*
 * Loads a year of agenda rows in the background and publishes them as UiState through one of two
 * LiveData streams. loadAllListData posts Loading and starts buildAgenda on the IO dispatcher.
 * buildAgenda calls the subclass's queryCursors to fill the lateinit data lists, then walks the
 * year day by day. For each day it inserts a date header and asks the subclass's addDayEntries for
 * that day's items. The list is sorted and posted as Success, or an exception is posted as
 * ErrorResult. addFestivalEvents keeps a countdown across calls that spaces out solar-term
 * lookups.
 */
package agenda.viewmodel

import agenda.NewBuildListRepository
import model.AgendaItem
import model.Birthday
import model.CourseData
import model.Event2
import android.Manifest
import android.app.Application
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.calendar.data.FestivalId
import app.calendar.data.LunarUtil
import app.util2.LocaleUtils
import app.util2.Logger
import com.syteza.calendar.utils.CalendarUtils
import com.syteza.calendar.utils.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone

abstract class BaseListViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Position of today's header at the moment it is inserted, before the list is sorted; it is
     * only written while it is still 0.
     */
    var todayIndex = 0
    /**
     * Days left during which addFestivalEvents skips the solar-term lookup; the value carries over
     * between calls and between loads.
     */
    private var lunarCountdown = 0
    /**
     * Set when any day of the current build reports entries; reset at the start of buildAgenda.
     */
    private var hasResults = false

    protected lateinit var contentResolver: ContentResolver
    protected var calendarCursor: Cursor? = null
    protected var eventCursor: Cursor? = null
    protected var curriculumCursor: Cursor? = null
    protected var dayCursor: Cursor? = null

    /**
     * Filled by the subclass's queryCursors, and each subclass sets only the lists it uses. Code
     * reads them only after the matching hasXData check confirms isInitialized, because touching
     * an unset lateinit throws.
     */
    protected lateinit var eventInitData: ArrayList<Event2>
    protected lateinit var birthdayInitData: ArrayList<Birthday>
    protected lateinit var reminderInitData: ArrayList<CourseData>
    protected lateinit var curriculumInitData: ArrayList<CourseData>

    /**
     * Results of full loads; partialDataMutable receives partial loads, which drop the element
     * that sorts last.
     */
    private val fullDataMutable = MutableLiveData<UiState<ArrayList<AgendaItem>>>()
    private val partialDataMutable = MutableLiveData<UiState<ArrayList<AgendaItem>>>()
    /**
     * The running load; while it is active, new load requests are ignored.
     */
    private var loadJob: Job? = null

    abstract fun queryCursors(uri: Uri?)
    abstract fun addDayEntries(
        app: Application,
        fesTime: Calendar,
        year: Int,
        month: Int,
        day: Int,
        agendaList: ArrayList<AgendaItem>
    ): Int

    protected val app: Application = application

    protected val festivalRepository = LunarUtil.obtain(application)

    /**
     * Rebuilt on every read: rows must have visible=1 and a calendar display name other than
     * calendar_displayname_birthday.
     */
    protected val queryFilter: String
        get() = StringBuilder()
            .append("visible=1")
            .append(" AND calendar_displayName!='calendar_displayname_birthday'")
            .toString()

    val fullData: LiveData<UiState<ArrayList<AgendaItem>>>
        get() = fullDataMutable
    val partialData: LiveData<UiState<ArrayList<AgendaItem>>>
        get() = partialDataMutable


    /**
     * 判断是否有写入或读取日历权限
     * true为有   false为没有
     */
    protected fun hasCalendarPermission(): Boolean {
        // Either write or read calendar permission counts as having access.
        return PermissionUtils.hasPermission(app, Manifest.permission.WRITE_CALENDAR) || PermissionUtils.hasPermission(
            app, Manifest.permission.READ_CALENDAR
        )
    }

    /**
     * 是否有课表数据
     * 判断lateinit var curriculumInitData是否已初始化
     */
    fun hasCurriculumData(): Boolean {
        return ::curriculumInitData.isInitialized
    }

    /**
     * 是否有日程数据
     * 判断lateinit var eventInitData是否已初始化
     */
    fun hasEventData(): Boolean {
        return ::eventInitData.isInitialized
    }

    /**
     * 是否有待办数据
     * 判断lateinit var reminderInitData是否已初始化
     */
    fun hasReminderData(): Boolean {
        return ::reminderInitData.isInitialized
    }

    /**
     * 是否有生日数据
     * 判断lateinit var birthdayInitData是否已初始化
     */
    fun hasBirthdayData(): Boolean {
        return ::birthdayInitData.isInitialized
    }

    /**
     * 不带 uri 加载数据
     */
    fun loadListData(year: Int, full: Boolean) {
        loadAllListData(null, year, full)
    }

    /**
     * 异步加载数据
     * 如果loadJob正在执行，return不执行，如果没有则加载数据
     * 调用 buildAgenda()创建日程集合
     * full为true时写入 fullDataMutable 为false时写入 partialDataMutable
     * 将数据添加到liveData
     */
    fun loadAllListData(uri: Uri?, year: Int, full: Boolean) {
        // While a load is still active the call returns without posting anything, so a request for
        // the other stream is dropped as well. A finished job is simply replaced.
        val currentJob = loadJob
        if (currentJob != null && currentJob.isActive) {
            return
        }
        currentJob?.cancel()
        // Loading is posted before the launch, so it reaches observers ahead of the job's Success
        // or ErrorResult.
        if (full) {
            fullDataMutable.postValue(Loading)
        } else {
            partialDataMutable.postValue(Loading)
        }

        // The queries and the day loop run on the IO dispatcher, and results go back through
        // postValue.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // Exceptions from the queries or builders are logged and posted as ErrorResult.
            try {
                buildAgenda(uri, year, full)
            } catch (e: Exception) {
                Logger.logging("Exception:$e")
                e.printStackTrace()
                if (full) {
                    fullDataMutable.postValue(ErrorResult(e))
                } else {
                    partialDataMutable.postValue(ErrorResult(e))
                }
            }
        }
    }

    /**
     * 构建日程表
     * 调用 queryCursors() 查询各种表数据赋值到lateinit var
     * 通过for循环按天构建   addDayEntries()方法用来处理不同数据的展示方式
     */
    private fun buildAgenda(uri: Uri?, year: Int, full: Boolean) {
        // A fresh list is built on each load; the old one stays with whatever Success was posted
        // earlier.
        val agendaList = arrayListOf<AgendaItem>()
        hasResults = false
        val resolver = app.contentResolver
        contentResolver = resolver
        // queryCursors must run before the day loop, because it opens the cursors and fills the
        // lateinit lists that addDayEntries reads.
        queryCursors(uri)

        // Seed item with id -2 and both times Long.MAX_VALUE. Day headers are later inserted
        // before the list's last element rather than appended.
        agendaList.add(AgendaItem(-2L, -20, Long.MAX_VALUE, Long.MAX_VALUE))
        val today = Calendar.getInstance()
        val tYear = today.get(Calendar.YEAR)
        val tMonth = today.get(Calendar.MONTH)
        val tDay = today.get(Calendar.DATE)
        // The loop calendar uses the time zone from CalendarUtils, while today comes from the
        // default zone. Days are matched by their year, month and date fields only.
        val tz = TimeZone.getTimeZone(CalendarUtils.getTimeZone(app, null))
        val calendar = Calendar.getInstance(tz)

        // Offsets 0 to 369 cover any year; once an offset past 300 lands in January, the year has
        // wrapped and the loop stops. In a 365-day year, offset 365 is January 1 of the next year,
        // so offsets 0 to 364 are built; in a 366-day year the range is 0 to 365.
        for (day in 0..369) {
            // Each day is a calendar-day offset from midnight on January 1 in tz. For example, day
            // 31 is February 1.
            calendar.clear()
            calendar.set(year, 0, 1)
            calendar.add(Calendar.DAY_OF_YEAR, day)
            val month = calendar[Calendar.MONTH]
            if (day> 300 && month == 0) {
                break
            }
            // Header item with id -3 at the day's midnight; inserting at size - 1 places it just
            // before the current last element.
            if (agendaList.size > 0) {
                agendaList.add(agendaList.size - 1, AgendaItem(-3L, -10, calendar.timeInMillis, calendar.timeInMillis))
            } else  {
                agendaList.add(AgendaItem(-3L, -10, calendar.timeInMillis, calendar.timeInMillis))
            }

            val calYear = calendar[Calendar.YEAR]
            val calMonth = calendar[Calendar.MONTH]
            val calDay = calendar[Calendar.DATE]
            // The header was just placed at size - 1, so after the insert its index is size - 2.
            if (todayIndex == 0 && calYear == tYear && calMonth == tMonth && calDay == tDay) {
                todayIndex = agendaList.size - 2
            }

            // addDayEntries returns 0 when no source reported anything for the day.
            val hasEntry = addDayEntries(app, calendar, calYear, calMonth, calDay, agendaList)
            if (hasEntry == 0) {
                // If today has nothing on it, it keeps its header and gets an empty data item (id
                // -1, type 40) at 00:00:01, so the list still shows today.
                if (calYear == tYear && calMonth == tMonth && calDay == tDay) {
                    today.set(calYear, calMonth, calDay, 0, 0, 1)
                    if (agendaList.size > 0) {
                        agendaList.add(
                            agendaList.size - 1,
                            AgendaItem(-1L, 40, "empty data", today.timeInMillis, today.timeInMillis, -1)
                        )
                    } else  {
                        agendaList.add(AgendaItem(-1L, 40, "empty data", today.timeInMillis, today.timeInMillis, -1))
                    }
                } else if (agendaList.size - 2 >= 0) {
                    // 当天没有数据时移除该天的标题
                    agendaList.removeAt(agendaList.size - 2)
                }
            } else {
                // One day with entries is enough to mark the whole build as non-empty.
                hasResults = true
            }
        }
        // If no day produced entries, a full load gives status -2 to whichever element is at index
        // 0 before sorting.
        if (!hasResults && full) {
            if (agendaList.size > 0) {
                agendaList[0].setStatus(-2)
            }
        }
        // Sorting follows AgendaItem's own ordering, so that order, not insertion order, decides
        // what observers see and which element is last.
        agendaList.sort()
        if (full) {
            fullDataMutable.postValue(Success(agendaList))
        } else  {
            // A partial load removes the element that sorts last before posting.
            if (agendaList.size > 0) {
                agendaList.removeAt(agendaList.size - 1)
            }
            partialDataMutable.postValue(Success(agendaList))
        }

    }

    //添加节日数据到 ArrayList<AgendaItem>
    protected fun addFestivalEvents(fesTime: Calendar, year: Int, month: Int, day: Int, agendaList: ArrayList<AgendaItem>): Int {
        // The lunar date is computed once and passed along with every festival found for the day.
        val dateModel = festivalRepository.toLunarDate(year, month, day)
        var addedFestivals = false


        // getLunarFestivalType takes the zero-based Calendar month, while the other lookups take
        // month + 1. The fifth argument to addFestivalToAgenda is 1 for the two lunar lookups, 0
        // for the solar and special ones, and 2 for solar terms.
        festivalRepository.getLunarFestivalType(year, month, day)?.apply {
            NewBuildListRepository.addFestivalToAgenda(agendaList, app.getString(FestivalId.getTitleResIdById(id)), fesTime, dateModel, 1, id)
            addedFestivals = true
        }
        festivalRepository.getLunarSpecialFestival(year, month + 1, day)?.apply {
            NewBuildListRepository.addFestivalToAgenda(agendaList, app.getString(FestivalId.getTitleResIdById(id)), fesTime, dateModel, 1, id)
            addedFestivals = true
        }
        festivalRepository.getSolarFestivalType(year, month + 1, day)?.apply {
            NewBuildListRepository.addFestivalToAgenda(agendaList, app.getString(FestivalId.getTitleResIdById(id)), fesTime, dateModel, 0, id)
            addedFestivals = true
        }
        festivalRepository.getSpecialFestivalType(year, month + 1, day)?.apply {
            NewBuildListRepository.addFestivalToAgenda(agendaList, app.getString(FestivalId.getTitleResIdById(id)), fesTime, dateModel, 0, id)
            addedFestivals = true
        }

        // Solar terms are looked up only while lunarCountdown is 0 and the preferences_show_lunar
        // preference, read with LocaleUtils.isSimplifiedChinese() as its third argument, is true.
        val showLunar = (lunarCountdown == 0 && CalendarUtils.getBooleanPreference(app,"preferences_show_lunar", LocaleUtils.isSimplifiedChinese()))
        var hasSolarTerm = false
        if (showLunar) {
            val solarTerm = festivalRepository.findSolarTermFestival(year, month + 1, day)
            solarTerm?.apply {
                addedFestivals = true
                NewBuildListRepository.addFestivalToAgenda(agendaList, app.getString(FestivalId.getTitleResIdById(id)), fesTime, dateModel, 2, id)
                hasSolarTerm = true
            }
        }

        // A solar term sets the countdown to 14, and the decrement below makes it 13 at once. The
        // next 13 calls skip the lookup, counting 13 down to 0, and the lookup runs again on the
        // 14th day after the term.
        if (hasSolarTerm) {
            lunarCountdown = 14
        }
        if (lunarCountdown > 0) {
            lunarCountdown--
        }

        // Returns 1 if any festival or solar term was added, otherwise 0.
        return if (addedFestivals) 1 else 0
    }

    companion object
}
