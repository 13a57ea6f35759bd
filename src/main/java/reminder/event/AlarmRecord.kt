/*
 * Mutable holder of one alarm's start date, title, location and time.
 */
package reminder.event

class AlarmRecord(){
    var startDate : Long = 0;
    var title : String? = null
    var location : String? = null
    var alarmTime : Long = 0
}
