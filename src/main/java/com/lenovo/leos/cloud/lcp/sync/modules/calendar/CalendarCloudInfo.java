/*
 * Plain mutable holder for a version number and the counts of calendar events, birthdays and
 * reminders; nothing is validated, and every field stays zero until it is set.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar;

public class CalendarCloudInfo {
    private long version;
    private int m_eventCount;
    private int m_birthdayCount;
    private int m_reminderCount;
    
    public int getBirthdayCount() {
        return m_birthdayCount;
    }
    public int getEventCount() {
        return m_eventCount;
    }
    public int getReminderCount() {
        return m_reminderCount;
    }
    public long getVersion() {
        return version;
    }
    public void setBirthdayCount(int birthdayCount) {
        m_birthdayCount = birthdayCount;
    }
    public void setEventCount(int eventCount) {
        m_eventCount = eventCount;
    }
    public void setReminderCount(int reminderCount) {
        m_reminderCount = reminderCount;
    }
    public void setVersion(long version) {
        this.version = version;
    }
    
}
