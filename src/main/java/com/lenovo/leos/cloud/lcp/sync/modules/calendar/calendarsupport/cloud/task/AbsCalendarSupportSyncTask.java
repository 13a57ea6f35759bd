/*
 * Base for reminder and birthday sync tasks built on CloudTask. startTask runs taskInitAction,
 * which checks that sync is available and opens the per-user database helper, then runs the
 * subclass's startCalendarSupportTask only if init succeeded. Afterwards it always marks the end
 * step, fires the reminder and birthday result callbacks and logs the elapsed time. Steps set
 * through setProgressStatus are turned by onStepProgress either into 0–100 percentages for
 * stepProgressListener or into result Bundles, from getReminderParams and getBirthdayParams, for
 * progressListener. The HttpProvider methods pass straight through to inherited transfer helpers.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;
import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.exception.UserCancelException;
import com.lenovo.leos.cloud.lcp.common.httpclient.URIRoller;
import com.lenovo.leos.cloud.lcp.common.track.TrackExceptionUtil;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportTaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.HttpProvider;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.common.task.CloudTask;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.MultipartEntity;

public abstract class AbsCalendarSupportSyncTask extends CloudTask implements HttpProvider {

	public static final String TAG = "LcpCalendarTask";
	
	public static final int STATUS_BEFORE_START = 0;
	public static final int STATUS_START = 1;
	/**
	 * Each ONGOING step fills its own percentage band in onStepProgress.
	 */
	public static final int ONGOING_CHECKSUM = 1001; // checksum
	public static final int ONGOING_DOACTION = 1002; // do Action
	public static final int ONGOING_HANDLERESULT = 1003; // handle result
	
	/**
	 * These two steps fire result callbacks instead of reporting a percentage.
	 */
	public static final int ONGOING_REMINDER_RESULT = 1011; // handle reminder result
	public static final int ONGOING_BIRTHDAY_RESULT = 1012; // handle birthday result
	public static final int STATUS_ONGOING = 1000;

	public static final int STATUS_END = 10000;

	public StepProgressListener stepProgressListener;
	/**
	 * Serialises calls to stepProgressListener so that reports from different threads do not
	 * overlap.
	 */
	private Lock lockForStep = new ReentrantLock();
	
	public ProgressListener progressListener;
	protected List<LeReminder> reminderList;

    /**
     * 执行任务的前置方法，初始化操作
     * @return 初始化结果，true表示成功，可以继续进行接下来的操作；false表示失败，直接退出。
     */
	protected boolean taskInitAction() {
		// Both failure paths, sync unavailable or a failing database init, set result to 1 and
		// return false.
		boolean ret = false;
		if (CalendarSupportUtils.isSyncAvailable()) {
			try {
				CalendarSupportDBHelper.init(currentUser);
				ret = true;
			} catch (Exception e) {
				result = 1;
			}
		} else {
			result = 1;
		}
		if(!ret) {
			return false;
		} else {
			// The user name is fetched only after init succeeded.
			getUserName();
		}
		setProgressStep(STATUS_START);
		return true;
	}

    /**
     * 在执行任务的最后更新状态
     */
	protected void taskFinishAction() {
		setProgressStep(STATUS_END);
	}
	
	@Override
	public void setEventParams(List<Event> list) {};
	
    @Override
	public void setReminderParams(List<LeReminder> list) {};
	
    @Override
	public void setBirthdayParams(List<BirthDay> list) {};
	
	protected abstract void startCalendarSupportTask() throws AuthenticationException,
			UserCancelException, IOException, BusinessException;
	
	/**
	 * Holds the outcome of taskInitAction for the current run.
	 */
	protected boolean bNeedToSync = true;

	@Override
	public void setSyncParams(List<Event> events, List<LeReminder> leReminders,
			List<BirthDay> birthdays) {
		
	}
	
	@Override
	protected void startTask() throws BusinessException, IOException
    {
        long before = System.currentTimeMillis();
        try {
        	// If init fails the subclass task is skipped, but the finally block still runs, so
        	// listeners still get the end step and both result callbacks.
        	bNeedToSync = taskInitAction();
            if(bNeedToSync) {
                startCalendarSupportTask();
            }
        } finally {
            taskFinishAction();
            // Order matters: the end step (100) is reported first, then reminder results, then
            // birthday results.
            setProgressStatus(ONGOING_REMINDER_RESULT);
            setProgressStatus(ONGOING_BIRTHDAY_RESULT);
            long after = System.currentTimeMillis();
            LogUtil.d(TAG, "===>同步生日提醒结束，耗时:" + (after - before) + "毫秒");
        }
    }

	private void notifyReminderResult() {
		Bundle bundle = new Bundle();
		// Copies whatever the subclass returns; the base version is empty, so the listener gets an
		// empty Bundle unless it is overridden.
		bundle.putAll(getReminderParams());
		if(progressListener != null) {
			progressListener.onReminderResult(bundle);
		}
	}
	
	
	private void notifyBirthdayResult() {
		Bundle bundle = new Bundle();
		bundle.putAll(getBirthdayParams());
		if(progressListener != null) {
			progressListener.onBirthdayResult(bundle);
		}
	}
	
	/**
	 * Override to send reminder results; the base returns an empty Bundle.
	 */
	protected Bundle getReminderParams() {
		return new Bundle();
	}
	
	protected Bundle getBirthdayParams() {
		return new Bundle();
	}
	
    @Override
    public void setProgressStatus(int nextStatus) {
        // Calls onStepProgress with 0 of 1, so an ONGOING step reports the start of its band, e.g.
        // ONGOING_DOACTION reports 31.
        super.setProgressStep(nextStatus);
        onStepProgress(0, 1, null);
    }

    /**
     * 断点重试细化的每步进度回调
     * @param progress 已完成的进度，总进度为100
     */
	@Override
	protected void notifyProgress(float progress) {
		// With no listener nothing is reported and no lock is taken.
		if(stepProgressListener != null) {
	        try {
	            lockForStep.lock();
	            // The fraction is truncated to a whole percent out of 100.
	            stepProgressListener.onStepProgress((int)progress, 100, null);
	        } finally {
	            lockForStep.unlock();
	        }
		}     
	}
	
	@Override
    public boolean onStepProgress(int cur, int total, Bundle extraInfo) {
         float curProgress = 0; 
         // A total of 0 or less leaves curProgress at 0 instead of dividing by zero.
         if(total > 0) {
        	 curProgress = (float)cur/(float)total;
         }
         switch (curProgressStep) {
		case STATUS_START:
			notifyProgress(0);
			break;
		case STATUS_ONGOING:
			// Evaluates to 1.
			notifyProgress(1 * 100 / 100 + 0);
			break;
		case STATUS_END:
			notifyProgress(100 * 100 / 100 + 0);
			break;

		case ONGOING_CHECKSUM:
			// Maps into 1..31; for example cur 1 of total 2 gives 0.5, so (int)15 + 1 = 16.
			notifyProgress((int) (30 * curProgress) + 1);
			break;
		case ONGOING_DOACTION:
			// Maps into 31..81.
			notifyProgress((int) (50 * curProgress) + 31);
			break;
		case ONGOING_HANDLERESULT:
			// Maps into 81..91; the rest up to 100 comes only from STATUS_END.
			notifyProgress((int) (10 * curProgress) + 81);
			break;

		case ONGOING_REMINDER_RESULT:
			notifyReminderResult();
			break;
		case ONGOING_BIRTHDAY_RESULT:
			notifyBirthdayResult();
			break;

		default:
			break;
		}
        // Always returns false, whatever the step.
        return false;
	}
	
	/**
	 * 存本地库,内存缓存同步
	 */
	private void saveData() {
        try {
            // A failure to persist is only logged, and the cache below is cleared either way.
            CalendarSupportDBHelper.persist(currentUser);
        } catch (Exception e) {
            LogUtil.w(e);
        }
		CalendarSupportTaskCache.clear();
	}

	@Override
	public String get(URIRoller baseUrl, boolean isNeedSC) throws IOException {
		// Passes the URI roller and flag through unchanged to the inherited text request.
		return getForText(baseUrl, isNeedSC);
	}

	@Override
	public String post(URIRoller baseUrl, MultipartEntity multipartContent) throws IOException {
		return postForText(baseUrl, multipartContent);
	}

	@Override
	public HttpResponse getForHttpResponse(URIRoller url) throws IOException {
		return get(url);
	}

	@Override
	public byte[] getBytes(URIRoller urlString, boolean isNeedSC) throws IOException {
		return getForBytes(urlString, isNeedSC);
	}

	@Override
	public String post(URIRoller baseUrl, byte[] postContentBytes, boolean isNeedSC) throws IOException {
		return postForText(baseUrl, postContentBytes, isNeedSC);
	}

    @Override
    public void trackEvent() {
        String errorMsg = TrackExceptionUtil.getRootCauseException();
        // Reports the result, the time cost cut to an int, the change number and the root cause
        // message, with an empty string in the fifth argument.
        LcpConfigHub.init().getTrackService().tractExternalEvent(trackType, getResult(), (int)getTimeCost(),getChangeNumber(), "", errorMsg);
        
    }

}
