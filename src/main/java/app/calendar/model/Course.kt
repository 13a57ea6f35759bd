package app.calendar.model

/**
 * One course as the course server sends and takes it. Dates are date numbers (yyyyMMdd, see
 * utils.DateUtils2), times "HH:mm:ss"; weekDays/rule list the weekdays, "1" (Monday) to "7" (Sunday).
 */
data class Course(
    var id: Long = 0,
    var courseId: Long = 0,
    var studentId: Long = 0,
    var title: String = "",
    var courseDate: Long = 0,
    var startDate: Long = 0,
    var startTime: String = "",
    var endTime: String = "",
    var weekDays: String = "",
    var rule: String = "",
    var data4: String? = null,
    var data5: String? = null,
    var repeatType: Long = 0,
    var repeatPeriod: Long = 0,
    var repeatEndDate: Long = 0,
    var reminderOff: Long = 0,
    var remindValue: String? = null,
    var alarmType: Long = 0,
    var hasAlarm: Long = 0,
    var packageName: String = "",
    var appName: String = ""
)
