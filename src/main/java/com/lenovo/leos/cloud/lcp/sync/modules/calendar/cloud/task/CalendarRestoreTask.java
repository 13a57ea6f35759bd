/*
 * Restores calendar events from the cloud by overriding the AbsCalendarTask hooks. Main events and
 * sub events each go through their own restore step object in the same sequence: doCheckSum, then
 * doAction on the checksum response, then handleResult on the action response. Each phase writes
 * the inherited result field, and the main event phase also writes the add, delete and update
 * counts. SubRestoreTaskListener turns per-step progress into one 0–100 scale split 10/25/15/40/10
 * across the checksum and restore stages.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;
import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.BaseSubTaskListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.CalendarStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.MainEventRestoreStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.SubEventRestoreStep;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.IOException;

/**
 * 日程恢复任务
 */
public class CalendarRestoreTask extends AbsCalendarTask {

	private Context context = ContextUtil.getContext();

	public CalendarRestoreTask(TaskID id) {
		super(id);
	}

	/**
	 * Only sets the progress status and returns a null bundle; reminder and birthday data is never
	 * restored by this task.
	 */
	@Override
	protected Bundle startCalendarSupportTask() throws AuthenticationException,
			UserCancelException, IOException, BusinessException {
		this.setProgressStatus(ONGOING_SUBTASK_CALENDAR_SUPPORT);
		LogUtil.d("暂不提供单独恢复生日代办任务");
		return null;
	}

	/**
	 * Marks the calendar stage and initialises calendar account information through
	 * CalendarAccountManager.
	 */
	@Override
	protected void startCalendarTask() throws ClientDbException {
		this.setProgressStatus(ONGOING_SUBTASK_CALENDAR);
		// 初始化账户信息
		CalendarAccountManager.init();
	}
	
	/**
	 * A null checksum response ends the phase with RESULT_OK. A null restore response ends it with
	 * RESULT_CANCEL or RESULT_OK, depending on isCancelled(). Only a full run copies counts and
	 * result from handleResult.
	 */
	@Override
	protected void startMainEventTask() throws AuthenticationException,
			UserCancelException, IOException, BusinessException {
		this.setProgressStatus(ONGOING_SUBTASK_EVENT);
		
		SubRestoreTaskListener restoreTaskListener = new SubRestoreTaskListener(this);
		// 恢复任务步骤
		MainEventRestoreStep mainEventRestoreStep = new MainEventRestoreStep(this, currentUser, restoreTaskListener, eventList);
		
		// Any exception from the steps is printed and passed on to the caller.
		try {
			// A null checksum response skips doAction entirely, so nothing is restored in this
			// phase.
			EventChecksumResponse restoreChecksumResponse = mainEventRestoreStep.doCheckSum();
			if(restoreChecksumResponse != null) {
				MainEventRestoreResponse restoreMainEventResponse = mainEventRestoreStep.doAction(restoreChecksumResponse);
				
				if(restoreMainEventResponse != null) {
					TaskResult mainEventRestoreTaskResult = mainEventRestoreStep.handleResult(restoreMainEventResponse);
					
					this.opAddCount = mainEventRestoreTaskResult.opAdd;
					this.opDeleteCount = mainEventRestoreTaskResult.opDelete;
					this.opUpdateCount = mainEventRestoreTaskResult.opUpdate;
					this.result = mainEventRestoreTaskResult.result;
				} else {
					// With no restore response, cancellation is told apart from an empty result
					// only through isCancelled().
					this.result = isCancelled() ? RESULT_CANCEL : RESULT_OK;
				}
			} else {
				this.result = RESULT_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Runs the same checksum, restore and handle sequence for sub events. It copies only the
	 * result, so the op counts stay as the main event phase left them.
	 */
	@Override
	protected void startSubEventTask() throws AuthenticationException,
			UserCancelException, IOException, BusinessException {
		this.setProgressStatus(ONGOING_SUBTASK_SUBEVENT);
		
		SubRestoreTaskListener restoreTaskListener = new SubRestoreTaskListener(this);
		// 恢复任务步骤
		SubEventRestoreStep subEventRestoreStep = new SubEventRestoreStep(this, currentUser, restoreTaskListener, eventList);
		
		try {
			EventChecksumResponse restoreChecksumResponse = subEventRestoreStep.doCheckSum();
			if(restoreChecksumResponse != null) {
				SubEventRestoreResponse restoreSubEventResponse = subEventRestoreStep.doAction(restoreChecksumResponse);
				
				if(restoreSubEventResponse != null) {
					TaskResult subEventRestoreTaskResult = subEventRestoreStep.handleResult(restoreSubEventResponse);
					
					this.result = subEventRestoreTaskResult.result;
				} else {
					this.result = isCancelled() ? RESULT_CANCEL : RESULT_OK;
				}
			} else {
				this.result = RESULT_OK;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
    @Override
    protected String getDefaultTrackType() {
        // Fixed key for the finish tracking event of a restore; the sync task uses its own key.
        return "V1_CALENDAR_RESTORE_DEFAULT_FINISH";
    }

	/**
	 * Maps each restore stage's local step/total onto a fixed slice of overall progress and
	 * forwards it through notifyProgress.
	 */
	class SubRestoreTaskListener extends BaseSubTaskListener {

		public SubRestoreTaskListener(StepProgressListener progressListener) {
			super(progressListener);
		}

		@Override
		public boolean onStepProgress(int step, int total, Bundle bundle) {
			int totalProgress = 0;
			// A total of zero gives progress 0, which avoids dividing by zero. Example: step 3 of
			// 4 in ONGOING_RESTORE_NET gives 0.75, so 50 + (int)(0.75 × 40) = 80.
			float progress = total > 0 ? (float) step / total : 0;

			// Steps not listed, such as the backup stages, report nothing. The method always
			// returns false.
			switch(this.getCurrentStep()) {
			case CalendarStepListener.ONGOING_CHECKSUM_PRE:
				// 10%
				totalProgress = (int) (progress * 10);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_CHECKSUM_NET:
				// 25%
				totalProgress = 10 + (int) (progress * 25);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_RESTORE_PRE:
				// 15%
				totalProgress = 35 + (int) (progress * 15);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_RESTORE_NET:
				// 40%
				totalProgress = 50 + (int) (progress * 40);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_RESTORE_AFT:
				// 10%
				totalProgress = 90 + (int) (progress * 10);
				this.notifyProgress(totalProgress);
				break;
			}

			return false;
		}

	}
}
