/*
 * Carries the outcome of a calendar support sync: the changed reminder and birthday records and
 * the deleted ones, plus the key strings under which CalendarSupportSyncTask and its callers pass
 * results through Bundles. CalendarSupportSyncTask reads the update, insert and delete fields to
 * fill the Bundles it returns.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SerializableMap;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentTaskResult implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class when it changes.
	 */
	private static final long serialVersionUID = -4231860359394498660L;
	public static final String KEY_CS_TASK_EVENT_RESULT = "calendarEventResult";
    /**
     * Key for the int result code that both Bundle getters write.
     */
    public static final String KEY_CS_TASK_RESULT = "calendarSupportTaskResult";
    public static final String KEY_CS_PROGRESS_STATE = "calendarSupportProgressState";
    public static final String KEY_CS_EVENT_UPDATE = "updateEvent";
    public static final String KEY_CS_EVENT_ADD = "insertEvent";
    public static final String KEY_CS_EVENT_DELETE = "deleteList";
    public static final String KEY_CS_SUB_EVENT_UPDATE = "updateSubEvent";
    public static final String KEY_CS_SUB_EVENT_ADD = "insertSubEvent";
    public static final String KEY_CS_SUB_EVENT_DELETE = "deleteSubList";
    public static final String KEY_CS_RESULT_GZIP_FLOW = "calendarSupportGzipFlow";
    public static final String KEY_CS_RESULT_REAL_FLOW = "calendarSupportRealFlow";
    public static final String KEY_REMINDER_TASK_RESULT = "calendarReminderResultCode";
    /**
     * The reminder and birthday keys below are the ones CalendarSupportSyncTask writes. Update
     * lists go in as parcelable lists, insert maps as Serializable values and delete lists as
     * string lists.
     */
    public static final String KEY_CS_REMINDER_UPDATE = "calendarSupportLeReminderUpdate";
    public static final String KEY_CS_REMINDER_ADD = "calendarSupportLeReminderAdd";
    public static final String KEY_CS_REMINDER_DELETE = "calendarSupportLeReminderDelete";
    public static final String KEY_CS_BIRTHDAY_UPDATE = "calendarSupportBirthdayUpdate";
    public static final String KEY_CS_BIRTHDAY_ADD = "calendarSupportBirthdayAdd";
    public static final String KEY_CS_BIRTHDAY_DELETE = "calendarSupportBirthdayDelete";
    public static final String KEY_CS_SCHEDULE_UPDATE = "calendarSupportScheduleUpdate";
    public static final String KEY_CS_SCHEDULE_ADD = "calendarSupportScheduleAdd";
    public static final String KEY_CS_SCHEDULE_DELETE = "calendarSupportScheduleDelete";

    public int opScheduleUpdate;
    public int opScheduleAdd;
    public int opScheduleDelete;
    public int opLeReminderUpdate;
    public int opLeReminderAdd;
    public int opLeReminderDelete;
    public int opBirthdayUpdate;
    public int opBirthdayAdd;
    public int opBirthdayDelete;
    /**
     * Outcome code of the handled response.
     */
    public int result;
    /**
     * Read as parcelable lists by the Bundle getters, so the element types must stay Parcelable.
     */
    public ArrayList<LeReminder> reminderUpdateList;
    /**
     * Added to Bundles with putSerializable, so it must stay Serializable.
     */
    public SerializableMap<LeReminder> reminderInsertList;
    /**
     * Merged with the checksum-phase deletions before being handed to the caller.
     */
    public ArrayList<String> reminderDeleteList;
    public ArrayList<BirthDay> birthdayUpdateList;
    public SerializableMap<BirthDay> birthDayInsertList;
    public ArrayList<String> birthDayDeleteList;

    @Override
	public String toString() {

		// Lists only the result and the six collections; the op counters are left out.
		return "result:" + result + ",reminderUpdateList" + reminderUpdateList + ",reminderInsertList" + reminderInsertList + ",reminderDeleteList" + reminderDeleteList
				+ ",birthdayUpdateList" + birthdayUpdateList + ",birthdayInsertList" + birthDayInsertList + ",birthdayDeleteList" + birthDayDeleteList;
	}
}
