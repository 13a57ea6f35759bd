/*
 * Mutable holder for one page of the year view: a year, a month, a count and a position. Each
 * value is stored through a package-private setter without range checks and read back unchanged by
 * its getter.
 */
package com.syteza.calendar.widget.calendarview;

import java.io.Serializable;

/**
 * Page data for YearAdapter. Binding passes year and month to YearView.init.
 */
final class MonthInfo implements Serializable {

    /**
     * 当前年-月
     */
    private int year;
    private int month;

    /**
     * 当前年-月长度
     */
    private int count;

    /**
     * 与当月一号相差的天数
     */
    private int position;

    int getPosition() {
        return position;
    }
    int getCount() {
        return count;
    }
    int getYear() {
        return year;
    }
    int getMonth() {
        return month;
    }
    void setMonth(int month){
        this.month = month;
    }
    void setYear(int year){
        this.year = year;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setCount(int count) {
        this.count = count;
    }


}
