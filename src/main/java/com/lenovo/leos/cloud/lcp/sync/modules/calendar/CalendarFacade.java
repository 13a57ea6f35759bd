/*
 * Hands out calendar backup, restore and sync tasks, each tagged with its calendar TaskID, and
 * reports how many calendar events are stored locally. The enabled flag gates each method: when it
 * is false, the task factories return null and the local count throws
 * UnSupportedTaskTypeException. The constructor sets it to true, and nothing shown here changes
 * it.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarBackupTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarRestoreTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarSyncTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

public class CalendarFacade {

    private Context mContext;

    private boolean enabled;

    public CalendarFacade() {
        mContext = ContextUtil.getContext();
        enabled = true;
    }

    /**
     * Counting on the cloud side is not supported, so this throws on every call and callers must
     * handle the exception.
     */
    public int doQueryCloudCount() throws UnSupportedTaskTypeException {
        throw new UnSupportedTaskTypeException();
    }

    /**
     * Builds a new CalendarDaoImpl on each call and returns its event count directly.
     */
    public int doQueryLocalEventCount() throws UnSupportedTaskTypeException {
        if (!enabled) {
            throw new UnSupportedTaskTypeException();
        }
        CalendarDaoImpl dao = new CalendarDaoImpl();
        return dao.getEventCount();
    }

    public CloudTask newBackupTask() {
        if (enabled) {
            return new CalendarBackupTask(TaskID.BackupTaskID.CALENDAR);
        }
        return null;
    }

    public CloudTask newRestoreTask() {
        if (enabled) {
            return new CalendarRestoreTask(TaskID.RestoreTaskID.CALENDAR);
        }
        return null;
    }

    public CloudTask newSyncTask() {
        if (enabled) {
            return new CalendarSyncTask(TaskID.SyncTaskID.CALENDAR);
        }
        return null;
    }

}
