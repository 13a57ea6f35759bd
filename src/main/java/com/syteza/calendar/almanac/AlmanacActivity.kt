package com.syteza.calendar.almanac

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.calendar.binding.ActivityAlmanacBinding
import app.calendar.binding.AlmanacDayDetailBinding
import app.calendar.data.LunarUtil
import calendar.date.CalendarUtils
import com.syteza.calendar.R
import com.syteza.calendar.theme.CalendarThemeActivity
import lenovo.calendar.lunar.api.AlmanacProvider
import java.text.DateFormat
import java.util.Calendar

/**
 * The almanac of one day, opened by LauncherHelper.openAlmanac with the day's Julian day number in
 * "key_julianday" (today when absent): its Gregorian and lunar dates, the stems and branches of its
 * year, month and day, what it is good for and what to avoid (the hl table of AlmanacProvider, by
 * day officer and day stem-branch), its clash and sha, and the luck of its twelve double hours.
 */
class AlmanacActivity : CalendarThemeActivity() {
    private lateinit var binding: ActivityAlmanacBinding

    override fun getToolbar(): Toolbar = binding.toolbar.toolbar

    override fun getTileTextView(): TextView = binding.toolbar.toolbarTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlmanacBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.almanac_title)
        configToolBar()
        val julianDay = intent.getIntExtra("key_julianday", CalendarUtils.getJulianDay(Calendar.getInstance()))
        val detail = AlmanacDayDetailBinding.inflate(layoutInflater, binding.almanacFrame, true)
        show(detail, AlmanacDay(julianDay))
    }

    private fun show(detail: AlmanacDayDetailBinding, day: AlmanacDay) {
        val stems = resources.getStringArray(R.array.tiangan_text)
        val branches = resources.getStringArray(R.array.dizhi_text)
        val animals = resources.getStringArray(R.array.shengxiao_text)
        fun ganZhi(index: Int) = stems[index % 10] + branches[index % 12]

        detail.solarDate.text = DateFormat.getDateInstance(DateFormat.FULL).format(day.calendar.time)
        detail.lunarDate.text = LunarUtil.obtain(this).getChineseDate(day.calendar)
        detail.ganZhiYear1.text = ganZhi(day.yearGanZhi)
        detail.ganZhiYear2.text = getString(R.string.almanac_year)
        detail.ganZhiYear3.text = getString(R.string.almanac_zodiac, animals[day.yearGanZhi % 12])
        detail.ganZhiMonth1.text = ganZhi(day.monthGanZhi)
        detail.ganZhiMonth2.text = getString(R.string.almanac_month)
        detail.ganZhiDay1.text = ganZhi(day.dayGanZhi)
        detail.ganZhiDay2.text = getString(R.string.almanac_day)

        val yiJi = queryYiJi(day.officer, day.dayGanZhi)
        detail.yi.text = yiJi[0]
        detail.ji.text = yiJi[1]
        detail.chongSha.text = getString(R.string.almanac_chong_sha, animals[day.chongBranch],
            resources.getStringArray(R.array.almanac_directions)[day.shaDirection])
        detail.hourTip.text = getString(R.string.almanac_hour_tip)
        detail.luckyView.setHours(branches, day.luckyHours, getString(R.string.almanac_lucky), getString(R.string.almanac_unlucky))
        // No texts for these yet: the rows stay hidden.
        detail.numberLayout.visibility = View.GONE
        detail.pengZu.visibility = View.GONE
        detail.taiShen.visibility = View.GONE
    }

    /** [yi, ji] of the hl row for the officer and the day's stem-branch; "" where there is none. */
    private fun queryYiJi(officer: Int, dayGanZhi: Int): Array<String> {
        val result = arrayOf("", "")
        contentResolver.query(AlmanacProvider.CONTENT_URI, arrayOf("yi", "ji"), "jx=? and gz=?",
            arrayOf(officer.toString(), dayGanZhi.toString()), null)?.use {
            if (it.moveToFirst()) {
                result[0] = it.getString(0) ?: ""
                result[1] = it.getString(1) ?: ""
            }
        }
        return result
    }
}
