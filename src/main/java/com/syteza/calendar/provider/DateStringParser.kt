/*
 * Parses free-form date and date-time strings in Chinese-character, slash, dot and dash layouts by
 * trying a fixed list of SimpleDateFormat patterns in order. The public entry points pass the
 * input through withCurrentYear, and then parseWithFormats strips spaces and returns the first
 * successful parse. Both format arrays are built once in init and are shared by every caller.
 */
package com.syteza.calendar.provider

import calendar.date.CalendarUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateStringParser {

    private val dateFormats:Array<DateFormat>
    private val dateTimeFormats:Array<DateFormat>

    /**
     * In each list a pattern with a year comes before its yearless twin, so a leading four-digit
     * year is read as the year rather than as a month. The time patterns have no space because the
     * spaces are removed before parsing.
     */
    init {
        val dateTimeFormatsStrings = arrayOf("yyyy年MM月dd日HH时mm分",
                "MM月dd日HH时mm分",
                "yyyy年MM月dd日HH:mm",
                "MM月dd日HH:mm",
                "yyyy/MM/ddHH:mm",
                "MM/ddHH:mm",
                "yyyy-MM-ddHH:mm",
                "MM-ddHH:mm")
        dateTimeFormats = Array(8){SimpleDateFormat(dateTimeFormatsStrings[it],Locale.getDefault())}

        val dateFormatsStrings = arrayOf(
            "yyyy年MM月dd日",
            "MM月dd日",
            "yyyy/MM/dd",
            "MM/dd",
            "yyyy.MM.dd",
            "MM.dd",
            "yyyy-MM-dd",
            "MM-dd"
        )
        dateFormats = Array(8) { SimpleDateFormat(dateFormatsStrings[it], Locale.getDefault()) }
    }

    /**
     * A yearless February 29 would otherwise be parsed in SimpleDateFormat's default year, 1970,
     * so a leap year from the current, previous or next year is put in front. In 2023, "2月29日"
     * becomes "2024年2月29日". If none of those three years is a leap year, the string is returned
     * unchanged.
     */
    private fun withCurrentYear(s: String): String {
        val calendar = Calendar.getInstance()
        val y = calendar.get(Calendar.YEAR)
        val yearStr =
            if (CalendarUtils.isLeapYear(y)) y.toString()
            else if (CalendarUtils.isLeapYear(y - 1)) (y - 1).toString()
            else if (CalendarUtils.isLeapYear(y + 1)) (y + 1).toString()
            else return s

        var result = s
        //处理闰年
        when {
            (result.contains("2月29日") && !result.contains("年")) -> {
                result = "${yearStr}年$result"
            }
            (result.trimStart().startsWith("02/29")) -> {
                result = "$yearStr/$result"
            }
            (result.trimStart().startsWith("02-29")) -> {
                result = "$yearStr-$result"
            }

        }
        return result
    }

    private fun parseWithFormats(formats: Array<DateFormat>, s:String?):Date?{
        if(s==null||s.isEmpty()){
            return null
        }

        // Only ASCII spaces are removed, so "03/05 10:30" becomes "03/0510:30" and matches
        // "MM/ddHH:mm".
        val withoutSpaces = Regex(" ").replace(s, "")
        for (i in formats.indices){
            try {
                // SimpleDateFormat keeps mutable parse state, so each shared instance is used only
                // under its own lock.
                return synchronized(formats[i]){
                    formats[i].parse(withoutSpaces)
                }
            } catch (e:ParseException) {
                continue
            }catch (e: NumberFormatException){
                continue
            }
        }
        return null
    }

    fun parseDate(strDate: String): Date? {
        return parseWithFormats(dateFormats,withCurrentYear(strDate))
    }

    fun parseDateOrTime(strDate: String): Date? {
        // Date-time patterns are tried first. Date patterns are tried, on the raw string without
        // the leap-year prefix, only if none of them matches.
        return parseDateTime(strDate) ?: parseWithFormats(dateFormats,strDate)
    }

    fun parseDateTime(strDate: String): Date? {
        return parseWithFormats(dateTimeFormats,withCurrentYear(strDate))
    }

}
