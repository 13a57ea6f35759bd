package app.festival

import com.syteza.calendar.R

/**
 * 用于存储农历节日数据。
 */
object LunarFestivalData {
    /**
     * 数九与三伏的各个节日，按键映射到对应的 LunarFestival 对象。
     */
    @JvmStatic
    val FESTIVALS: Map<Int, LunarFestival> = mapOf(
        19 to LunarFestival(R.string.festival_lunar_shujiu, 2022),
        20 to LunarFestival(R.string.festival_lunar_erjiu, 2023),
        21 to LunarFestival(R.string.festival_lunar_sanjiu, 2024),
        22 to LunarFestival(R.string.festival_lunar_sijiu, 2025),
        23 to LunarFestival(R.string.festival_lunar_wujiu, 2026),
        24 to LunarFestival(R.string.festival_lunar_liujiu, 2027),
        25 to LunarFestival(R.string.festival_lunar_qijiu, 2028),
        26 to LunarFestival(R.string.festival_lunar_bajiu, 2029),
        27 to LunarFestival(R.string.festival_lunar_jiujiu, 2030),
        28 to LunarFestival(R.string.festival_lunar_chufu, 2031),
        29 to LunarFestival(R.string.festival_lunar_zhongfu, 2032),
        30 to LunarFestival(R.string.festival_lunar_mofu, 2033)
    )
}
