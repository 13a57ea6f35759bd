/*
 * Shows today's courses on a launcher card. Each time the left screen is shown, onLeftScreenShow
 * clears hasFinishedCourse and loads today's reminders on the IO dispatcher through loadCourses.
 * It keeps type-50 items with a non-empty title whose end time of day has not yet passed, then
 * calls showCourses on the main thread. showCourses hands that list to the adapter and switches
 * between the list views and the empty-state views. onFinishInflate creates the adapter and click
 * listeners, so the list only fills after inflation has finished. hasFinishedCourse is written on
 * the IO thread and read afterwards on the main thread.
 */
package com.syteza.calendar.launcher_cards

import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import analytics.ue.reportAddClick
import analytics.ue.reportCardClick
import analytics.ue.reportZcd133
import app.agenda.AgendaItem
import app.util2.Logger
import app.util2.SystemPropertiesUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendar.dataloader.BaseEventRequest
import calendar.date.CalendarUtils
import calendar.date.weekdayName
import com.syteza.calendar.R
import com.syteza.calendar.curriculum.CurriculumListActivity
import com.syteza.calendar.curriculum.EditCurriculumActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.LenovoIdManager
import utils.LenovoInfo
import java.util.ArrayList
import java.util.Calendar

class CurriculumCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseCard(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    /**
     * Stays null until onFinishInflate creates it. While it is null, showCourses still switches
     * views but does not fill the list.
     */
    private var adapter: CurriculumListAdapter? = null

    /**
     * These views are lazy, so each findViewById runs on first access and must come after
     * inflation.
     */
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.currCardRv) }
    private val buttonLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.currCardRlBottom) }

    private val currCardTvNo: TextView by lazy { findViewById<TextView>(R.id.currCardTvNo) }
    private val currCardTvInfo: TextView by lazy { findViewById<TextView>(R.id.currCardTvInfo) }
    private val currCardTvWeek: TextView by lazy { findViewById<TextView>(R.id.currCardTvWeek) }

    private val currCardAddEvents: TextView by lazy { findViewById<TextView>(R.id.currCardAddEvents) }
    private val currCardTvAll: TextView by lazy { findViewById<TextView>(R.id.currCardTvAll) }
    private val currCardTvAdd: TextView by lazy { findViewById<TextView>(R.id.currCardTvAdd) }

    /**
     * Set when at least one of today's courses has already ended. With an empty list, showCourses
     * uses it to choose between the "done" text and the "no course" text.
     */
    private var hasFinishedCourse = false //用户是否有完成的课程

    /**
     * Compares only hour and minute, so the date part of endTime does not matter. As a side effect
     * it moves the item's start and end to today's date, keeping their time of day, which changes
     * the passed-in item.
     */
    private fun isCourseNotEnded(nowDate: Calendar, item: AgendaItem): Boolean {
        val nowHour = nowDate.get(Calendar.HOUR_OF_DAY)
        val nowMinute = nowDate.get(Calendar.MINUTE)
        val calendarEndTime = Calendar.getInstance()
        calendarEndTime.setTimeInMillis(item.endTime)
        val endHour = calendarEndTime.get(Calendar.HOUR_OF_DAY)
        val endMinute =
            calendarEndTime.get(Calendar.MINUTE)

        //将结束时间的日期设为当天
        calendarEndTime.set(Calendar.YEAR, nowDate.get(Calendar.YEAR))
        calendarEndTime.set(Calendar.MONTH, nowDate.get(Calendar.MONTH))
        calendarEndTime.set(Calendar.DATE, nowDate.get(Calendar.DATE))
        // The rewritten end time is stored back into the item, and startTime is changed the same
        // way below.
        item.endTime = calendarEndTime.getTimeInMillis()

        val calendarStartTime = Calendar.getInstance()
        calendarStartTime.setTimeInMillis(item.startTime)
        calendarStartTime.set(Calendar.YEAR, nowDate.get(Calendar.YEAR))
        calendarStartTime.set(Calendar.MONTH, nowDate.get(Calendar.MONTH))
        calendarStartTime.set(Calendar.DATE, nowDate.get(Calendar.DATE))
        item.startTime = calendarStartTime.getTimeInMillis()

        // Example: at 14:30, an end of 14:45 gives true. An end of exactly 14:30 gives false,
        // because the minute must be strictly earlier.
        val endLaterThanNow =
            (nowHour < endHour || nowHour == endHour && nowMinute < endMinute)
        return endLaterThanNow
    }

    private fun syncStudentInfo() {
        // Runs only when education mode is enabled and the API level is 29 (Q) or higher.
        // Otherwise LenovoIdManager is left unchanged.
        if (SystemPropertiesUtil.isEducationEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                var callResult = context.contentResolver.call(
                    "com.syteza.app.calendar", "getStudentInfo", null, null
                )
                // A null bundle leaves the stored info untouched. Keys missing from the bundle
                // fall back to the defaults given here.
                if (callResult != null) {
                    var token = callResult.getString("token", "")
                    var status = callResult.getInt("status", 0)
                    var stuId = callResult.getLong("studentid", -1)
                    LenovoIdManager.setLenovoInfo(
                        LenovoInfo(
                            token,
                            status,
                            stuId
                        )
                    )
                }
            } catch (e: Exception) {
                // Any failure of the provider call is logged and swallowed, so course loading
                // continues.
                Logger.log("isEdu:${SystemPropertiesUtil.isEducationEnabled()} Exception:${e}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Blocking work called from the IO coroutine. It returns an empty list when there is no
     * context.
     */
    private fun loadCourses(): ArrayList<AgendaItem> {
        val result = ArrayList<AgendaItem>()

        if (context == null) {
            return result
        }

        var resolver = context.contentResolver

        var calendar = Calendar.getInstance()
        var mRemindersEvents = ArrayList<AgendaItem>()

        //获取教育版登陆信息
        syncStudentInfo()

        var mEventResponse: BaseEventRequest = BaseEventRequest()
        mEventResponse.init(context)
        // Fills mRemindersEvents with the reminders for today's Julian day, taken from the same
        // calendar that is used for the end-time check.
        mEventResponse.loadReminders(
            context,
            resolver,
            CalendarUtils.getJulianDay(calendar),
            mRemindersEvents
        )

        for (item in mRemindersEvents) {
            Logger.error("CurriculumCard", "loadData: ${item.type}   ${item.title}")
            //类型为50代表课程
            if ((item.type == 50) && (!TextUtils.isEmpty(item.title))) {
                // Only courses whose end time is still ahead are shown. Any course that has
                // already ended sets hasFinishedCourse instead.
                if (isCourseNotEnded(calendar, item)) {
                    //当天课程的上课时段已经过去的不显示
                    result.add(item)
                }else{
                    hasFinishedCourse = true
                }
            }
        }

        // Sorts using AgendaItem's own Comparable ordering.
        result.sort()
        return result
    }

    /**
     * Touches views, so it must run on the main thread.
     */
    private fun showCourses(list: ArrayList<AgendaItem>) {
        if (adapter != null) {
            Logger.debug("CurriculumCard", "LoadTask onPostExecute adapter != null")
            adapter?.setEvents(list)
        }
        val size: Int = list.size

        // A non-empty list shows the list, the buttons and the weekday, and hides the empty-state
        // views. An empty list does the reverse.
        val hasCourse: Boolean = size > 0
        recyclerView.visibility = if (hasCourse) View.VISIBLE else View.GONE
        buttonLayout.visibility = if (hasCourse) View.VISIBLE else View.GONE
        currCardTvWeek.visibility = if (hasCourse) View.VISIBLE else View.GONE
        currCardTvNo.visibility = if (hasCourse) View.GONE else View.VISIBLE
        currCardTvInfo.visibility = if (hasCourse) View.GONE else View.VISIBLE
        currCardAddEvents.visibility = if (hasCourse)  View.GONE else View.VISIBLE
        // Only visible when there are no courses, because currCardTvNo is hidden whenever the list
        // is non-empty.
        if (hasFinishedCourse){
            currCardTvNo.setText(R.string.curriculum_today_done_course)
        }else{
            currCardTvNo.setText(R.string.curriculum_today_no_course)
        }

        val now = Calendar.getInstance()
        // Uses the short weekday name for the current day.
        val nowString = weekdayName(now.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_SHORT)
        currCardTvWeek.text = nowString
    }

    // 后台加载当天课程，然后在主线程刷新界面
    override fun onLeftScreenShow() {
        Logger.info("CurriculumCard", "=======> Show LeftScreen <======")

        // Reset before loading, so an ended course from an earlier show does not change the text
        // this time.
        hasFinishedCourse=false
        // The load runs on IO. The result is awaited before switching to Main to update the views.
        launch(Dispatchers.IO) {
            val loadCoursesAsync = async {
                loadCourses()
            }
            val result = loadCoursesAsync.await()

            withContext(Dispatchers.Main) {
                showCourses(result)
            }

        }
    }

    override fun onLeftScreenHide() {
        Logger.info("CurriculumCard", "=======> Hide Hide LeftScreen <======")
    }

    override fun onClick(v: View?) {
        // Both add views open the curriculum editor. The list view opens the full list. Each click
        // also reports its analytics event.
        when (v?.id) {
            R.id.currCardAddEvents,
            R.id.currCardTvAdd -> {
                //点击创建日程
                val isEducation = true
                EditCurriculumActivity.start(context, isEducation, true)
                reportAddClick(5)
                reportCardClick(8)
            }

            R.id.currCardTvAll -> {
                //点击查看所有日程
                CurriculumListActivity.start(context)
                reportZcd133(context)
                reportCardClick(8)
            }
        }
    }

    // 只会触发一次
    override fun onFinishInflate() {
        // Wires the layout manager, adapter and listeners. The first showCourses needs this done
        // before the list can update.
        super.onFinishInflate()

        Logger.debug("CurriculumCard", "onFinishInflate")
        var layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        adapter = CurriculumListAdapter(context)
        recyclerView.adapter = adapter
        currCardAddEvents.setOnClickListener(this)
        currCardTvAll.setOnClickListener(this)
        currCardTvAdd.setOnClickListener(this)
    }

    companion object {

    }
}
