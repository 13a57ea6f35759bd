/*
 * Opens AlmanacActivity for one Julian day in simplified Chinese and checks the texts it shows.
 * These are the lunar date, the stem-branch year, month and day, the yi and ji lists, the
 * chong-sha text and the content description of the hour-luck view. The default locale is swapped
 * for the test and restored in finally. After the checks, the whole window is drawn to a PNG named
 * almanac.png.
 */
package com.syteza.calendar.almanac

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import app.calendar.data.LunarUtil
import com.syteza.calendar.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlmanacActivityTest {
    @Test
    fun theDayShowsItsLunarDateStemsBranchesAndYiJi() {
        // The default locale is process-wide, so it is saved here and restored in finally, or
        // later tests would run in Chinese.
        val saved = Locale.getDefault()
        // The Config qualifier changes only which resources load; code that reads
        // Locale.getDefault needs the default set too.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        try {
            // The lunar texts are loaded once per process: load them in this configuration.
            LunarUtil.obtain(RuntimeEnvironment.getApplication()).loadResources(RuntimeEnvironment.getApplication())
            // 2024-02-10, Julian day 2460351: lunar new year, a jiachen day of the bingyin month.
            val intent = Intent(RuntimeEnvironment.getApplication(), AlmanacActivity::class.java)
                .putExtra("key_julianday", 2460351)
            // setup takes the activity through create, start and resume, so its views are filled
            // before they are read.
            val activity = Robolectric.buildActivity(AlmanacActivity::class.java, intent).setup().get()
            // The !! fails at once with a clear error if a view id is missing from the layout.
            fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

            assertEquals("黄历", text(R.id.toolbar_title))
            assertEquals("正月初一", text(R.id.almanacTvLunarDate))
            // The year is built from three views and the month and day from two views each; spaces
            // join the three parts.
            assertEquals("甲辰年【龙年】 丙寅月 甲辰日", text(R.id.almanacTvGanZhiYear1) + text(R.id.almanacTvGanZhiYear2) +
                text(R.id.almanacTvGanZhiYear3) + " " + text(R.id.almanacTvGanZhiMonth1) + text(R.id.almanacTvGanZhiMonth2) +
                " " + text(R.id.almanacTvGanZhiDay1) + text(R.id.almanacTvGanZhiDay2))
            // A man day (officer 2) on stem-branch 40: the row of huangli.db.
            assertEquals("祭祀 祈福 开市 纳财", text(R.id.almanacTvYi))
            assertEquals("栽种 上任 安葬", text(R.id.almanacTvJi))
            assertEquals("冲狗 煞南", text(R.id.almanacTvChongSha))
            // The hour-luck view carries its twelve hour results in order as a content
            // description, since it has no text views to read.
            assertEquals("子凶 丑凶 寅吉 卯凶 辰吉 巳吉 午凶 未凶 申吉 酉吉 戌凶 亥吉",
                activity.findViewById<View>(R.id.almanacLuckyView)!!.contentDescription)

            val root = activity.window.decorView
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the
            // drawing produce real pixels.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The output directory comes from the start.out system property and falls back to
            // target; each run overwrites the file.
            File(System.getProperty("start.out", "target"), "almanac.png").outputStream().use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } finally {
            Locale.setDefault(saved)
        }
    }
}
