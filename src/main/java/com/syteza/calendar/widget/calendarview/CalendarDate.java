/*
 * Represents one solar calendar day by year, month (1–12) and day, along with display data: lunar
 * text, today and leap flags, a remark and a list of Scheme2 markers. Identity and order rest only
 * on year, month and day. equals compares those three fields, and compareTo compares the
 * zero-padded yyyyMMdd strings from toString. hasScheme reports marker data from either the
 * schemes list or the remark, which clear resets and copyFrom fills from another date. toMillis
 * turns the date into epoch milliseconds through java.util.Calendar.
 */
package com.syteza.calendar.widget.calendarview;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 用于表示日期的类
 */
public final class CalendarDate implements Serializable, Comparable<CalendarDate> {

    /**
     * 日期
     */
    private int day;

    /**
     * 月份
     */
    private int month;

    /**
     * 年份
     */
    private int year;

    private String solarTerm;

    /**
     * 农历文本
     */
    private String lunarText;

    /**
     * 是否闰月
     */
    private boolean isLeap;

    /**
     * 是否是今天
     */
    private boolean isToday;

    private String festival;

    private String holiday;

    /**
     * 标记的日子
     */
    private String remark;

    /**
     * 标记点数量
     */
    private int schemeCount;

    /**
     * scheme data list
     */
    private List<Scheme2> schemes;

    /**
     * 周位
     */
    private int weekIndex;

    /**
     * 设置标记点数量
     */
    public void setSchemeCount(int schemeCount) {
        this.schemeCount = schemeCount;
    }

    /**
     * 设置标记点字符串信息的集合
     */
    public void setSchemes(List<Scheme2> schemes) {
        this.schemes = schemes;
    }

    public void setWeekIndex(int weekIndex) {
        this.weekIndex = weekIndex;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * 清空数据
     */
    final void clear() {
        // After clear, hasScheme returns false, because the remark is empty and the list is null.
        setRemark("");
        setSchemeCount(0);
        setSchemes(null);
    }

    @Override
    public int compareTo(CalendarDate other) {
        // Any date sorts after null. Otherwise the yyyyMMdd strings compare character by
        // character, which follows date order while every year has four digits: 20231231 sorts
        // before 20240101.
        if (other == null) {
            return 1;
        }
        return this.toString().compareTo(other.toString());
    }

    /**
     * Delegates to CalendarAlarm.compare, with this date as the first argument.
     */
    public final int compareWith(CalendarDate calendardate) {
        return CalendarAlarm.compare(this, calendardate);
    }

    public int getDay() {
        return this.day;
    }

    public String getSolarTerm() {
        return this.solarTerm;
    }

    @Override
    public boolean equals(Object obj) {
        // Only year, month and day are compared; lunar text, remark and markers are ignored, so a
        // date with schemes equals the same date without them. An object that is not a
        // CalendarDate falls back to identity.
        if (obj != null) {
            if (obj instanceof CalendarDate) {
                CalendarDate cal = (CalendarDate) obj;
                return cal.getYear() == year && cal.getMonth() == month && cal.getDay() == day;
            }
        }
        return super.equals(obj);
    }

    /**
     * 获取阴历字符串
     *
     * @return 阴历
     */
    public String getLunarText() {
        return this.lunarText;
    }

    public int getMonth() {
        return this.month;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getSchemeCount() {
        return this.schemeCount;
    }

    public List<Scheme2> getSchemes() {
        return this.schemes;
    }

    public String getFestival() {
        return this.festival;
    }

    public long toMillis() {
        // Starts from the current moment, so the result keeps the present time of day and only the
        // date fields change.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 3 is stored as 2 (March).
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, day);
        return cal.getTimeInMillis();
    }

    public String getHoliday() {
        return this.holiday;
    }

    public int getWeekIndex() {
        return this.weekIndex;
    }

    public int getYear() {
        return this.year;
    }

    public boolean hasScheme() {
        // True when the list holds at least one marker or the remark is non-empty.
        // TextUtils.isEmpty treats null as empty, so a null remark with a null list gives false.
        if ((schemes == null || schemes.size() == 0) &&
                TextUtils.isEmpty(remark)) {
            return false;
        }
        return true;
    }

    public boolean isValid() {
        // Each field is checked only against its own range, and the day is not compared with the
        // month's length, so 2023-02-31 passes. Years outside 1900–2099 fail.
        boolean isValid = (year > 0) & (month > 0) & (day > 0) & (day <= 31) & (month <= 12)
                & (year >= 1900) & (year <= 2099);
        return isValid;
    }

    public boolean isLeap() {
        return this.isLeap;
    }

    /**
     * 是否是今天
     *
     * @return 是否是今天
     */
    public boolean isToday() {
        return this.isToday;
    }


    /**
     * 是否是同一个月
     *
     * @param obj   CalendarDate类型
     * @return      是否是同一个月
     */

    public boolean isSameMonth(CalendarDate obj) {
        // obj must be non-null. The day is not compared, so 2024-03-01 and 2024-03-31 match.
        return this.year == obj.getYear() && this.month == obj.getMonth();
    }

    public String toString() {
        // Pads month and day to two digits with no separators: year 2024, month 3, day 5 gives
        // "20240305". compareTo depends on this fixed width.
        return year + "" + (month < 10 ? "0" + month : month) + ""
                + (day < 10 ? "0" + day : day);
    }

    final void copyFrom(CalendarDate calendardate, String s) {
        // A null source leaves this date unchanged. The source remark is used when non-empty,
        // otherwise s is used. The schemes list is assigned by reference, so both dates then share
        // one list object.
        if (calendardate == null) {
            return;
        }
        String s1 = calendardate.getRemark();
        this.setRemark(TextUtils.isEmpty(s1) ? s : s1);
        this.setSchemeCount(calendardate.getSchemeCount());
        this.setSchemes(calendardate.getSchemes());
    }

    /**
     * The constructor takes (type, color, text) in field order.
     */
    public static final class Scheme2 implements Serializable {

        /**
         * 标记的标记点的类型
         */
        private int type;

        /**
         * 标记的标记点的样式颜色
         */
        private int color;

        /**
         * 标记的内容
         */
        private String text;

        private String other;

        /**
         * 该实体下的其它数据
         */
        private Object data;

        /**
         * Leaves type and color at 0 and text null.
         */
        public Scheme2() {
        }

        public String getText() {
            return this.text;
        }

        public int getColor() {
            return this.color;
        }

        public int getType() {
            return this.type;
        }

        public String toString() {
            return "Scheme{type=" + type + ", shcemeColor=" + color + ", scheme='" + text + '\'' + ", other='" + other + '\'' + ", obj=" + data + '}';
        }

        public Scheme2(int type, int color, String text) {
            this.type = type;
            this.color = color;
            this.text = text;
        }
    }

    public void setLeap(boolean isLeap){
        this.isLeap = isLeap;
    }


    /**
     * 设置是否是今天
     *
     * @param isToday   是否是今天
     */
    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    /**
     * 设置阳历日，1-31
     */
    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 设置月份，1-12
     */
    public void setMonth(int month) {
        this.month = month;
    }



    public void setRemark(String remark) {
        this.remark = remark;
    }
}
