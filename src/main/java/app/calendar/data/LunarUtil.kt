/*
 * Converts Gregorian dates to lunar dates through the LunarCalendar and LunarInfo libraries and
 * turns them into display text: lunar month and day labels, stem-branch and zodiac years, solar
 * term names, and festival names or FestivalId values. One shared instance, created by obtain,
 * reads every string and name array from resources in its constructor, so each formatter depends
 * on loadResources having run with a non-null context. Festivals come from fixed Gregorian dates,
 * weekday counts, solar-term days, day counts from the winter solstice, summer solstice or start
 * of autumn, and fixed lunar dates. Each rule exists twice, once returning a name and once
 * returning a FestivalId, and the festival and term lookups in this class give null or empty
 * results unless the default locale's language starts with zh or en. The Gregorian FestivalId
 * lookups take months 1 to 12, while toLunarDate and the text builders that call it take
 * Calendar's zero-based month.
 */
package app.calendar.data

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.util.DeviceVersion
import app.util2.Logger
import calendar.date.CalendarUtils
import lenovo.calendar.lunar.R
import lunar.LunarCalendar
import lunar.LunarDate
import lunar.LunarInfo
import java.util.Calendar
import java.util.Locale

/**
 * The constructor is private, so instances come only from obtain in the companion, which keeps one
 * shared instance. Construction loads all resource strings first and then fills leapMonths; the
 * Context is used only during construction and is not kept in a field.
 */
class LunarUtil private constructor(context: Context) {
    /**
     * Leap month of each lunar year from 1900 to 2038 as returned by LunarCalendar.getLeapMonth,
     * indexed by year minus 1900, so index 0 is 1900 and index 138 is 2038.
     */
    private val leapMonths: IntArray

    /**
     * Stem and branch name arrays from resources; getGanZhi indexes them modulo 10 and modulo 12,
     * so they need at least 10 and 12 entries.
     */
    private lateinit var mTianGanStrings: Array<String>
    private lateinit var mDiZhiStrings: Array<String>
    /**
     * Solar term names in the same order as the companion's solarTermFestivals, read by term
     * number 1 to 24 in getSolarTermName.
     */
    private lateinit var mSolarTermNamesArray: Array<String>
    /**
     * Festival display names, each filled from one resource string in loadResources and returned
     * unchanged by the text lookups; they stay null if loadResources returned early.
     */
    private var singlesDay: String? = null
    private var christmasEve: String? = null
    private var motherDay: String? = null
    private var fatherDay: String? = null
    private var thanksgivingDay: String? = null
    private var lunarColdFood: String? = null
    private var lunarNineNine: String? = null
    private var lunarSecondNine: String? = null
    private var lunarThirdNine: String? = null
    private var lunarFourthNine: String? = null
    private var lunarFifthNine: String? = null
    private var lunarSixthNine: String? = null
    private var lunarSeventhNine: String? = null
    private var lunarEighthNine: String? = null
    private var lunarNinthNine: String? = null
    private var lunarChuFu: String? = null
    private var lunarZhongFu: String? = null
    private var lunarMoFu: String? = null
    private var lunarLaba: String? = null
    private var lunarKitchenGod: String? = null
    private var lunarChuxi: String? = null
    private var lunarNewYear: String? = null
    private var lunarLantern: String? = null
    private var lunarDragonBoat: String? = null
    private var lunarQixi: String? = null
    private var lunarDoubleNine: String? = null
    private var lunarMidAutumn: String? = null
    private var solarNewYear: String? = null
    private var solarLabourDay: String? = null
    private var solarYouthDay: String? = null
    private var solarNationalDay: String? = null
    private var valentinesDay: String? = null
    private var womensDay: String? = null
    private var arborDay: String? = null
    private var aprilFools: String? = null
    private var childrensDay: String? = null
    private var partyFoundingDay: String? = null
    private var armyDay: String? = null
    private var halloween: String? = null
    private var teachersDay: String? = null
    private var christmasDay: String? = null
    private var consumerRightsDay: String? = null
    private var december13Festival: String? = null
    private var september3Festival: String? = null
    /**
     * Low variants paired with december13Festival, september3Festival, consumerRightsDay,
     * september18Festival and september30Festival; getFestivalText and getEventText append one of
     * these in place of the matching full name.
     */
    private var december13LowFestival: String? = null
    private var september3LowFestival: String? = null
    private var march15LowFestival: String? = null
    private var september18LowFestival: String? = null
    private var september30LowFestival: String? = null
    private var september18Festival: String? = null
    private var september30Festival: String? = null
    private var april13Festival: String? = null
    /**
     * Names for the further fixed lunar dates, named by lunar month and day, returned by
     * getLunarFestivalName.
     */
    private var lunar2_2: String? = null
    private var lunar1_25: String? = null
    private var lunar2_15: String? = null
    private var lunar3_3: String? = null
    private var lunar4_8: String? = null
    private var lunar6_4: String? = null
    private var lunar6_6: String? = null
    private var lunar6_24: String? = null
    private var lunar7_15: String? = null
    private var lunar10_1: String? = null
    private var lunar10_15: String? = null
    private var lunar12_16: String? = null
    /**
     * Zodiac names, indexed by getZodiacAnimal with the same index that getGanZhi uses for the
     * branch of that year.
     */
    private lateinit var mAnimalStrings: Array<String>
    /**
     * Day texts for lunar days 1 to 30, at index day minus 1; getDayText returns an empty string
     * outside that range.
     */
    private lateinit var mLunarDayChineseString: Array<String>
    /**
     * Put before a month name when LunarDate.leapFlag is 0, which this class treats as the
     * leap-month marker.
     */
    private var leapPrefix: String? = null
    /**
     * Twelve month names indexed by lunar month minus 1; the formatters read it with
     * LunarDate.month - 1, so the month must be 1 to 12 or the array access throws.
     */
    private lateinit var mMonthChineseArray: Array<String>
    /**
     * Appended after the lunar year number or the stem-branch year name.
     */
    private var yearSuffix: String? = null

    /**
     * Resources load before the leap table is built; both run once per instance, and obtain
     * creates only one.
     */
    init {
        loadResources(context)

        leapMonths = IntArray(139)
        // until excludes 2039, so the 139 years fill the 139 slots exactly.
        for (year in 1900 until 2039) {
            leapMonths[year - 1900] = LunarCalendar.getLeapMonth(year)
        }
    }

    /**
     * Returns the lunar festival name for a Gregorian date with a zero-based month, or null. Lunar
     * day 29 or 30 of month 12 needs a look at the following day: if that day converts to lunar
     * 1/1, the date is New Year's Eve, which covers years whose last lunar month has only 29 days.
     * Any other date goes straight to getLunarFestivalName, which also rejects leap months.
     */
    private fun getLunarFestivalText(year: Int, month: Int, day: Int): String? {
        val lunar = toLunarDate(year, month, day)
        var text: String? = null
        // Outside zh and en locales only the conversion runs and null is returned.
        if (isChineseOrEnglishLocale()) {
            if (12 == lunar.month && (29 == lunar.day || 30 == lunar.day)) {
                // 农历12月29或30日时，若次日为正月初一则为除夕
                val calendar = Calendar.getInstance()

                // Calendar.add rolls over month and year, so December 31 becomes January 1 of the
                // next year before converting; the calendar's MONTH stays zero-based, matching
                // toLunarDate.
                calendar.set(year, month, day)
                calendar.add(Calendar.DAY_OF_MONTH, 1)

                val nextLunar = toLunarDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH])

                text = if (1 == nextLunar.month && 1 == nextLunar.day) {
                    lunarChuxi
                } else {
                    getLunarFestivalName(lunar.month, lunar.day, lunar.leapFlag)
                }
            } else {
                text = getLunarFestivalName(lunar.month, lunar.day, lunar.leapFlag)
            }
        }

        return text
    }

    /**
     * FestivalId counterpart of getLunarFestivalText, with the same zero-based month and the same
     * next-day test for New Year's Eve, returning FESTIVAL_L_CHUXI in that case and otherwise
     * delegating to findLunarFestival.
     */
    fun getLunarFestivalType(year: Int, month: Int, day: Int): FestivalId? {
        val lunar = toLunarDate(year, month, day)
        var festival: FestivalId? = null
        if (isChineseOrEnglishLocale()) {
            if (12 == lunar.month && (29 == lunar.day || 30 == lunar.day)) {
                // 农历12月29或30日时，若次日为正月初一则为除夕
                val calendar = Calendar.getInstance()

                calendar.set(year, month, day)
                calendar.add(Calendar.DAY_OF_MONTH, 1)

                val nextLunar = toLunarDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH])

                festival = if (1 == nextLunar.month && 1 == nextLunar.day) {
                    FestivalId.FESTIVAL_L_CHUXI
                } else {
                    findLunarFestival(lunar.month, lunar.day, lunar.leapFlag)
                }
            } else {
                festival = findLunarFestival(lunar.month, lunar.day, lunar.leapFlag)
            }
        }

        return festival
    }

    /**
     * Collects the festival names of a whole Gregorian year into one string, each name followed by
     * a semicolon, in the order CalendarBuilder.buildRange returns its cells. A null context is
     * logged and yields an empty string. Cells with a null or empty name are skipped, and the five
     * names that have low variants are swapped for them as in getFestivalText.
     */
    fun getEventText(context: Context?, year: Int): String {
        if (context == null) {
            Logger.error("context is null")
            return ""
        }

        val builder = StringBuilder()

        var festivalName = ""
        val first = Calendar.getInstance()
        // The range runs from January 1 to December 31 of the given year, both converted to Julian
        // day numbers by CalendarUtils.getJulianDay before being passed to buildRange.
        first.set(year, Calendar.JANUARY, 1)
        val last = Calendar.getInstance()
        last.set(year, Calendar.DECEMBER, 31)
        var list = CalendarBuilder(context).buildRange(CalendarUtils.getJulianDay(first), CalendarUtils.getJulianDay(last))

        // A null list leaves the builder empty, so the result is an empty string.
        if (list != null) {
            for (dayCellBeen in list) {
                festivalName = dayCellBeen.name ?: ""

                if (!TextUtils.isEmpty(festivalName)) {
                    if (TextUtils.equals(festivalName, september3Festival)) {
                        builder.append(september3LowFestival)
                        builder.append(";")
                    } else if (TextUtils.equals(festivalName, december13Festival)) {
                        builder.append(december13LowFestival)
                        builder.append(";")
                    } else if (TextUtils.equals(festivalName, consumerRightsDay)) {
                        builder.append(march15LowFestival)
                        builder.append(";")
                    } else if (TextUtils.equals(festivalName, september18Festival)) {
                        builder.append(september18LowFestival)
                        builder.append(";")
                    } else if (TextUtils.equals(festivalName, september30Festival)) {
                        builder.append(september30LowFestival)
                        builder.append(";")
                    } else {
                        builder.append(festivalName)
                        builder.append(";")
                    }
                }
            }
        }

        return builder.toString()
    }

    /**
     * Maps a fixed lunar month and day to a FestivalId. leapFlag 0 marks a leap month, and leap
     * months carry no festival, so they return null before the locale check. New Year's Eve is not
     * handled here; getLunarFestivalType decides it. Example: month 8, day 15 with leapFlag 1
     * yields FESTIVAL_L_8_15, while the same date in a leap eighth month yields null.
     */
    private fun findLunarFestival(month: Int, day: Int, leapFlag: Int): FestivalId? {
        var festival: FestivalId? = null
        if (leapFlag == 0) {
            return null
        }

        festival = if (isChineseOrEnglishLocale()) {
            if (month == 1 && day == 1) {
                FestivalId.FESTIVAL_L_1_1
            } else if (month == 5 && day == 5) {
                FestivalId.FESTIVAL_L_5_5
            } else if (month == 8 && day == 15) {
                FestivalId.FESTIVAL_L_8_15
            } else if (month == 1 && day == 15) {
                FestivalId.FESTIVAL_L_1_15
            } else if (month == 7 && day == 7) {
                FestivalId.FESTIVAL_L_7_7
            } else if (month == 9 && day == 9) {
                FestivalId.FESTIVAL_L_9_9
            } else if (month == 12 && day == 8) {
                FestivalId.FESTIVAL_L_12_8
            } else if (month == 12 && day == 23) {
                FestivalId.FESTIVAL_L_12_23
            } else if (month == 2 && day == 2) {
                FestivalId.FESTIVAL_L_2_2
            } else if (month == 1 && day == 25) {
                FestivalId.FESTIVAL_L_1_25
            } else if (month == 2 && day == 15) {
                FestivalId.FESTIVAL_L_2_15
            } else if (month == 3 && day == 3) {
                FestivalId.FESTIVAL_L_3_3
            } else if (month == 4 && day == 8) {
                FestivalId.FESTIVAL_L_4_8
            } else if (month == 6 && day == 4) {
                FestivalId.FESTIVAL_L_6_4
            } else if (month == 6 && day == 6) {
                FestivalId.FESTIVAL_L_6_6
            } else if (month == 6 && day == 24) {
                FestivalId.FESTIVAL_L_6_24
            } else if (month == 7 && day == 15) {
                FestivalId.FESTIVAL_L_7_15
            } else if (month == 10 && day == 1) {
                FestivalId.FESTIVAL_L_10_1
            } else if (month == 10 && day == 15) {
                FestivalId.FESTIVAL_L_10_15
            } else if (month == 12 && day == 16) {
                FestivalId.FESTIVAL_L_12_16
            } else {
                null
            }
        } else {
            null
        }

        return festival
    }

    /**
     * Builds the label for one lunar day. Day 1 shows the month name, with leapPrefix in front for
     * a leap month, and every other day shows its day text. Example: month 3, day 1 in a leap
     * month gives leapPrefix plus mMonthChineseArray[2]; month 3, day 16 gives
     * mLunarDayChineseString[15]. A day above 30 yields an empty string through getDayText.
     */
    private fun getMonthName(month: Int, day: Int, isLeapMonth: Boolean): String {
        var dayName = ""
        if (day == 1) {
            if (isLeapMonth) {
                // getLeapPrefix(0) returns leapPrefix, because 0 is the leap marker.
                dayName = getLeapPrefix(0) + mMonthChineseArray[month - 1]
            } else {
                dayName += mMonthChineseArray[month - 1]
            }
        } else {
            dayName += getDayText(day)
        }

        return dayName
    }

    /**
     * Delegates directly to LunarCalendar for the day count of the lunar year.
     */
    fun getYearDays(year: Int): Int {
        return LunarCalendar.getYearDays(year)
    }

    /**
     * Returns the Gregorian day numbers of the two solar terms in a month given as 1 to 12.
     * LunarInfo numbers the terms from zero, two per month starting with January, so March asks
     * for terms 4 and 5 in table row year minus 1900. Outside 1901 to 2037 the result stays {0,
     * 0}, and a real day number never matches 0, so callers then find no term.
     */
    private fun getSolarTermDays(gregorianYear: Int, gregorianMonth: Int): IntArray {
        val solarMonth: Int
        var solarTermsDays: IntArray

        solarMonth = (gregorianMonth - 1) * 2
        solarTermsDays = intArrayOf(0, 0)
        if ((gregorianYear >= 1901) && (gregorianYear < 2038)) {
            solarTermsDays[0] = LunarInfo.getSolarTermDay((gregorianYear - 1900), solarMonth)
            solarTermsDays[1] = LunarInfo.getSolarTermDay((gregorianYear - 1900), (solarMonth + 1))
        }

        return solarTermsDays
    }

    /**
     * Returns the solar term name when the day, in a 1 to 12 month, is one of that month's two
     * term days, else null. Days that are not term days return before the names are built; the
     * when then picks the first or second name by which term day matched.
     */
    private fun getSolarTermNameOfDay(gregorianYear: Int, gregorianMonth: Int, gregorianDay: Int):
            String? {
        val solarTermsDays = getSolarTermDays(gregorianYear, gregorianMonth)
        if (gregorianDay != solarTermsDays[0] && gregorianDay != solarTermsDays[1]) return null

        val solarTermsName = getSolarTermNames(gregorianMonth)
        when (gregorianDay) {
            solarTermsDays[0] -> return solarTermsName[0]
            solarTermsDays[1] -> return solarTermsName[1]
            else -> return null
        }
    }

    /**
     * 按序号（1-24，从小寒开始）取节气名称
     */
    private fun getSolarTermName(solarTermsNum: Int): String? {
        val solarTermsName: String? = null
        if (isChineseOrEnglishLocale()) {
            // Term numbers are 1-based here, unlike the zero-based indices passed to
            // LunarInfo.getSolarTermDay; a number outside 1 to the array size is logged and gives
            // null, and a locale other than zh or en also gives null.
            if ((solarTermsNum < 1) || (solarTermsNum > mSolarTermNamesArray.size)) {
                Log.e("LunarUtil", "SolarTerm should between [1, 24]")
            } else {
                return mSolarTermNamesArray[solarTermsNum - 1]
            }
        }

        return solarTermsName
    }

    /**
     * 按照阳历月份取该月的两个节气名称
     *
     * @param gregorianMonth 阳历月份（1-12月）
     * @return 本月的两个节气名称。例：小寒、大寒
     */
    private fun getSolarTermNames(gregorianMonth: Int): Array<String?> {
        // Starts as two empty strings, so an invalid month returns empty names rather than nulls.
        val solarTermsName = arrayOf<String?>("", "")
        if ((gregorianMonth < 1) || (gregorianMonth > 12)) {
            Log.e("LunarUtil",
                "getAMonthSolarTermNames(),param gregorianMonth:" + gregorianMonth + " is error")
        } else {
            // Month m owns 1-based terms 2m-1 and 2m, so March gives 5 and 6, the same terms as
            // zero-based LunarInfo indices 4 and 5 in getSolarTermDays.
            var monthOfSolarTerms = 2 * gregorianMonth - 1
            solarTermsName[0] = getSolarTermName(monthOfSolarTerms)
            solarTermsName[1] = getSolarTermName(monthOfSolarTerms + 1)
        }

        return solarTermsName
    }

    /**
     * Maps a 1-based term number to its entry in solarTermFestivals; numbers outside 1 to 24, or a
     * locale other than zh or en, give null.
     */
    private fun getSolarTermFestivalType(solarTermsNum: Int): FestivalId? {
        var festivalType: FestivalId? = null

        if (isChineseOrEnglishLocale() && solarTermsNum >= 1 && solarTermsNum <= solarTermFestivals.size) {
            festivalType = solarTermFestivals[solarTermsNum - 1]
        }

        return festivalType
    }

    /**
     * Returns the FestivalId pair for the two terms of a 1 to 12 month, with the same 2m-1 and 2m
     * numbering as getSolarTermNames; an invalid month returns null instead of an array.
     */
    private fun getSolarTermFestivals(gregorianMonth: Int): Array<FestivalId?>? {
        var monthOfSolarTerms: Int
        var solarTermFestivals: Array<FestivalId?>?
        solarTermFestivals = null

        if (gregorianMonth >= 1 && gregorianMonth <= 12) {
            monthOfSolarTerms = 2 * gregorianMonth - 1
            solarTermFestivals = arrayOf(
                getSolarTermFestivalType(monthOfSolarTerms), getSolarTermFestivalType(monthOfSolarTerms + 1)
            )
        }

        return solarTermFestivals
    }

    /**
     * @param calendar 日历类
     * @return 农历日期（leapFlag 为 0 表示闰月）
     */
    fun toLunarDateOf(calendar: Calendar?): LunarDate {
        // Passes the Calendar, null included, straight to LunarCalendar.fromCalendar without any
        // conversion here.
        return LunarCalendar.fromCalendar(calendar)
    }

    /**
     * Takes a Gregorian date with a zero-based month; the callers in this class pass
     * Calendar.MONTH or month - 1. The !! turns a null result from LunarCalendar.fromSolarDate
     * into a NullPointerException.
     */
    fun toLunarDate(year: Int, month: Int, day: Int): LunarDate {
        return LunarCalendar.fromSolarDate(year, month, day)!!
    }

    /**
     * Converts a LunarDate back through LunarCalendar.toSolarDate; a null result throws
     * NullPointerException through !!. The layout of the returned array is set by that library.
     */
    fun getSolarDateParts(lunarDate: LunarDate?): IntArray {
        return LunarCalendar.toSolarDate(lunarDate)!!
    }

    /**
     * Returns the FestivalId for festivals counted by weekday or from the previous year's winter
     * solstice, with a month of 1 to 12. The weekday test is a weekday formula giving 0 for Sunday
     * and 4 for Thursday; each festival's seven-day window holds exactly one of each weekday, so a
     * match picks the nth such weekday. getFloatingFestival applies the same rules and returns
     * names.
     */
    fun getSpecialFestivalType(year: Int, gregorianMonth: Int,
                               gregorianDay: Int): FestivalId? {
        var festival: FestivalId? = null
        if (!isChineseOrEnglishLocale()) {
            return null
        }
        // 5月的第2个星期日
        if (gregorianMonth == 5 && gregorianDay > 7 && gregorianDay < 15 &&
            ((gregorianMonth * 2 + gregorianDay + 3 * (gregorianMonth + 1) / 5 + year +
                    (year / 4) - (year / 100) + (year / 400) + 1) % 7) == 0) {
            festival = FestivalId.FESTIVAL_MONTHERDAY
        } else if (gregorianMonth == 6 && gregorianDay > 14 && gregorianDay < 22 &&
            ((gregorianMonth * 2 + gregorianDay + 3 * (gregorianMonth + 1) / 5 + year +
                    (year / 4) - (year / 100) + (year / 400) + 1) % 7) == 0) {
            // Days 15 to 21 make this the third Sunday of June; 2024-06-16 sums to 2548, and 2548
            // % 7 = 0.
            festival = FestivalId.FESTIVAL_FATHERDAY
        } else if (gregorianMonth == 11 && gregorianDay > 21 && gregorianDay < 29 &&
            ((gregorianMonth * 2 + gregorianDay + 3 * (gregorianMonth + 1) / 5 + year +
                    (year / 4) - (year / 100) + (year / 400) + 1) % 7) == 4) {
            // Days 22 to 28 with remainder 4 pick the fourth Thursday of November; 2024-11-28 sums
            // to 2573, and 2573 % 7 = 4.
            festival = FestivalId.FESTIVAL_THANKSDAY
        } else if ((1901 <= year) && (year < 2039) && gregorianMonth == 1 &&
            (gregorianDay == 26 || gregorianDay == 27) && (1900 <= year) && (year < 2039)) {
            // Term 23 is December's second term, DONGZHI in solarTermFestivals, read from row year
            // - 1901, so this is the previous year's winter solstice. The fifth nine starts 36
            // days after it; subtracting December's 31 days moves it into January, so a December
            // 22 solstice gives January 27.
            if ((gregorianDay ==
                        (LunarInfo.getSolarTermDay((year - 1900 - 1), 23) +
                                36 - 31))) {
                festival = FestivalId.FESTIVAL_L_WUJIU
            }
        } else if (gregorianMonth == 3 &&
            (gregorianDay == 2 || gregorianDay == 3 || gregorianDay == 4)) {
            // The ninth nine starts 72 days after the previous winter solstice. From that December
            // day to the end of February is 31 + 31 + 28 = 90 days, or 91 in a leap year, so a
            // December 22 solstice gives March 4 in a common year and March 3 in a leap year.
            var ninthNineDays = LunarInfo.getSolarTermDay(
                (year - 1900 - 1), 23)
            // Gregorian leap-year rule applied to the current year, since its February length
            // decides between 90 and 91.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) { // 闰年
                if (gregorianDay == (ninthNineDays + 72 - 91)) {
                    festival = FestivalId.FESTIVAL_L_JIUJIU
                }
            } else { // 平年
                if (gregorianDay == (ninthNineDays + 72 - 90)) {
                    festival = FestivalId.FESTIVAL_L_JIUJIU
                }
            }
        }

        return festival
    }

    /**
     * Returns the FestivalId for Cold Food day, the nines counted from the winter solstice, and
     * the three fu days, for a month of 1 to 12 and years 1901 to 2038. Each branch first narrows
     * the month and the candidate days, then compares with a day computed from LunarInfo term
     * days; any date that matches none of them reaches the fu checks. The fifth and ninth nines
     * are in getSpecialFestivalType, and getSpecialLunarDayName returns names under these rules.
     */
    fun getLunarSpecialFestival(year: Int, gregorianMonth: Int, gregorianDay: Int): FestivalId? {
        // 注意：有的节日按当年（year - 1900）的节气推算，有的按上一年（year - 1900 - 1）的冬至推算
        var festival: FestivalId? = null

        if (!isChineseOrEnglishLocale()) {
            return null
        }

        // Year 1901 or later keeps year - 1901, the previous-year row read for the later nines, at
        // 0 or above.
        if (!((1901 <= year) && (year < 2039))) {
            return null
        }

        // Term 6 is April's first term, QINGMING in solarTermFestivals, and Cold Food is the day
        // before it, so only April 3 or 4 can match.
        if (gregorianMonth == 4 && (gregorianDay == 4 || gregorianDay == 3) &&
            gregorianDay == LunarInfo.getSolarTermDay((year - 1900), 6) - 1) {
            // 寒食节
            festival = FestivalId.FESTIVAL_L_HANSHI
        } else if (gregorianMonth == 12 &&
            (gregorianDay == 21 || gregorianDay == 22) &&
            gregorianDay == LunarInfo.getSolarTermDay((year - 1900), 23)) {
            // The first nine begins on this year's winter solstice itself, term 23 of row year -
            // 1900, which can only be December 21 or 22 here.
            festival = FestivalId.FESTIVAL_L_SHUJIU
        } else if (gregorianMonth == 12 &&
            (gregorianDay == 30 || gregorianDay == 31) &&
            gregorianDay == (9 + LunarInfo
                .getSolarTermDay((year - 1900), 23))) {
            // The second nine is solstice + 9, still in December, so it uses this year's row: a
            // December 22 solstice gives December 31.
            festival = FestivalId.FESTIVAL_L_ERJIU
        } else if (gregorianMonth == 1 &&
            (gregorianDay == 8 || gregorianDay == 9) &&
            gregorianDay == (18 + LunarInfo
                .getSolarTermDay(
                    (year - 1900 - 1), 23) - 31)) {
            // From the third nine on, the dates fall in the next Gregorian year, so the solstice
            // comes from the previous year's row; 22 + 18 - 31 gives January 9, and the fourth
            // nine at offset 27 gives January 18.
            festival = FestivalId.FESTIVAL_L_SANJIU
        } else if (gregorianMonth == 1 &&
            (gregorianDay == 17 || gregorianDay == 18) &&
            gregorianDay == (27 + LunarInfo
                .getSolarTermDay(
                    (year - 1900 - 1), 23) - 31)) {
            festival = FestivalId.FESTIVAL_L_SIJIU
        } else if (gregorianMonth == 2 &&
            (gregorianDay == 4 || gregorianDay == 5) &&
            gregorianDay == (45 + LunarInfo
                .getSolarTermDay(
                    (year - 1900 - 1), 23) - 62)) {
            // The sixth to eighth nines subtract 62, December's 31 days plus January's 31: a
            // December 22 solstice gives February 5, 14 and 23 for offsets 45, 54 and 63.
            festival = FestivalId.FESTIVAL_L_LIUJIU
        } else if (gregorianMonth == 2 &&
            (gregorianDay == 13 || gregorianDay == 14) &&
            gregorianDay == (54 + LunarInfo
                .getSolarTermDay(
                    (year - 1900 - 1), 23) - 62)) {
            festival = FestivalId.FESTIVAL_L_QIJIU
        } else if (gregorianMonth == 2 &&
            (gregorianDay == 22 || gregorianDay == 23) &&
            gregorianDay == (63 + LunarInfo
                .getSolarTermDay(
                    (year - 1900 - 1), 23) - 62)) {
            festival = FestivalId.FESTIVAL_L_BAJIU
        } else {
            // 三伏：初伏、中伏按夏至推算，末伏按立秋推算
            val summerSolsticeDay = LunarInfo.getSolarTermDay((year - 1900), 11)
            val chuFuOffset = WeekdayCalculator.computeWeekdayOffset(year, 6, summerSolsticeDay)
            if (gregorianMonth == 7 && gregorianDay == summerSolsticeDay + chuFuOffset - 30) {
                festival = FestivalId.FESTIVAL_L_CHUFU
            } else if (gregorianMonth == 7 && gregorianDay == summerSolsticeDay + chuFuOffset + 10 - 30) {
                festival = FestivalId.FESTIVAL_L_ZHONGFU
            } else {
                val autumnBeginDay = LunarInfo.getSolarTermDay((year - 1900), 14)
                // Mofu is autumnBeginDay plus the value computeWeekday returns, taken as an August
                // day without any month rollover.
                val moFuOffset = WeekdayCalculator.computeWeekday(year, 8, autumnBeginDay)
                if (gregorianMonth == 8 && gregorianDay == autumnBeginDay + moFuOffset) {
                    festival = FestivalId.FESTIVAL_L_MOFU
                }
            }
        }

        return festival
    }

    /**
     * Returns the FestivalId of the solar term that falls on a date with a 1 to 12 month, or null.
     * It shares getSolarTermDays with getSolarTermNameOfDay, so years outside 1901 to 2037 never
     * match, and the ?. call covers the null that getSolarTermFestivals returns for an invalid
     * month.
     */
    fun findSolarTermFestival(gregorianYear: Int, gregorianMonth: Int, gregorianDay: Int):
            FestivalId? {
        val solarTermsDays = getSolarTermDays(gregorianYear, gregorianMonth)

        if (gregorianDay != solarTermsDays[0] && gregorianDay != solarTermsDays[1]) return null

        // 如果是节气，取该节气的节日类型
        val solarTermsFestival = getSolarTermFestivals(gregorianMonth)
        when (gregorianDay) {
            solarTermsDays[0] -> return solarTermsFestival?.get(0)
            solarTermsDays[1] -> return solarTermsFestival?.get(1)
            else -> return null
        }
    }

    /**
     * Maps fixed Gregorian dates with a 1 to 12 month to FestivalId values, applying the first
     * year from which each observance counts. September 30 and October 1 also require
     * DeviceVersion.isChineseLanguage() on top of the zh or en locale check. getSolarFestivalName
     * uses the same dates but tests isChineseLanguage only for September 30.
     */
    fun getSolarFestivalType(gregorianYear: Int, gregorianMonth: Int,
                             gregorianDay: Int): FestivalId? {
        var festival: FestivalId? = null

        if (!isChineseOrEnglishLocale()) {
            return null
        }

        if (gregorianMonth == 1 && gregorianDay == 1) {//元旦节
            festival = FestivalId.FESTIVAL_1_1
        } else if (gregorianMonth == 5) {
            if (gregorianDay == 1) {//劳动节
                festival = FestivalId.FESTIVAL_5_1
            } else if (gregorianDay == 4 && gregorianYear >= 1939) {//五四青年节
                festival = FestivalId.FESTIVAL_5_4
            }
        } else if (gregorianMonth == 9 && gregorianDay == 18 && gregorianYear >= 1931) {
            festival = FestivalId.FESTIVAL_9_18
        } else if (gregorianMonth == 9 && gregorianDay == 30 && gregorianYear >= 2014
            && DeviceVersion.isChineseLanguage()) {
            festival = FestivalId.FESTIVAL_9_30
        } else if (gregorianMonth == 10) {
            if (gregorianDay == 1 && gregorianYear >= 1949
                && DeviceVersion.isChineseLanguage()) {//国庆节
                festival = FestivalId.FESTIVAL_10_1
            } else if (gregorianDay == 31) {//万圣节前夜
                festival = FestivalId.FESTIVAL_10_31
            }
        } else if (gregorianMonth == 11 && gregorianDay == 11) {//光棍节
            festival = FestivalId.FESTIVAL_11_11
        } else if (gregorianMonth == 2 && gregorianDay == 14) {//情人节
            festival = FestivalId.FESTIVAL_2_14
        } else if (gregorianMonth == 3) {
            if (gregorianDay == 8 && gregorianYear >= 1975) {//妇女节
                festival = FestivalId.FESTIVAL_3_8
            } else if (gregorianDay == 12) {//植树节
                festival = FestivalId.FESTIVAL_3_12
            } else if (gregorianDay == 15 && gregorianYear >= 1983) {//消费者权益日
                festival = FestivalId.FESTIVAL_3_15
            }
        } else if (gregorianMonth == 4) {
            if (gregorianDay == 1) {//愚人节
                festival = FestivalId.FESTIVAL_4_1
            } else if (gregorianDay == 13) {
                festival = FestivalId.FESTIVAL_4_13
            }
        } else if (gregorianMonth == 6 && gregorianDay == 1) {//儿童节
            festival = FestivalId.FESTIVAL_6_1
        } else if (gregorianMonth == 7 && gregorianDay == 1 && gregorianYear >= 1941) {
            //建党节
            festival = FestivalId.FESTIVAL_7_1
        } else if (gregorianMonth == 8 && gregorianDay == 1 && gregorianYear >= 1933) {
            //建军节
            festival = FestivalId.FESTIVAL_8_1
        } else if (gregorianMonth == 9) {
            if (gregorianDay == 10) {
                //教师节
                festival = FestivalId.FESTIVAL_9_10
            } else if (gregorianDay == 3 && gregorianYear >= 2014) {
                festival = FestivalId.FESTIVAL_9_3
            }

        } else if (gregorianMonth == 12) {
            if (gregorianDay == 25) {
                //圣诞节
                festival = FestivalId.FESTIVAL_12_25
            } else if (gregorianDay == 24) {
                //平安夜
                festival = FestivalId.FESTIVAL_12_24
            } else if (gregorianDay == 13 && gregorianYear >= 2014) {
                festival = FestivalId.FESTIVAL_12_13
            }
        }

        return festival
    }

    /**
     * @param gregorianMonth 阳历月份（1-12）
     * @param gregorianDay 阳历日子
     * @return 该日期的节日；若该日没有节日，则返回空
     */
    private fun getSolarFestivalName(gregorianYear: Int, gregorianMonth: Int,
                                     gregorianDay: Int): String? {
        var festivalName: String? = null

        if (!isChineseOrEnglishLocale()) {
            return null
        }

        // New Year, Labour Day and Youth Day return at once; every other date goes on to the debug
        // logging and the remaining chain, which stores its match in festivalName.
        if (gregorianMonth == 1 && gregorianDay == 1) {//元旦节
            return solarNewYear
        } else if (gregorianMonth == 5) {
            if (gregorianDay == 1) {//劳动节
                return solarLabourDay
            } else if (gregorianDay == 4 && gregorianYear >= 1939) {//五四青年节
                return solarYouthDay
            }
        }
        // Logs every call that gets past the early returns, and October dates are logged a second
        // time below.
        Logger.debug("gregorianYear:" + gregorianYear + " gregorianMonth:" +
                gregorianMonth + "  gregorianDay:" + gregorianDay)
        if (gregorianMonth == 10) {
            Logger.debug("gregorianYear:" + gregorianYear + " gregorianMonth:" +
                    gregorianMonth + "  gregorianDay:" + gregorianDay)
            if (gregorianDay == 1 && gregorianYear >= 1949) {//国庆节
                festivalName = solarNationalDay
            } else if (gregorianDay == 31) {//万圣节前夜
                festivalName = halloween
            }
        } else if (gregorianMonth == 11 && gregorianDay == 11) {//光棍节
            festivalName = singlesDay
        } else if (gregorianMonth == 2 && gregorianDay == 14) {//情人节
            festivalName = valentinesDay
        } else if (gregorianMonth == 3) {
            if (gregorianDay == 8 && gregorianYear >= 1975) {//妇女节
                festivalName = womensDay
            } else if (gregorianDay == 12) {//植树节
                festivalName = arborDay
            } else if (gregorianDay == 15 && gregorianYear >= 1983) {//消费者权益日
                festivalName = consumerRightsDay
            }
        } else if (gregorianMonth == 4) {
            if (gregorianDay == 1) {//愚人节
                festivalName = aprilFools
            } else if (gregorianDay == 13) {
                festivalName = april13Festival
            }
        } else if (gregorianMonth == 6 && gregorianDay == 1) {//儿童节
            festivalName = childrensDay
        } else if (gregorianMonth == 7 && gregorianDay == 1 && gregorianYear >= 1941) {//建党节
            festivalName = partyFoundingDay
        } else if (gregorianMonth == 8 && gregorianDay == 1 && gregorianYear >= 1933) {//建军节
            festivalName = armyDay
        } else if (gregorianMonth == 9) {
            if (gregorianDay == 10) {//教师节
                festivalName = teachersDay
            } else if (gregorianDay == 3 && gregorianYear >= 2014) {
                // Here September 3, 18 and 30 sit inside the September branch with the same year
                // limits as getSolarFestivalType, so both methods agree on these dates.
                festivalName = september3Festival
            } else if (gregorianDay == 18 && gregorianYear >= 1931) {
                festivalName = september18Festival
            } else if (gregorianDay == 30 && gregorianYear >= 2014
                && DeviceVersion.isChineseLanguage()) {
                festivalName = september30Festival
            }

        } else if (gregorianMonth == 12) {
            if (gregorianDay == 25) {//圣诞节
                festivalName = christmasDay
            } else if (gregorianDay == 24) {//平安夜
                festivalName = christmasEve
            } else if (gregorianDay == 13 && gregorianYear >= 2014) {
                festivalName = december13Festival
            }
        }

        return festivalName
    }

    /**
     * @return 该日期的寒食、数九、三伏等节日名称；若该日没有节日，则返回空
     */
    private fun getSpecialLunarDayName(gregorianYear: Int, gregorianMonth: Int, gregorianDay: Int): String? {
        // Name counterpart of getLunarSpecialFestival: the same year range, term numbers, day
        // windows and offsets, returning the name fields instead of FestivalId values, so a change
        // to one rule needs the same change in the other.
        var specialDay: String? = null
        if (!isChineseOrEnglishLocale()) {
            return null
        }

        if (!((1901 <= gregorianYear) && (gregorianYear < 2039))) {
            return null
        }

        // 寒食节：清明的前一天
        if (gregorianMonth == 4 && (gregorianDay == 4 || gregorianDay == 3) &&
            gregorianDay == LunarInfo.getSolarTermDay((gregorianYear - 1900), 6) - 1) {
            specialDay = lunarColdFood
        } else if (gregorianMonth == 12 && (gregorianDay == 21 || gregorianDay == 22) &&
            gregorianDay == LunarInfo.getSolarTermDay((gregorianYear - 1900), 23)) {
            specialDay = lunarNineNine
        } else if (gregorianMonth == 12 && (gregorianDay == 30 || gregorianDay == 31) &&
            gregorianDay == (9 + LunarInfo
                .getSolarTermDay((gregorianYear - 1900), 23))) {
            specialDay = lunarSecondNine
        } else if (gregorianMonth == 1 && (gregorianDay == 8 || gregorianDay == 9) &&
            gregorianDay == (18 + LunarInfo
                .getSolarTermDay(
                    (gregorianYear - 1900 - 1), 23) - 31)) {
            specialDay = lunarThirdNine
        } else if (gregorianMonth == 1 && (gregorianDay == 17 || gregorianDay == 18) &&
            gregorianDay == (27 + LunarInfo
                .getSolarTermDay(
                    (gregorianYear - 1900 - 1), 23) - 31)) {
            specialDay = lunarFourthNine
        } else if (gregorianMonth == 2 && (gregorianDay == 4 || gregorianDay == 5) &&
            gregorianDay == (45 + LunarInfo
                .getSolarTermDay(
                    (gregorianYear - 1900 - 1), 23) - 62)) {
            specialDay = lunarSixthNine
        } else if (gregorianMonth == 2 && (gregorianDay == 13 || gregorianDay == 14) &&
            gregorianDay == (54 + LunarInfo
                .getSolarTermDay(
                    (gregorianYear - 1900 - 1), 23) - 62)) {
            specialDay = lunarSeventhNine
        } else if (gregorianMonth == 2 && (gregorianDay == 22 || gregorianDay == 23) &&
            gregorianDay == (63 + LunarInfo
                .getSolarTermDay(
                    (gregorianYear - 1900 - 1), 23) - 62)) {
            specialDay = lunarEighthNine
        } else {
            // 三伏：初伏、中伏按夏至推算，末伏按立秋推算
            val summerSolsticeDay = LunarInfo.getSolarTermDay((gregorianYear - 1900), 11)
            val chuFuOffset = WeekdayCalculator.computeWeekdayOffset(gregorianYear, 6, summerSolsticeDay)
            if (gregorianMonth == 7 && gregorianDay == summerSolsticeDay + chuFuOffset - 30) {
                specialDay = lunarChuFu
            } else if (gregorianMonth == 7 && gregorianDay == summerSolsticeDay + chuFuOffset + 10 - 30) {
                specialDay = lunarZhongFu
            } else {
                val autumnBeginDay = LunarInfo.getSolarTermDay((gregorianYear - 1900), 14)
                val moFuOffset = WeekdayCalculator.computeWeekday(gregorianYear, 8, autumnBeginDay)
                if (gregorianMonth == 8 && gregorianDay == autumnBeginDay + moFuOffset) {
                    specialDay = lunarMoFu
                }
            }
        }

        return specialDay
    }

    /**
     * @param lunarMonth 阴历月份（1-12）
     * @param lunarDay 阴历日子
     * @param leapFlag 为 0 时表示闰月，闰月没有节日
     * @return 该日期的农历节日名称；若该日没有节日，则返回空
     */
    private fun getLunarFestivalName(lunarMonth: Int, lunarDay: Int, leapFlag: Int): String? {
        // The leap check runs before the locale check, so a leap month returns null in any locale;
        // New Year's Eve is decided by getLunarFestivalText, not here.
        var festivalName: String? = null
        if (leapFlag == 0) {
            return null
        }
        if (!isChineseOrEnglishLocale()) {
            return null
        }

        // Same month and day table as findLunarFestival, in the same order, each mapped to its
        // name field.
        if (lunarMonth == 1 && lunarDay == 1) {//春节
            festivalName = lunarNewYear
        } else if (lunarMonth == 5 && lunarDay == 5) {//端午节
            festivalName = lunarDragonBoat
        } else if (lunarMonth == 8 && lunarDay == 15) {//中秋节
            festivalName = lunarMidAutumn
        } else if (lunarMonth == 1 && lunarDay == 15) {//元宵节
            festivalName = lunarLantern
        } else if (lunarMonth == 7 && lunarDay == 7) {//七夕
            festivalName = lunarQixi
        } else if (lunarMonth == 9 && lunarDay == 9) {//重阳节
            festivalName = lunarDoubleNine
        } else if (lunarMonth == 12 && lunarDay == 8) {//腊八节
            festivalName = lunarLaba
        } else if (lunarMonth == 12 && lunarDay == 23) {
            festivalName = lunarKitchenGod
        } else if (lunarMonth == 2 && lunarDay == 2) {
            festivalName = lunar2_2
        } else if (lunarMonth == 1 && lunarDay == 25) {
            festivalName = lunar1_25
        } else if (lunarMonth == 2 && lunarDay == 15) {
            festivalName = lunar2_15
        } else if (lunarMonth == 3 && lunarDay == 3) {
            festivalName = lunar3_3
        } else if (lunarMonth == 4 && lunarDay == 8) {
            festivalName = lunar4_8
        } else if (lunarMonth == 6 && lunarDay == 4) {
            festivalName = lunar6_4
        } else if (lunarMonth == 6 && lunarDay == 6) {
            festivalName = lunar6_6
        } else if (lunarMonth == 6 && lunarDay == 24) {
            festivalName = lunar6_24
        } else if (lunarMonth == 7 && lunarDay == 15) {
            festivalName = lunar7_15
        } else if (lunarMonth == 10 && lunarDay == 1) {
            festivalName = lunar10_1
        } else if (lunarMonth == 10 && lunarDay == 15) {
            festivalName = lunar10_15
        } else if (lunarMonth == 12 && lunarDay == 16) {
            festivalName = lunar12_16
        }

        return festivalName
    }

    /**
     * 获取母亲节、父亲节、感恩节以及五九、九九
     */
    private fun getFloatingFestival(year: Int, month: Int, day: Int): String? {
        // Name counterpart of getSpecialFestivalType with a 1 to 12 month: the weekday-counted
        // festivals plus the fifth and ninth nines, returning name fields; that method carries the
        // weekday formula and the worked dates.
        var floatingFestival: String? = null

        if (!isChineseOrEnglishLocale()) {
            return null
        }

        // 5月的第2个星期日
        if (month == 5 && day > 7 && day < 15 &&
            ((month * 2 + day + 3 * (month + 1) / 5 + year + (year / 4) -
                    (year / 100) + (year / 400) + 1) % 7) == 0) {
            floatingFestival = motherDay
        } else if (month == 6 && day > 14 && day < 22 &&
            ((month * 2 + day + 3 * (month + 1) / 5 + year + (year / 4) -
                    (year / 100) + (year / 400) + 1) % 7) == 0) {
            floatingFestival = fatherDay
        } else if (month == 11 && day > 21 && day < 29 &&
            ((month * 2 + day + 3 * (month + 1) / 5 + year + (year / 4) -
                    (year / 100) + (year / 400) + 1) % 7) == 4) {
            floatingFestival = thanksgivingDay
        } else if ((1901 <= year) && (year < 2039) && month == 1 &&
            (day == 26 || day == 27) && (1900 <= year) && (year < 2039)) {
            if ((day ==
                        (LunarInfo.getSolarTermDay((year - 1900 - 1), 23) + 36 -
                                31))) {
                floatingFestival = lunarFifthNine
            }
        } else if (month == 3 &&
            (day == 2 || day == 3 || day == 4)) {
            // Uses the same 90 or 91 day count as getSpecialFestivalType to turn the solstice
            // offset of 72 into a March day.
            var ninthNineDays = LunarInfo.getSolarTermDay(
                (year - 1900 - 1), 23)
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) { // 闰年
                if (day == (ninthNineDays + 72 - 91)) {
                    floatingFestival = lunarNinthNine
                }
            } else { // 平年
                if (day == (ninthNineDays + 72 - 90)) {
                    floatingFestival = lunarNinthNine
                }
            }
        }

        return floatingFestival
    }

    /**
     * Builds the festival text for a date with a zero-based month, each part followed by a
     * semicolon, in a fixed order: fixed Gregorian festival, solar term, weekday-counted or nine
     * festival, special lunar day, lunar festival. Example: a date that is both a fixed festival
     * and a solar term gives the festival name, a semicolon, the term name and another semicolon;
     * a date with none of them gives an empty string.
     */
    fun getFestivalText(year: Int, month: Int, day: Int): String {
        // Shadows the parameter with a 1 to 12 month for the Gregorian checks; only
        // getLunarFestivalText gets month - 1 back.
        val month = month + 1
        val festivalText = StringBuilder()
        var festivalName = getSolarFestivalName(year, month, day)
        if (!TextUtils.isEmpty(festivalName)) {
            // Names that have a low variant are swapped for it; any other name is appended
            // unchanged.
            if (TextUtils.equals(festivalName, september3Festival)) {
                festivalText.append(september3LowFestival)
                festivalText.append(";")
            } else if (TextUtils.equals(festivalName, december13Festival)) {
                festivalText.append(december13LowFestival)
                festivalText.append(";")
            } else if (TextUtils.equals(festivalName, consumerRightsDay)) {
                festivalText.append(march15LowFestival)
                festivalText.append(";")
            } else if (TextUtils.equals(festivalName, september18Festival)) {
                festivalText.append(september18LowFestival)
                festivalText.append(";")
            } else if (TextUtils.equals(festivalName, september30Festival)) {
                festivalText.append(september30LowFestival)
                festivalText.append(";")
            } else {
                festivalText.append(festivalName)
                festivalText.append(";")
            }
        }

        festivalName = getSolarTermNameOfDay(year, month, day)
        if (!TextUtils.isEmpty(festivalName)) {
            festivalText.append(festivalName)
            festivalText.append(";")
        }

        festivalName = getFloatingFestival(year, month, day)
        if (!TextUtils.isEmpty(festivalName)) {
            festivalText.append(festivalName)
            festivalText.append(";")
        }

        festivalName = getSpecialLunarDayName(year, month, day)
        if (!TextUtils.isEmpty(festivalName)) {
            festivalText.append(festivalName)
            festivalText.append(";")
        }

        // getLunarFestivalText converts through toLunarDate, which takes Calendar's zero-based
        // month, hence month - 1.
        festivalName = getLunarFestivalText(year, month - 1, day)
        if (!TextUtils.isEmpty(festivalName)) {
            festivalText.append(festivalName)
            festivalText.append(";")
        }

        return festivalText.toString()
    }

    /**
     * Month name of a LunarDate with leapPrefix in front when leapFlag is 0; a month outside 1 to
     * 12 throws ArrayIndexOutOfBoundsException.
     */
    fun getMonthOfDate(lunarDate: LunarDate): String {
        val monthName: String

        if (lunarDate.leapFlag == 0) {
            monthName = leapPrefix + mMonthChineseArray[lunarDate.month - 1]
        } else {
            monthName = mMonthChineseArray[lunarDate.month - 1]
        }

        return monthName
    }

    /**
     * Null input is logged and gives an empty string; otherwise the text comes from getDayText.
     */
    fun getDayTextOfDate(lunarDate: LunarDate?): String? {
        if (null == lunarDate) {
            Log.e("LunarUtil", "lunar date is null")

            return ""
        }

        return getDayText(lunarDate.day)
    }

    /**
     * Formats the month and day of a Calendar date as lunar text: leap prefix, month name and day
     * name. Years before 1900 or after 2049, and January 1900, return an empty string without
     * converting.
     */
    fun getChineseDate(calendar: Calendar): String {
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH]
        var dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
        if ((year < 1900) || (year > 2049) || (year == 1900 && month == Calendar.JANUARY)) {
            return ""
        }

        var lunar = toLunarDate(year, month, dayOfMonth)
        return StringBuilder().append(
            getLeapPrefix(lunar.leapFlag)).append(mMonthChineseArray[lunar.month - 1]).append(getDayText(lunar.day)).
            toString()
    }

    /**
     * Same range check and month and day text as getChineseDate, preceded by the stem-branch name
     * of the lunar year and yearSuffix; because lunar.year is used, dates before the lunar new
     * year carry the previous lunar year's name.
     */
    fun getFullChineseDate(calendar: Calendar): String {
        var year = calendar[Calendar.YEAR]
        var month = calendar[Calendar.MONTH]
        var dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
        if ((year < 1900) || (year > 2049) || (year == 1900 && month == Calendar.JANUARY)) {
            return ""
        }

        var lunar = toLunarDate(year, month, dayOfMonth)
        val chineseDate = StringBuilder()
        chineseDate.append(getYearGanZhi(lunar.year)).append(yearSuffix).append(getLeapPrefix(lunar.leapFlag)).
            append(mMonthChineseArray[lunar.month - 1]).append(getDayText(lunar.day))

        return chineseDate.toString()
    }

    /**
     * The index is (year - 4) % 12, so 2024 gives 2020 % 12 = 4. It always equals the branch index
     * getGanZhi computes for the same year, because year - 1900 + 36 and year - 4 differ by 1860,
     * a multiple of 12.
     */
    private fun getZodiacAnimal(year: Int): String {
        return mAnimalStrings[(year - 4) % 12]
    }

    /**
     * Shifts the year so that getGanZhi can take it modulo 10 and 12: 2024 becomes 160, giving
     * stem index 0 and branch index 4.
     */
    private fun getYearGanZhi(year: Int): String {
        return getGanZhi(year - 1900 + 36)
    }

    /**
     * Builds the stem-branch year, the zodiac name in parentheses, yearSuffix, the leap prefix for
     * leapFlag 0, the month name and the day text for a date with a zero-based month. The range
     * check matches getChineseDate and returns an empty string.
     */
    fun getZodiacDate(year: Int, month: Int, dayOfMonth: Int): String {
        if ((year < 1900) || (year > 2049) || (year == 1900 && month == Calendar.JANUARY)) {
            return ""
        }

        var lunar = toLunarDate(year, month, dayOfMonth)
        val chineseDate = StringBuilder()
        chineseDate.append(getYearGanZhi(lunar.year)).append('(')
            .append(getZodiacAnimal(lunar.year)).append(')').append(yearSuffix)
        if (lunar.leapFlag == 0) {
            chineseDate.append(leapPrefix)
        }
        chineseDate.append(mMonthChineseArray[lunar.month - 1]).append(getDayText(lunar.day))

        return chineseDate.toString()
    }

    /**
     * Reads Locale.getDefault() on every call, so the festival lookups follow a locale change at
     * once, while the names they return stay as loaded from resources until loadResources runs
     * again.
     */
    private fun isChineseOrEnglishLocale(): Boolean {
        return (Locale.getDefault().language.startsWith("zh") ||
                Locale.getDefault().language.startsWith("en"))
    }

    /**
     * Stem from dayIndex % 10 and branch from dayIndex % 12, so the pair repeats every 60 values.
     */
    private fun getGanZhi(dayIndex: Int): String {
        return mTianGanStrings[dayIndex % 10] + mDiZhiStrings[dayIndex % 12]
    }

    /**
     * Returns one label per day of a Gregorian month given zero-based, built by getMonthName so
     * the first day of each lunar month shows the month name and other days show the day text.
     * Labels are filled in up to three runs: the rest of the lunar month holding day 1, then the
     * next lunar month, and, only if that one ends before the Gregorian month does, a third lunar
     * month.
     */
    fun getMonthDayNames(gregorianYear: Int, gregorianMonth: Int): Array<String?> {
        val daysOfMonth: Int
        // Zero-based: 0, 2, 4, 6, 7, 9 and 11 are the 31-day months and 3, 5, 8 and 10 the 30-day
        // ones, so February (1), or any other value, reaches else.
        when (gregorianMonth) {
            0, 2, 4, 6, 7, 9, 11 -> daysOfMonth = 31
            3, 5, 8, 10 -> daysOfMonth = 30
            else -> {
                val calendar = Calendar.getInstance()
                // A Gregorian year is a leap year exactly when December 31 is its 366th day, which
                // gives February 29 days.
                calendar.set(gregorianYear, Calendar.DECEMBER, 31)
                if (calendar[Calendar.DAY_OF_YEAR] == 366) {
                    daysOfMonth = 29
                } else {
                    daysOfMonth = 28
                }
            }
        }

        val monthDayNames = arrayOfNulls<String>(daysOfMonth)

        val firstDayLunar = toLunarDate(gregorianYear, gregorianMonth, 1)
        // 阳历月份的第一天对应的农历是否为闰月
        val isFirstDayLeapMonth: Boolean = firstDayLunar.leapFlag == 0
        // 农历当月天数
        var lunarMonthDays = LunarCalendar.getMonthDays(
            firstDayLunar.year,
            firstDayLunar.month)

        // When day 1 lies in a leap month, that month's length comes from getLeapMonthDays
        // instead.
        if (isFirstDayLeapMonth) {
            lunarMonthDays = LunarCalendar.getLeapMonthDays(firstDayLunar.year)
        }

        // Caps the run when the lunar month outlasts the Gregorian one, as can happen in February,
        // so the loop below cannot write past daysOfMonth entries.
        if (lunarMonthDays - firstDayLunar.day >= daysOfMonth) {
            lunarMonthDays = daysOfMonth
        }

        // 阳历月份第一天所在的农历月
        var i = 0
        // Fills indices 0 to lunarMonthDays - day with the rest of the current lunar month.
        // Example: day 1 is lunar day 20 of a 30-day month, so indices 0 to 10 get lunar days 20
        // to 30 and i ends at 11.
        while (i <= lunarMonthDays - firstDayLunar.day) {
            monthDayNames[i] = getMonthName(firstDayLunar.month, firstDayLunar.day + i,
                isFirstDayLeapMonth)
            i++
        }

        // 阳历月份跨入的下一个农历月
        val nextLunar = toLunarDate(gregorianYear, gregorianMonth, i + 1)
        val isNextLeapMonth = nextLunar.leapFlag == 0
        var nextMonthDays = LunarCalendar.getMonthDays(nextLunar.year, nextLunar.month)

        if (isNextLeapMonth) {
            nextMonthDays = LunarCalendar.getLeapMonthDays(firstDayLunar.year)
        }

        // A value of zero or less means the next lunar month reaches the end of the Gregorian
        // month: with 31 days, i = 11 and a 29-day month, 31 - 11 - 29 = -9, so the remaining 20
        // days get lunar days 1 to 20.
        if (daysOfMonth - i - nextMonthDays <= 0) {
            var nextLunarDay = nextLunar.day
            while (i < daysOfMonth) {
                monthDayNames[i] = getMonthName(nextLunar.month, nextLunarDay, isNextLeapMonth)
                i++
                nextLunarDay++
            }
        } else {
            // A positive value means three lunar months touch this Gregorian month, for example a
            // 31-day month whose day 1 is lunar day 30: i = 1 and a 29-day next month give 31 - 1
            // - 29 = 1. The loop fills indices 1 to 29 with that month, and day 31 is converted
            // again to start the third run.
            var nextLunarDay = nextLunar.day
            while (i <= nextMonthDays) {
                monthDayNames[i] = getMonthName(nextLunar.month, nextLunarDay, isNextLeapMonth)
                i++
                nextLunarDay++
            }

            // 其余日期按再往后的农历日期命名
            val lastLunar = toLunarDate(gregorianYear, gregorianMonth, i + 1)
            val isLastLeapMonth = lastLunar.leapFlag == 0
            var lastLunarDay = lastLunar.day
            while (i < daysOfMonth) {
                monthDayNames[i] = getMonthName(lastLunar.month, lastLunarDay, isLastLeapMonth)
                i++
                lastLunarDay++
            }
        }

        return monthDayNames
    }

    /**
     * Label for a single date with a zero-based month under the same rule as getMonthDayNames: the
     * month name on lunar day 1, otherwise the day text.
     */
    fun getDayName(year: Int, month: Int, day: Int): String? {
        val lunar = toLunarDate(year, month, day)

        val isLeapMonth = lunar.leapFlag == 0

        return getMonthName(lunar.month, lunar.day, isLeapMonth)
    }

    /**
     * Leap prefix, month name and day text of a date with a zero-based month, converted through
     * toLunarDate.
     */
    fun getLunarMonthDay(year: Int, month: Int, day: Int): String {
        val lunar = toLunarDate(year, month, day)
        val lunarText = StringBuilder()
        lunarText.append(getLeapPrefix(lunar.leapFlag)).append(mMonthChineseArray[lunar.month - 1]).
            append(getDayText(lunar.day))

        return lunarText.toString()
    }

    /**
     * Converts the Calendar's year, month and day and formats them with formatLunarDate, which
     * includes the lunar year number.
     */
    fun getLunarDateText(cal: Calendar): String? {
        val lunar = toLunarDate(cal[Calendar.YEAR], cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH])
        return formatLunarDate(lunar)
    }

    /**
     * Same conversion as getLunarDateText, formatted by formatMonthDay without the year.
     */
    fun getMonthDayText(cal: Calendar): String? {
        val lunar = toLunarDate(cal[Calendar.YEAR], cal[Calendar.MONTH],
            cal[Calendar.DAY_OF_MONTH])
        return formatMonthDay(lunar)
    }

    /**
     * Writes the lunar year as digits followed by yearSuffix, then leap prefix, month name and day
     * text; null input is logged and returns an empty string.
     */
    fun formatLunarDate(lunarDate: LunarDate?): String? {
        if (null == lunarDate) {
            Log.e("LunarUtil", "lunar date is null")

            return ""
        }

        val lunarText = StringBuilder()
        lunarText.append(lunarDate.year).append(yearSuffix).
            append(getLeapPrefix(lunarDate.leapFlag)).append(mMonthChineseArray[lunarDate.month - 1]).
            append(getDayText(lunarDate.day))

        return lunarText.toString()
    }

    /**
     * Same text as formatLunarDate for a date with a zero-based month, but returns null, not an
     * empty string, outside the range getChineseDate accepts.
     */
    fun getFormattedLunarDate(year: Int, month: Int, day: Int): String? {
        if ((year < 1900) || (year > 2049) || (year == 1900 && month == Calendar.JANUARY)) {
            return null
        }
        val lunar = toLunarDate(year, month, day)
        val chineseDate = StringBuffer()
        chineseDate.append(lunar.year)
        chineseDate.append(yearSuffix)
        if (lunar.leapFlag == 0) {
            chineseDate.append(leapPrefix)
        }

        return chineseDate.append(mMonthChineseArray[lunar.month - 1]).append(getDayText(lunar.day)).toString()
    }

    /**
     * Month and day only; null input is logged and returns an empty string.
     */
    fun formatMonthDay(lunarDate: LunarDate?): String? {
        if (null == lunarDate) {
            Log.e("LunarUtil", "lunar date is null")

            return ""
        }

        val lunarText = StringBuilder()
        lunarText.append(getLeapPrefix(lunarDate.leapFlag)).append(mMonthChineseArray[lunarDate.month - 1]).
            append(getDayText(lunarDate.day))

        return lunarText.toString()
    }

    /**
     * leapFlag 0 marks a leap month and gives leapPrefix; any other value gives an empty string,
     * so callers can append the result in every case.
     */
    private fun getLeapPrefix(leapFlag: Int): String? {
        return if (0 == leapFlag) {
            leapPrefix
        } else {
            ""
        }
    }

    /**
     * Day 1 maps to index 0; days outside 1 to 30 give an empty string instead of indexing the
     * array.
     */
    fun getDayText(day: Int): String {
        return if (1 <= day && day <= 30) {
            mLunarDayChineseString[day - 1]
        } else {
            ""
        }
    }

    /**
     * Reads every display string and name array from the context's resources into the fields; the
     * method is public, so calling it again with another context replaces them. A null context or
     * null resources is logged and returns with nothing assigned, and the lateinit arrays then
     * stay unset, so reading them throws UninitializedPropertyAccessException.
     */
    fun loadResources(context: Context?) {
        if (null == context) {
            Log.i("LunarUtil", "loadRes error, return")
            return
        }
        val resources = context.resources
        if (null == resources) {
            Log.i("LunarUtil", "loadRes null,return")
            return
        }
        mMonthChineseArray = resources.getStringArray(R.array.lunar_month_array)
        leapPrefix = resources.getString(R.string.lunar_leap)
        yearSuffix = resources.getString(R.string.lunar_year)
        mSolarTermNamesArray = resources.getStringArray(R.array.solar_term_array)
        lunarChuxi = resources.getString(R.string.festival_lunar_chuxi)
        lunarNewYear = resources.getString(R.string.festival_lunar_1_1)
        lunarDragonBoat = resources.getString(R.string.festival_lunar_5_5)
        lunarMidAutumn = resources.getString(R.string.festival_lunar_8_15)
        solarNewYear = resources.getString(R.string.festival_solar_1_1)
        solarLabourDay = resources.getString(R.string.festival_solar_5_1)
        solarNationalDay = resources.getString(R.string.festival_solar_10_1)
        lunarLantern = resources.getString(R.string.festival_lunar_1_15)
        lunarQixi = resources.getString(R.string.festival_lunar_7_7)
        lunarDoubleNine = resources.getString(R.string.festival_lunar_9_9)
        solarYouthDay = resources.getString(R.string.festival_solar_5_4)
        valentinesDay = resources.getString(R.string.festival_solar_2_14)
        womensDay = resources.getString(R.string.festival_solar_3_8)
        arborDay = resources.getString(R.string.festival_solar_3_12)
        aprilFools = resources.getString(R.string.festival_solar_4_1)
        childrensDay = resources.getString(R.string.festival_solar_6_1)
        partyFoundingDay = resources.getString(R.string.festival_solar_7_1)
        armyDay = resources.getString(R.string.festival_solar_8_1)
        teachersDay = resources.getString(R.string.festival_solar_9_10)
        christmasDay = resources.getString(R.string.festival_solar_12_25)
        december13Festival = resources.getString(R.string.festival_solar_12_13)
        september3Festival = resources.getString(R.string.festival_solar_9_3)
        december13LowFestival = resources.getString(R.string.festival_solar_12_13_low)
        september3LowFestival = resources.getString(R.string.festival_solar_9_3_low)
        march15LowFestival = resources.getString(R.string.festival_solar_3_15_low)
        september18LowFestival = resources.getString(R.string.festival_solar_9_18_low)
        september30LowFestival = resources.getString(R.string.festival_solar_9_30_low)
        september18Festival = resources.getString(R.string.festival_solar_9_18)
        september30Festival = resources.getString(R.string.festival_solar_9_30)
        consumerRightsDay = resources.getString(R.string.festival_solar_3_15)
        halloween = resources.getString(R.string.festival_solar_10_31)
        singlesDay = resources.getString(R.string.festival_solar_11_11)
        christmasEve = resources.getString(R.string.festival_solar_12_24)
        april13Festival = resources.getString(R.string.festival_solar_4_13)
        lunarColdFood = resources.getString(R.string.festival_lunar_hanshi)
        lunarNineNine = resources.getString(R.string.festival_lunar_shujiu)
        lunarSecondNine = resources.getString(R.string.festival_lunar_erjiu)
        lunarThirdNine = resources.getString(R.string.festival_lunar_sanjiu)
        lunarFourthNine = resources.getString(R.string.festival_lunar_sijiu)
        lunarFifthNine = resources.getString(R.string.festival_lunar_wujiu)
        lunarSixthNine = resources.getString(R.string.festival_lunar_liujiu)
        lunarSeventhNine = resources.getString(R.string.festival_lunar_qijiu)
        lunarEighthNine = resources.getString(R.string.festival_lunar_bajiu)
        lunarNinthNine = resources.getString(R.string.festival_lunar_jiujiu)
        lunarChuFu = resources.getString(R.string.festival_lunar_chufu)
        lunarZhongFu = resources.getString(R.string.festival_lunar_zhongfu)
        lunarMoFu = resources.getString(R.string.festival_lunar_mofu)
        lunarLaba = resources.getString(R.string.festival_lunar_12_8)
        lunarKitchenGod = resources.getString(R.string.festival_lunar_12_23)
        lunar2_2 = resources.getString(R.string.festival_lunar_2_2)
        lunar1_25 = resources.getString(R.string.festival_lunar_1_25)
        lunar2_15 = resources.getString(R.string.festival_lunar_2_15)
        lunar3_3 = resources.getString(R.string.festival_lunar_3_3)
        lunar4_8 = resources.getString(R.string.festival_lunar_4_8)
        lunar6_4 = resources.getString(R.string.festival_lunar_6_4)
        lunar6_6 = resources.getString(R.string.festival_lunar_6_6)
        lunar6_24 = resources.getString(R.string.festival_lunar_6_24)
        lunar7_15 = resources.getString(R.string.festival_lunar_7_15)
        lunar10_1 = resources.getString(R.string.festival_lunar_10_1)
        lunar10_15 = resources.getString(R.string.festival_lunar_10_15)
        lunar12_16 = resources.getString(R.string.festival_lunar_12_16)
        motherDay = resources.getString(R.string.festival_solar_montherday)
        fatherDay = resources.getString(R.string.festival_solar_fatherday)
        thanksgivingDay = resources.getString(R.string.festival_solar_thanksgivingday)
        mLunarDayChineseString = resources.getStringArray(R.array.lunar_daynum_text)
        mTianGanStrings = resources.getStringArray(R.array.tiangan_text)
        mDiZhiStrings = resources.getStringArray(R.array.dizhi_text)
        mAnimalStrings = resources.getStringArray(R.array.shengxiao_text)
    }

    /**
     * Holds the shared instance and the term-to-FestivalId table; term number n from 1 to 24 maps
     * to index n - 1, two terms per Gregorian month starting with January.
     */
    companion object {
        /** 24节气对应的节日类型，从小寒到冬至 */
        private val solarTermFestivals = arrayOf(
            FestivalId.FESTIVAL_J_XIAOHAN, FestivalId.FESTIVAL_J_DAHAN,
            FestivalId.FESTIVAL_J_LICHUN, FestivalId.FESTIVAL_J_YUSHUI,
            FestivalId.FESTIVAL_J_JINGZHE, FestivalId.FESTIVAL_J_CHUNFEN,
            FestivalId.FESTIVAL_J_QINGMING, FestivalId.FESTIVAL_J_GUYU,
            FestivalId.FESTIVAL_J_LIXIA, FestivalId.FESTIVAL_J_XIA0MAN,
            FestivalId.FESTIVAL_J_MANGZHONG, FestivalId.FESTIVAL_J_XIAZHI,
            FestivalId.FESTIVAL_J_XIAOSHU, FestivalId.FESTIVAL_J_DASHU,
            FestivalId.FESTIVAL_J_LIQIU, FestivalId.FESTIVAL_J_CHUSHU,
            FestivalId.FESTIVAL_J_BAILU, FestivalId.FESTIVAL_J_QIUFEN,
            FestivalId.FESTIVAL_J_HANLU, FestivalId.FESTIVAL_J_SHUANGJIANG,
            FestivalId.FESTIVAL_J_LIDONG, FestivalId.FESTIVAL_J_XIAOXUE,
            FestivalId.FESTIVAL_J_DAXUE, FestivalId.FESTIVAL_J_DONGZHI
        )

        /**
         * Volatile so that a thread seeing a non-null instance also sees a fully constructed
         * object, which the double-checked locking in obtain relies on.
         */
        @Volatile
        private var instance: LunarUtil? = null

        /**
         * Creates the single instance on first use under a class lock and returns it afterwards.
         * Only the first call's context is used, and its !! throws NullPointerException if that
         * context is null; later calls ignore their argument, null included.
         */
        @JvmStatic
        fun obtain(context: Context?): LunarUtil {
            // The first check runs without the lock so later calls skip synchronization; the
            // second check inside the lock stops two threads from both constructing an instance.
            if (instance == null) {
                // 双重检查加锁
                synchronized(LunarUtil::class.java) {
                    if (instance == null) {
                        instance = LunarUtil(context!!)
                    }
                }
            }
            return instance!!
        }
    }
}
