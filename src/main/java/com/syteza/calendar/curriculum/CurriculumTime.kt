package com.syteza.calendar.curriculum

/**
 * One time slot of a course being edited: its index in the list, start and end (millis), repeat
 * index (the alarm_type code), repeat rule, lunar flag (1 lunar), last day of the repeat (millis)
 * and whether the user changed it.
 */
data class CurriculumTime(
    var index: Int,
    var startTime: Long,
    var endTime: Long,
    var repeatIndex: Int,
    var rule: String?,
    var lunar: Int,
    var endDate: Long,
    var isChangedFlag: Boolean
)
