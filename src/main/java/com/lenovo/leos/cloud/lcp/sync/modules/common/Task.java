/*
 * Contract for a backup, restore or sync job: callers hand it a problem resolver, a progress
 * listener and the event, reminder and birthday lists, then call start, and may cancel it and
 * later read its result code, time cost and parameter Bundle. The KEY_ constants name entries in
 * the result data, and the PROGRESS_ constants are numeric progress markers.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common;

import android.os.Bundle;

import com.lenovo.leos.cloud.lcp.common.ProblemResolver;
import com.lenovo.leos.cloud.lcp.common.ProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.resultCode.ResultCode;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;

import java.util.List;

public interface Task extends ResultCode {

	public static final String ERROR_FLAG = "ERROR RESULT";
	public static final String KEY_PROGRESS_STATE = "progressstate";
	public static final String KEY_PROGRESS_PAUSED = "paused";
	public static final String KEY_PROGRESS_MESSAGE = "progressmessage";
	public static final String KEY_RESULT = "result";
	public static final String KEY_RESULT_TOTAL_COUNT = "countOfTotal";  //同步总数或者备份总数，还原总数
	public static final String KEY_RESULT_FAST_COUNT = "countOfFast";	  //同步服务端删除数		
	public static final String KEY_RESULT_ADD =	"countOfAdd";  //增加总数
	public static final String KEY_RESULT_DELETE ="countOfDel";	//删除总数
	public static final String KEY_RESULT_UPDATE = "countOfUpdate";	 //更新总数
	public static final String KEY_RESULT_ADD_FAILED = "countOfFailed";  //失败数
	public static final String KEY_RESULT_COST_TIME="costTime";			//耗时
	public static final String KEY_RESULT_REAL_FLOW = "real_flow";      //真实流量  包括请求服务器的数量
	public static final String KEY_RESULT_GZIP_FLOW = "gzip_flow";  	//gzip压缩后的流量
	public static final String KEY_RESULT_USED_FLOW = "used_flow";		//总共流量
	public static final String KEY_SYNC_CLOUD_NUMBER = "cloud_number";   //同步时云端条目数
	public static final String KEY_SYNC_LOCAL_NUMBER = "local_number";  //同步时本地条目数
	public static final String KEY_RESULT_OTHER_ADD="otherCountOfAdd";	 //其他平台备份覆盖过来，需要增加的条目数
	public static final String KEY_RESULT_NOT_INSTALL="countOfNotInstall";	//未安装条目数
	public static final String KEY_RESULT_USERNAME="username";
	
	public static final int PROGRESS_STATUS_START = 1;
	/**
	 * The end marker is Integer.MAX_VALUE, above any real progress value, while the force-notify
	 * value -1 sits below the start value 1.
	 */
	public static final int PROGRESS_STATUS_END = Integer.MAX_VALUE;
	public static final int PROGRESS_FORCE_NOTIFY = -1;
	
	
	public abstract void setProblemResolver(ProblemResolver problemResolver);

	public abstract void setProgressListener(ProgressListener progressListener);

	public abstract void start();

	/**
	 * 取消当前正在执行的任务
	 * 
	 */
	public abstract void cancel();

	/**
	 * 当前任务是否已被取消
	 * 
	 * @return true:已取消， false:未取消
	 */
	public abstract boolean isCancelled();
	
	public abstract int getResult();
	
	public abstract long getTimeCost();
	
	/**
	 * Returns one of the TaskID enum constants, which says which data type and which operation the
	 * task handles.
	 */
	public abstract TaskID getTaskId();
	
	/** 设置任务用的事件 **/
	public void setEventParams(List<Event> events);
	
	/** 设置备份、同步、还原用的重要纪念日 **/
	public void setBirthdayParams(List<BirthDay> birthdays);
	/** 设置备份、同步、还原用的提醒事项 **/
	public void setReminderParams(List<LeReminder> leReminders);

	/**
	 * Lets the result code be set from outside the task; getResult returns the code the task
	 * reports.
	 */
	public void setResult(int result);
	
	/**
	 * Sets all three lists in one call, for sync jobs that carry events, reminders and birthdays
	 * together.
	 */
	public void setSyncParams(List<Event> events,List<LeReminder> leReminders,List<BirthDay> birthdays);
	
	public Bundle getParams();
}
