package lenovo.calendar.lunar.api

import lunar.LunarInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlmanacProviderTest {
    @Test
    fun yiJiComeFromTheBundledAlmanacThroughTheProvider() {
        val context = RuntimeEnvironment.getApplication()
        // Lunar 2023: leap month 2 (jx), year gui-mao, stem-branch index 39 (gz).
        val info = LunarInfo(2023)
        assertEquals(2, info.leapMonth)
        assertEquals(39, info.ganZhi)
        val yiJi = LunarInfo.queryYiJi(context, info)
        assertArrayEquals(arrayOf("祭祀 祈福 开市 纳财 理发", "栽种 上任 安葬"), yiJi)

        val cursor = context.contentResolver.query(AlmanacProvider.CONTENT_URI, arrayOf("yi"), "jx=? and gz=?", arrayOf("11", "0"), null)!!
        cursor.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("筑堤 安葬 补垣 塞穴 祭祀", it.getString(0))
        }
    }
}
