/*
 * Maps task IDs to cloud tasks built by CalendarFacade. Calendar is the only kind supported for
 * backup, restore and sync; every other ID yields null, so TaskDispatcher rejects it as
 * unsupported.
 */
package com.lenovo.leos.cloud.lcp.sync.impl.dispatcher;

import com.lenovo.leos.cloud.lcp.sync.exception.UnSupportedTaskTypeException;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.CalendarFacade;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;

public class CloudDispatcher extends TaskDispatcher {

  private CloudTask dispatchBackup(final TaskID taskId) {
    CloudTask task = null;
    if (TaskID.BackupTaskID.CALENDAR.equals(taskId)) {
      CalendarFacade calendarFacade = new CalendarFacade();
      task = calendarFacade.newBackupTask();
    }
    return task;
  }

  private CloudTask dispatchRestore(final TaskID taskId) {
    CloudTask task = null;
    if (TaskID.RestoreTaskID.CALENDAR.equals(taskId)) {
      CalendarFacade calendarFacade = new CalendarFacade();
      task = calendarFacade.newRestoreTask();
    }
    return task;
  }

  /**
   * 同步操作
   * 
   * @param taskId
   * @return CloudTask
   */
  private CloudTask dispatchSync(TaskID taskId) {
    CloudTask task = null;
    // The cast holds because dispatchTask calls this only after confirming the ID is a SyncTaskID.
    switch ((TaskID.SyncTaskID) taskId) {
      case CALENDAR:
        CalendarFacade calendarFacade = new CalendarFacade();
        task = calendarFacade.newSyncTask();
        break;

      default:
        break;
    }
    return task;
  }

  /**
   * @throws UnSupportedTaskTypeException
   */
  @Override
  public int getCount(final TaskID taskId) throws UnSupportedTaskTypeException {

    taskId.getValue();
    // Only an ID equal to BackupTaskID.CALENDAR gets a count, which is queried from the cloud;
    // every other ID throws.
    if (TaskID.BackupTaskID.CALENDAR.equals(taskId)) {
      CalendarFacade calendarFacade = new CalendarFacade();
      return calendarFacade.doQueryCloudCount();

    }
    throw new UnSupportedTaskTypeException();
  }

  @Override
  protected CloudTask dispatchTask(final TaskID taskId) {
    CloudTask task = null;

    // The three checks are independent. An ID of none of these types, or null, falls through and
    // returns null.
    if (taskId instanceof TaskID.BackupTaskID) {
      task = dispatchBackup(taskId);
    }
    if (taskId instanceof TaskID.RestoreTaskID) {
      task = dispatchRestore(taskId);
    }
    if (taskId instanceof TaskID.SyncTaskID) {
      task = dispatchSync(taskId);
    }
    return task;
  }
}
