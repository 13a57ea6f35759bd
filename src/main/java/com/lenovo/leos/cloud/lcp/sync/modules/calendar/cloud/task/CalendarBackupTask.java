/*
 * Fills in AbsCalendarTask's hooks for a backup-only sync. The support hook only reports progress
 * and returns null, and the calendar hook loads accounts through CalendarAccountManager. The
 * main-event and sub-event hooks each run a checksum request, then the backup action, then result
 * handling, with steps built from the eventList given to setSyncParams. Each hook writes its
 * outcome to result, and in startTask that value decides whether sub-events run.
 * SubBackupTaskListener turns each step's phases into progress values.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.MainEventBackupStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.SubEventBackupStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.BaseSubTaskListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.CalendarStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.IOException;

/**
 * @Description 日历备份任务类
 */

public class CalendarBackupTask extends AbsCalendarTask {

	private Context context = ContextUtil.getContext();
	
	public CalendarBackupTask(TaskID id) {
        super(id);
    }
	
	@Override
	protected Bundle startCalendarSupportTask() throws AuthenticationException,
			UserCancelException, IOException, BusinessException {
		// Reports the start of the support band (0%) and does no work; startTask stores the null
		// return.
		this.setProgressStatus(ONGOING_SUBTASK_CALENDAR_SUPPORT);
		//暂不支持
		LogUtil.d("暂不提供单独备份生日代办任务");
		return null;
	}

	@Override
	protected void startCalendarTask() throws ClientDbException {
		// Reports 20%; if init throws ClientDbException, startTask catches it and no event step
		// runs.
		this.setProgressStatus(ONGOING_SUBTASK_CALENDAR);
		/**************************初始化日历帐户信息*************************/
		
		CalendarAccountManager.init();
	}

	@Override
	protected void startMainEventTask() throws AuthenticationException, UserCancelException, IOException, BusinessException {
		setProgressStatus(ONGOING_SUBTASK_EVENT); 
		SubBackupTaskListener subListener = new SubBackupTaskListener(this);
	       
		MainEventBackupStep mainEventBackupStep = new MainEventBackupStep(this, currentUser,
		                subListener, eventList);
		
		try {
			// A null checksum response is treated as success, and the counters stay at 0.
			EventChecksumResponse resp = mainEventBackupStep.doCheckSum();
		    
			if (resp != null) {
				// 将响应继续处理
				MainEventBackupResponse backupResponse = mainEventBackupStep.doAction(resp);
				// A null backup response counts as success unless the task was cancelled in the
				// meantime.
				if (backupResponse != null) {
					TaskResult executeResult = mainEventBackupStep.handleResult(backupResponse);
					// Only this hook sets the change counters, so getChangeNumber counts main
					// events only.
					opAddCount = executeResult.opAdd;
					opDeleteCount = executeResult.opDelete;
					opUpdateCount = executeResult.opUpdate;
					result = executeResult.result;
				} else {
					result = this.isCancelled() ? RESULT_CANCEL : RESULT_OK;
				}

			} else {
				result = RESULT_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing so that startTask's catch sets the result code; the precise
			// rethrow keeps within the declared exception types.
			throw e;
		}
	}

	@Override
	protected void startSubEventTask() throws AuthenticationException, UserCancelException, IOException, BusinessException {
		this.setProgressStatus(ONGOING_SUBTASK_SUBEVENT);
		SubBackupTaskListener subListener = new SubBackupTaskListener(this);
		// Built from the same eventList as the main step, and run only when the main step left
		// RESULT_OK.
		SubEventBackupStep subEventBackupStep = new SubEventBackupStep(this, currentUser,
		                subListener, eventList);
		try {

			EventChecksumResponse resp = subEventBackupStep.doCheckSum();

			if (resp != null) {
				// 将响应继续处理
				SubEventBackupResponse backupResponse = subEventBackupStep.doAction(resp);
				if (backupResponse != null) {
					TaskResult executeResult = subEventBackupStep.handleResult(backupResponse);
					// Only the result code is kept; sub-event counts never reach getChangeNumber.
					result = executeResult.result;
				} else {
					result = this.isCancelled() ? RESULT_CANCEL : RESULT_OK;
				}

			} else {
				result = RESULT_OK;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	protected String getDefaultTrackType() {
		// Tracking type name returned for backup runs.
		return "V1_CALENDAR_BACKUP_DEFAULT_FINISH";
	}
	
	/**
	 * @Description 备份任务的监听回调接口
	 */
	class SubBackupTaskListener extends BaseSubTaskListener {

		public SubBackupTaskListener(StepProgressListener progressListener) {
			// The task passes itself in as the progress listener.
			super(progressListener);
		}

		@Override
		public boolean onStepProgress(int currentStep, int totalSteps,
				Bundle bundle) {

			
			// These bands cover 0–100% across the checksum and backup phases and are keyed off
			// getCurrentStep(). Example: in ONGOING_BACKUP_NET with 2 of 4 done, scale is 0.5 and
			// progress is 20 + 50 = 70.
			float scale = (totalSteps > 0) ? (((float) currentStep) / ((float) totalSteps))
					: 0;
			
			Log.i("TestProgress", "backuptask progress:"+scale);
			switch (this.getCurrentStep()) {
				case CalendarStepListener.ONGOING_CHECKSUM_PRE:
					notifyProgress((int)(scale * 10));	// 0% ~ 10%
					break;
				case CalendarStepListener.ONGOING_CHECKSUM_NET:
					notifyProgress((int)(scale * 25) + 10);	// 10% ~ 35%
					break;
				case CalendarStepListener.ONGOING_BACKUP_PRE:
					notifyProgress((int)(scale * 15) + 35);	// 35% ~ 50%
					break;
				case CalendarStepListener.ONGOING_BACKUP_NET:
					notifyProgress((int)(scale * 40) + 50);	// 50% ~ 90%
					break;
				case CalendarStepListener.ONGOING_BACKUP_AFT:
					notifyProgress((int)(scale * 10) + 90);	// 90% ~ 100%
					break;
				default:
					break;
			}
			// Always returns false, like the task's onStepProgress.
			return false;
		}

	}
}
