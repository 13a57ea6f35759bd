/*
 * Runs one calendar sync as a fixed sequence. startTask calls taskInitAction, then the four
 * abstract sub-steps that subclasses supply, and afterwards, whatever happened, reports the
 * changed-event lists, persists private data and finishes. The task is also the HttpProvider and
 * CalendarStepListener its steps call back into, so their HTTP requests go through the inherited
 * CloudTask helpers and their progress lands in onStepProgress. onStepProgress reads the task's
 * current progress step, set through setProgressStatus, and maps it onto its own slice of 0–100%.
 * Subclasses fill the counters and change lists, and getChangeNumber and notifyEventResult read
 * them.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.ClientDbException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.track.TrackExceptionUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.SettingTools;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCodeUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.CalendarStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils.CalendarUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.TaskID;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;
import com.lenovo.leos.cloud.lcp.sync.modules.common.util.TaskResultCodeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * @description 日历 同步实现类
 */

public abstract class AbsCalendarTask extends CloudTask 
						implements HttpProvider, CalendarStepListener {
	public static final String TAG = "LcpCalendarTask";
	/**
	 * 日历事件——新增数
	 */
	protected int opAddCount = 0;
	/**
	 * 日历事件——更新数
	 */
	protected int opUpdateCount = 0;
	/**
	 * 日历事件——删除数
	 */
	protected int opDeleteCount = 0;
	/**
	 * 日历事件——待备份的事件集合
	 */
	protected List<Event> eventList;
	/**
	 * 日历事件——新增的事件
	 */
	protected ArrayList<Event> insertList;
	/**
	 * 日历事件——更新的事件
	 */
	protected ArrayList<Event> updateList;
	/**
	 * 日历事件——删除的事件ID
	 */
	protected ArrayList<String> deleteList;
	
	/** 子事件——新增、更新、删除的事件 */
	protected ArrayList<Event> insertSubList;
	/**
	 * Sub-event updates, sent under the key updateSubEvent; deleteSubList below holds sub-event
	 * IDs as strings, sent under deleteSubList.
	 */
	protected ArrayList<Event> updateSubList;
	protected ArrayList<String> deleteSubList;
	
	/**
	 * 提醒事件——待备份的事件集合
	 */
	protected List<LeReminder> reminderList;

	/**
	 * 生日事件——待备份的事件集合
	 */
	protected List<BirthDay> birthDayList;
	
	/**
	 * Holds what startCalendarSupportTask returned during startTask; it can be null, since the
	 * backup subclass returns null.
	 */
	private Bundle calendarSupportBundle;

	public AbsCalendarTask(Context context) {

	}
	
	//同步完成，通过监听器通知新增、更新、删除的事件
	private void notifyEventResult() {
		
		// Packs the current result code and the six change lists into one Bundle under fixed keys;
		// lists no subclass has set are put in as they are.
		Bundle bundle= new Bundle();
	    bundle.putInt("calendarEventResult", result);
	    bundle.putStringArrayList("deleteList", deleteList);
	    bundle.putStringArrayList("deleteSubList", deleteSubList);
	    bundle.putParcelableArrayList("insertEvent", insertList);
	    bundle.putParcelableArrayList("updateEvent", updateList);
	    bundle.putParcelableArrayList("insertSubEvent", insertSubList);
	    bundle.putParcelableArrayList("updateSubEvent", updateSubList);
	    
		// With no listener attached, the bundle is built and dropped.
		if (progressListener != null) {
			progressListener.onEventResult(bundle);
		}
	}
	// 持久化私有数据
	private void savePrivateData() {
		try {
			// A persistence failure is logged and sets result, and the cache is cleared either way.
			PrivateDBHelper.persist();
			LogUtil.d(TAG, "===>保存cid、sid对应关系");
		} catch (Exception e) {
			Log.e(TAG, "日程私有数据持久化失败");
			// The persistence error code replaces whatever result the sync had reached, so
			// taskFinishAction then judges the run by this code.
			result = ResultCodeUtil.parseResultCode(e);
		}
		
		//清空缓存
		TaskCache.clear();
		
	}
	@Override
	public String get(URIRoller uriRoller, boolean store) throws IOException {
		// HttpProvider methods used by BaseStep; each one delegates to the matching inherited
		// helper, so every step shares the task's HTTP handling.
		return getForText(uriRoller, store);
	}

	@Override
	public byte[] getBytes(URIRoller uriRoller, boolean store) throws IOException {
		return getForBytes(uriRoller, store);
	}

	// 备份有多少条改变
	@Override
	protected int getChangeNumber() {
		// Sum of the three counters, reported by trackEvent; for example 3 adds, 1 update and 0
		// deletes give 4.
		return opAddCount + opUpdateCount + opDeleteCount;
	}
	
	/**
	 * 将执行响应做为Http响应返回
	 */
	@Override
	public HttpResponse getForHttpResponse(URIRoller uriRoller)
			throws IOException {
		// Calls the inherited one-argument get, not the two-argument override above.
		return this.get(uriRoller);
	}

	@Override
	public Bundle getParams() {

		return super.getParams();
	}

	@Override
	public boolean onStepProgress(int currentStep, int totalSteps, Bundle bundle) {
		// scale is the fraction of the current sub-step that is done, and it is 0 when totalSteps
		// is 0. The switch keys off curProgressStep rather than the currentStep argument, so each
		// phase maps the fraction onto its own band. Example: in the event phase with currentStep
		// 3 of 4, scale is 0.75 and progress is 45 + (int) 26.25 = 71.
		float scale = (totalSteps > 0) ? ((float) currentStep / totalSteps) : 0;
		switch (curProgressStep) {
		case STATUS_END:
			notifyProgress(100.0F); // 100%
			break;
		case STATUS_START:
			notifyProgress(0.0F);	// 0%
			break;
		// Not a progress value: this step sends the change lists out through notifyEventResult.
		case ONGOING_EVENT_RESULT:
			notifyEventResult();
			break;
		case ONGOING_SUBTASK_CALENDAR_SUPPORT:
			int calendarSupportProgress = (int) (scale * 20);	// 0% ~ 20%
			notifyProgress(calendarSupportProgress);
			break;
		case ONGOING_SUBTASK_CALENDAR:
			int calendarProgress = 20 + (int) (scale * 25);	// 20% ~ 45%
			notifyProgress(calendarProgress);
			break;
		case ONGOING_SUBTASK_EVENT:
			int eventProgress = 45 + (int) (scale * 35);	// 45% ~ 80%
			notifyProgress(eventProgress);
			break;
		case ONGOING_SUBTASK_SUBEVENT:
			int subEventProgress = 80 + (int) (scale * 15); // 80% ~ 95%
			notifyProgress(subEventProgress);
			break;
		default:
			break;
		}

		// Always returns false.
		return false;
	}

	@Override
	public String post(URIRoller uriRoller, byte[] data, boolean store)
			throws IOException {
		return postForText(uriRoller, data, store);
	}

	/**
	 * 设置当前进度步骤并刷新进度
	 */
	@Override
	public void setProgressStatus(int step) {
		// Stores the new step, then reports it with scale 0, so each phase shows the start of its
		// band; for example the calendar phase reports 20.
		super.setProgressStep(step);
		onStepProgress(0, 1, null);
	}

	/**
	 * 设置同步参数（待同步的日历事件）
	 */
	@Override
	public void setSyncParams(List<Event> eventList,
			List<LeReminder> reminderList, List<BirthDay> birthDayList) {
		// Keeps the caller's lists as given for the step classes to read; this must happen before
		// startTask, because the backup steps receive eventList when they are built.
		this.eventList = eventList;
		this.reminderList = reminderList;
		this.birthDayList = birthDayList;

	}

	@Override
	protected void startTask() throws BusinessException, IOException, ClientDbException {
		// start is used only for the duration logged in the finally block.
		long start = System.currentTimeMillis();
		// Any exception from the steps is caught and logged here and never rethrown, so the
		// finally block always runs; result takes the exception's code, as in CloudTask.start.
		try {
			taskInitAction();
			LogUtil.d(TAG, "===>开始同步生日和提醒");
			calendarSupportBundle = startCalendarSupportTask();
			startCalendarTask();
			LogUtil.d(TAG, "===>开始同步日程");
			startMainEventTask();
			// Sub-events are synced only when the main-event step left result at RESULT_OK; any
			// other code, a cancel included, skips them.
			if (result == RESULT_OK) {
				LogUtil.d(TAG, "===>开始同步子事件");
				startSubEventTask();
			}
			// A version of 0 or less is not saved, although it is still logged.
			int version = CalendarUtil.getCalendarVersion();
			if (version > 0)
				SettingTools.saveInt("version", version);
			LogUtil.d(TAG, "===>保存同步后云端version=" + version);
		} catch (Exception e) {
			// Cancellation takes precedence over the exception's own code, so a failure during a
			// cancelled run reports RESULT_CANCEL.
			result = isCancelled() ? RESULT_CANCEL : ResultCodeUtil.parseResultCode(e);
			e.printStackTrace();
			Log.i("TestException", "e:"+e.toString());
		} finally {
			// Step 2009 makes onStepProgress send the insert, update and delete lists through
			// notifyEventResult. It goes first, so the cid-sid links its handler adds for
			// downloaded events are persisted with the rest.
			setProgressStatus(ONGOING_EVENT_RESULT);
			savePrivateData();
			// Reports 80%, the sub-event band at scale 0, before taskFinishAction sets STATUS_END,
			// which reports 100%.
			setProgressStatus(ONGOING_SUBTASK_SUBEVENT);
			taskFinishAction();
			long end = System.currentTimeMillis();
			// Duration in whole seconds, truncated by long division; for example 2,999 ms logs 0
			// and 3,500 ms logs 3.
			Log.d(TAG, "===>同步日历结束，耗时:"+(end - start) / 1000 + "秒");
		}

	}

	/**
	 * Subclass hooks that startTask calls in this order; an exception from any of them stops the
	 * sequence and is caught there.
	 */
	protected abstract Bundle startCalendarSupportTask() throws AuthenticationException, UserCancelException,
			IOException, BusinessException;

	protected abstract void startCalendarTask() throws ClientDbException;

	protected abstract void startMainEventTask() throws AuthenticationException, UserCancelException, IOException, BusinessException;

	protected abstract void startSubEventTask() throws AuthenticationException, UserCancelException, IOException, BusinessException;

	/**
	 * 同步结束
	 */
	protected void taskFinishAction() {
		// The last-sync time is saved only on a successful result, but STATUS_END is set either
		// way, so listeners always get 100%.
		if (TaskResultCodeUtil.isResultOk(result)) {
			long lastSyncTime = System.currentTimeMillis();
			LogUtil.d(TAG,"记录成功同步时间：" + lastSyncTime);
			SettingTools.saveLong("LAST_CALENDAR_SYNC_TIME", lastSyncTime);
		}
		// 同步结束标识
		setProgressStatus(STATUS_END);
	}

	protected void taskInitAction() {
		// Called before any sub-step runs; its return value is discarded.
		getUserName();
		setProgressStatus(STATUS_START);
	}

	// 上报同步统计事件
	@Override
	public void trackEvent() {
		// Sends the track type, result code, time cost cut to int, change count, an empty field
		// and the root-cause exception text to the tracking service.
		String exptStr = TrackExceptionUtil.getRootCauseException();
		LcpConfigHub
		.init()
		.getTrackService()
		.tractExternalEvent(trackType, this.getResult(),
				(int) this.getTimeCost(), this.getChangeNumber(),
				"", exptStr);
	}

	@Override
	protected boolean isTrackEvent() {
		return true;
	}

	@Override
	public String post(URIRoller uriRoller, MultipartEntity multipartEntity)
			throws IOException {
		// Multipart variant of post, also delegated to the inherited helper.
		return postForText(uriRoller, multipartEntity);
	}

	@Override
	public void setBirthdayParams(List<BirthDay> birthdays) {
		
	}

	@Override
	public void setEventParams(List<Event> events) {
		
	}

	@Override
	public void setReminderParams(List<LeReminder> reminders) {
		
	}
	
    /**
     * Constructor used by CalendarBackupTask; it passes the task ID on to CloudTask.
     */
    public AbsCalendarTask(TaskID id) {
        super(id);
    }
}
