/*
 * Starts calendar sync through the shared sync API singleton and exposes the stored last sync time
 * and an auto-sync switch. doSync registers the listener and the event, reminder and birthday
 * lists under the CALENDAR sync ID before it calls sync, so the task has them when it runs.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common.auto;

import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.SettingTools;
import com.lenovo.leos.cloud.lcp.sync.LCPSyncAPI;
import com.lenovo.leos.cloud.lcp.sync.exception.DuplicateTaskException;
import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.impl.LCPSyncAPICloudImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;

import java.util.List;

public class CalendarAutoSyncController {

	
	/**
	 * Package-visible static flag set by setIsAutoSync; one value is shared across the whole
	 * process.
	 */
	static boolean IsAutoSyncSwitchOn  = false;

	
	/**
	 * 同步日历数据
	 * @throws DuplicateTaskException 
	 * @throws UnSupportedTaskTypeException 
	 */
	public static void doSync(List<LeReminder> leReminders, List<BirthDay> birthdays,List<Event> events,ProgressListener pl) throws UnSupportedTaskTypeException, DuplicateTaskException{
		
		LCPSyncAPI instance = LCPSyncAPICloudImpl.getInstance();
		
		instance.setProgressListenter(TaskID.SyncTaskID.CALENDAR, pl);
		instance.setEventParam(TaskID.SyncTaskID.CALENDAR, events);
		instance.setReminderParam(TaskID.SyncTaskID.CALENDAR, leReminders);
		instance.setBirthdayParam(TaskID.SyncTaskID.CALENDAR, birthdays);
		instance.sync(TaskID.SyncTaskID.CALENDAR);
	}


	public static long getLastSyncTime( ) {
			// Returns 0 when no sync time has been stored.
			return SettingTools.readLong("LAST_CALENDAR_SYNC_TIME", 0);
	}
	
	public static void setIsAutoSync(boolean isAutoSync ){
		IsAutoSyncSwitchOn =isAutoSync;
	}
	
}
