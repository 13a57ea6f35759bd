/*
 * Holds one contact's birthday entry: contact and event ids, name, number, the year, month and day
 * parts, and several flags. The first two constructors take the date parts directly. The third
 * derives them from date text, choosing between a Calendar-based parse and separate year, month
 * and day extraction by its isLunar argument.
 */
package com.syteza.calendar.birthday

import java.util.Calendar

class BirthdayDate {
    var rawContactId:Long=0
    var lunarType:Long=0
    var photoFileId:Long=0
    var year: Int = 3333
    var month: Int = 1
    var day: Int= 1
    /**
     * name, phoneNum and contactId have no initializer, so each constructor must assign all three.
     */
    var name: String
    var phoneNum: String
    var contactId: Long
    var tag: String?=null
    var selected: Boolean = false
    var priority: Int = 0
    var eventId: Long = 0
    var extra: String?=null
    var dateText: String?= null
    var type: Int= 0
    var unknownYear: Int=0
    var calendarType: Int=0

    /**
     * A null name or number becomes an empty string. type, calendarType, unknownYear and dateText
     * keep their defaults here.
     */
    constructor(name: String?, phoneNum: String?, year: Int, month: Int, day: Int, contactId: Long, priority: Int, eventId: Long, tag: String?, extra: String?) {
        this.name = name?:""
        this.phoneNum = phoneNum?:""
        this.year = year
        this.month = month
        this.day = day
        this.contactId = contactId
        this.tag = tag
        this.selected = false
        this.priority = priority
        this.eventId = eventId
        this.extra = extra
    }

    /**
     * Same as the constructor above, except that extra stays null.
     */
    constructor(name: String?, phoneNum: String?, year: Int, month: Int, day: Int, contactId: Long, priority: Int, eventId: Long, tag: String?) {
        this.name = name?:""
        this.phoneNum = phoneNum?:""
        this.year = year
        this.month = month
        this.day = day
        this.contactId = contactId
        this.tag = tag
        this.selected = false
        this.priority = priority
        this.eventId = eventId
    }

    /**
     * The third argument carries the date text, and is kept as dateText. The field type stores the
     * raw isLunar argument. The field calendarType is remapped: 0 becomes 2, anything else
     * becomes 1.
     */
    constructor(name: String?, phoneNum: String?, dateText: String?, contactId: Long, tag: String?, isLunar: Int) {
        this.name = name?:""
        this.phoneNum = phoneNum?:""
        this.dateText = dateText
        this.type = isLunar
        if (isLunar == 0) {
            val date = BirthdayUtils.parseBirthdayDate(dateText)
            // If parsing fails, year, month and day keep their defaults of 3333, 1 and 1.
            if(null != date){
                val time = date.time
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = time
                this.year = calendar.get(Calendar.YEAR)
                // Calendar months count from 0, so March reads as 2 and is stored as 3.
                this.month = calendar.get(Calendar.MONTH) + 1
                this.day = calendar.get(Calendar.DAY_OF_MONTH)
            }
            this.unknownYear =0
            this.calendarType =2
        } else {
            this.year = BirthdayUtils.parseYear(dateText)
            this.month = BirthdayUtils.getMonthFromDate(dateText)
            this.day = BirthdayUtils.getDayFromDate(dateText)
            this.calendarType = 1
        }
        // This runs for both branches. A failed Gregorian parse leaves year at 3333, so
        // unknownYear is 0; a lunar year read as 0 gives 1.
        this.unknownYear = if(this.year==0) 1 else 0;
        this.contactId = contactId
        this.tag = tag
        this.selected = false
    }
}
