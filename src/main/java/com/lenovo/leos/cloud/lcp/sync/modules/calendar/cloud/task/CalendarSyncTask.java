/*
 * Two-way calendar sync that backs up and restores both main and sub events against the server. It
 * also launches a separate sync for reminders and birthdays. startMainEventTask posts one checksum
 * request covering both event kinds and keeps the response in checksumResponse, which
 * startSubEventTask reads without a null check, so the main event phase must run first. In each
 * phase the backup step runs before the restore step. The restore runs only when the backup result
 * is RESULT_OK. Delete lists come from the checksum response and local delete ids and are stored
 * in inherited fields. SubSyncTaskListener maps all eight stages onto one 0–100 progress scale.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task.CalendarSupportSyncTask;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventRestoreResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.MainEventBackupStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup.SubEventBackupStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.BaseSubTaskListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.CalendarStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.MainEventRestoreStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore.SubEventRestoreStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils.CalendarUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统日程的同步任务
 * 同步日程的同时本任务也负责发起日程支持的同步
 */
public class CalendarSyncTask extends AbsCalendarTask {

	// 删除列表，getMainSubEventCheckSum中赋值
	private ArrayList<Long> checkSumDeleteList = null;
	// checksum检查结果，决定主事件是否继续备份、恢复
	private TaskResult taskCheckResult = new TaskResult();
	// 日程同步的checksum结果
	private EventChecksumResponse checksumResponse;
	
	/**
	 * Construct a new task with a specific ID.
	 *
	 * @param id
	 *            The ID of the task.
	 */
	public CalendarSyncTask(TaskID id) {
		super(id);
	}

	/**
	 * Builds a CalendarSupportSyncTask from the reminder and birthday lists held by this task,
	 * passing this task, the problem resolver and the progress listener. It starts that task and
	 * returns whatever bundle getParams yields afterwards.
	 */
	@Override
	protected Bundle startCalendarSupportTask() throws AuthenticationException, UserCancelException, IOException, BusinessException {
		this.setProgressStatus(ONGOING_SUBTASK_CALENDAR_SUPPORT);
		CloudTask task = new CalendarSupportSyncTask(reminderList, birthDayList, this, problemResolver, super.progressListener);
		task.start();
		return task.getParams();
	}

	@Override
	protected void startCalendarTask() throws ClientDbException {
		this.setProgressStatus(ONGOING_SUBTASK_CALENDAR);
		// 初始化账户信息
		CalendarAccountManager.init();
	}
	
	
	/**
	 * Builds one request with both checksum builders and posts it to v3/checksum.action. It
	 * updates checkSumDeleteList and eventList from the main builder only when that builder's
	 * lists are non-empty, so empty lists leave the earlier values in place. Any exception is
	 * logged and rethrown wrapped in BusinessException.
	 */
	private EventChecksumResponse getMainSubEventCheckSum(List<Event> eventList) throws BusinessException, IOException {
		try {
			// 主事件checksum上传信息构造器
			ChecksumBuilder mainEventChecksumBuilder = new MainEventChecksumBuilder(this, eventList);
			// 子事件checksum上传信息构造器
			ChecksumBuilder subEventChecksumBuilder = new SubEventChecksumBuilder(this, eventList);

			SubSyncTaskListener subSyncTaskListener = new SubSyncTaskListener(this);

			EventChecksumRequest checksumRequest = new EventChecksumRequest();
			// The main builder fills the request first and the sub builder then adds to the same
			// request object. Both take the same listener, so their progress goes through the
			// checksum stages.
			checksumRequest = mainEventChecksumBuilder.buildChecksumRequest(subSyncTaskListener, checksumRequest);
			checksumRequest = subEventChecksumBuilder.buildChecksumRequest(subSyncTaskListener, checksumRequest);

			if (!mainEventChecksumBuilder.getWillDelCidList().isEmpty()) {
				this.checkSumDeleteList = mainEventChecksumBuilder.getWillDelCidList();
			}

			if (!mainEventChecksumBuilder.getEventList().isEmpty()) {
				// Later steps in both phases read eventList, so the builder's list replaces the
				// one the task started with.
				this.eventList = mainEventChecksumBuilder.getEventList();
			}

			
			LogUtil.d("LcpCalendarTask", "日程checksum请求：" + checksumRequest.toString());
			
			String eventChecksumResponse = super.postForText(CalendarUtil.buildURIRoller("v3/checksum.action"), checksumRequest.toBytes(),
					true);
			
			LogUtil.d("LcpCalendarTask", "日程checksum返回结果：" + eventChecksumResponse);
			
			return new EventChecksumResponse(eventChecksumResponse);
		} catch (Exception e) {
			Log.d("LcpCalendarTask", "日程checksum出错:", e);
			throw new BusinessException(e);
		}
	}
	
	
	@Override
	protected void startMainEventTask() throws IOException, BusinessException {
		this.setProgressStatus(ONGOING_SUBTASK_EVENT);
		
		SubSyncTaskListener syncTaskListener = new SubSyncTaskListener(this);
		
		// Reset to an empty list before the checksum, so getMainDelList still gets a non-null list
		// when the main builder yields no delete ids.
		checkSumDeleteList = new ArrayList<Long>();
		
		// 1、调用checksum
		checksumResponse = getMainSubEventCheckSum(eventList);
		
		// 2、根据taskCheckResult的结果来判断是否需要继续执行备份、恢复动作
		if(taskCheckResult == null || (taskCheckResult.result != RESULT_CANCEL && taskCheckResult.result != RESULT_OK)) {
			return;
		}
		
		// 3、获取拼接删除列表
		// 备份步骤
		MainEventBackupStep mainEventBackupStep = new MainEventBackupStep(this, currentUser, syncTaskListener, eventList);
		// Server deletions from the "event" section are merged with the locally collected delete
		// ids to form the main event delete list.
		ArrayList<String> subEventDeleteList = checksumResponse.getSDeleteList("event", eventList);
		// 主事件删除列表
		ArrayList<String> checkSumDelText = checksumResponse.getMainDelList(checkSumDeleteList, subEventDeleteList); 
		
		// 恢复步骤
		MainEventRestoreStep mainEventRestoreStep = new MainEventRestoreStep(this, currentUser, syncTaskListener, eventList);

		// 4、向后台提交交互
		MainEventBackupResponse mainEventResponse = mainEventBackupStep.doAction(checksumResponse);
		// Same null handling as in restore: no backup response means RESULT_CANCEL if cancelled,
		// otherwise RESULT_OK.
		TaskResult mainEventBackupTaskResult;
		if(mainEventResponse != null) {
			// 5、处理后台响应
			mainEventBackupTaskResult = mainEventBackupStep.handleResult(mainEventResponse);
		} else {
			mainEventBackupTaskResult = new TaskResult();
			mainEventBackupTaskResult.result = isCancelled() ? RESULT_CANCEL : RESULT_OK;
		}
		// The restore runs only after a successful backup. A cancelled or failed backup leaves
		// insertList, updateList and deleteList unset.
		if(mainEventBackupTaskResult.result == RESULT_OK) {
			MainEventRestoreResponse mainEventRestoreResponse = mainEventRestoreStep.doAction(checksumResponse);
			
			if(mainEventRestoreResponse != null) {
				TaskResult mainEventRestoreTaskResult = mainEventRestoreStep.handleResult(mainEventRestoreResponse);
				
				// Inserts and updates come from the restore handling. Deletes always come from the
				// checksum-derived list, even when the restore response is null.
				this.insertList = mainEventRestoreTaskResult.insertList;
				this.updateList = mainEventRestoreTaskResult.updateList;
				this.deleteList = checkSumDelText;
			} else {
				// Overwrites the backup result, so a cancellation during restore becomes the
				// phase's final result.
				mainEventBackupTaskResult.result = isCancelled() ? RESULT_CANCEL : RESULT_OK;
				this.deleteList = checkSumDelText;
			}
		}
		this.result = mainEventBackupTaskResult.result;
	}
	
	/**
	 * Depends on checksumResponse set by startMainEventTask. Unlike the main phase, it sets no
	 * progress status. All work is skipped with RESULT_OK when the checksum shows no "partevent"
	 * changes.
	 */
	@Override
	protected void startSubEventTask() throws IOException, BusinessException {
		SubSyncTaskListener syncTaskListener = new SubSyncTaskListener(this);
		
		// 备份步骤
		SubEventBackupStep subEventBackupStep = new SubEventBackupStep(this, currentUser, syncTaskListener, eventList);
		// 恢复步骤
		SubEventRestoreStep subEventRestoreStep = new SubEventRestoreStep(this, currentUser, syncTaskListener, eventList);
		
		// 1、checksum结果中子事件有变化时才发起交互
		if(checksumResponse.isCheckSumHaveChangedItems("partevent")) {
			// 2、向后台提交交互
			SubEventBackupResponse subEventBackupResponse = subEventBackupStep.doAction(checksumResponse);
			// A null sub event backup response becomes RESULT_CANCEL or RESULT_OK through
			// isCancelled().
			TaskResult subEventBackupTaskResult;
			if(subEventBackupResponse != null) {
				// 3、处理后台响应
				subEventBackupTaskResult = subEventBackupStep.handleResult(subEventBackupResponse);
			} else {
				subEventBackupTaskResult = new TaskResult();
				subEventBackupTaskResult.result = isCancelled() ? RESULT_CANCEL : RESULT_OK;
			}
			if(subEventBackupTaskResult.result == RESULT_OK) {
				// Sub event deletions come from the "partevent" section of the checksum and are
				// kept whether or not the restore returns a response.
				ArrayList<String> subEventDeleteList = checksumResponse.getSDeleteList("partevent", eventList);
				
				// 4、向后台提交交互
				SubEventRestoreResponse subEventRestoreResponse = subEventRestoreStep.doAction(checksumResponse);
				
				if(subEventRestoreResponse != null) {
					// 5、处理后台响应
					TaskResult subEventRestoreTaskResult = subEventRestoreStep.handleResult(subEventRestoreResponse);
					
					this.deleteSubList = subEventDeleteList;
					this.insertSubList = subEventRestoreTaskResult.insertSubList;
					this.updateSubList = subEventRestoreTaskResult.updateSubList;
				} else {
					// A null restore response replaces the backup result with cancel or OK before
					// it becomes the task result.
					subEventBackupTaskResult.result = isCancelled() ? RESULT_CANCEL : RESULT_OK;
					this.deleteSubList = subEventDeleteList;
				}
			}
			// When the backup did not succeed, this is its result, and the sub delete, insert and
			// update lists stay unset.
			this.result = subEventBackupTaskResult.result;
		} else {
			LogUtil.d("LcpCalendarTask", "子事件没有需要同步的数据");
			this.result = RESULT_OK;
		}
	}
	
    @Override
    protected String getDefaultTrackType() {
        // Fixed key for the finish tracking event of a sync, distinct from the restore task's key.
        return "V1_CALENDAR_SYNC_DEFAULT_FINISH";
    }
    
    /**
     * Forwards progress from both phases and from the checksum. Slices are 5/25 for checksum,
     * 5/25/5 for backup and 5/25/5 for restore, totalling 100.
     */
    class SubSyncTaskListener extends BaseSubTaskListener {
    	
    	public SubSyncTaskListener(StepProgressListener progressListener) {
    		super(progressListener);
    	}
    	
    	@Override
		public boolean onStepProgress(int step, int total, Bundle bundle) {
			int totalProgress = 0;
			// Example: step 2 of 5 in ONGOING_BACKUP_NET gives 0.4, so 35 + (int)(0.4 × 25) = 45.
			// A total of zero reports the stage's start value.
			float progress = total > 0 ? (float) step / total : 0;

			// Unlisted steps report nothing. The method always returns false.
			switch(this.getCurrentStep()) {
			case CalendarStepListener.ONGOING_CHECKSUM_PRE:
				// 5%
				totalProgress = (int) (progress * 5);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_CHECKSUM_NET:
				// 25%
				totalProgress = 5 + (int) (progress * 25);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_BACKUP_PRE:
				// 5%
				totalProgress = 30 + (int) (progress * 5);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_BACKUP_NET:
				// 25%
				totalProgress = 35 + (int) (progress * 25);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_BACKUP_AFT:
				// 5%
				totalProgress = 60 + (int) (progress * 5);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_RESTORE_PRE:
				// 5%
				totalProgress = 65 + (int) (progress * 5);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_RESTORE_NET:
				// 25%
				totalProgress = 70 + (int) (progress * 25);
				this.notifyProgress(totalProgress);
				break;
			case CalendarStepListener.ONGOING_RESTORE_AFT:
				// 5%
				totalProgress = 95 + (int) (progress * 5);
				this.notifyProgress(totalProgress);
				break;

			}

			return false;
		}

	}
}
