package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

/**
 * 处理同步响应
 * 
 */
public interface SyncResponseHandler {
	/**
	 * 处理 校验和
	 * 
	 * @param sTask
	 * @param listener
	 * @throws Exception
	 */
	public TaskResult handleCheckSumResponse(BaseCalendarProtocol sTask,StepProgressListener listener) throws Exception;

	/**
	 * 处理 备份
	 * 
	 * @param sTask
	 * @param listener
	 * @throws Exception
	 */
	public TaskResult handleBackupResponse(BaseCalendarProtocol sTask,StepProgressListener listener) throws Exception;

	/**
	 * 处理 还原
	 * 
	 * @param sTask
	 * @param listener
	 * @throws Exception
	 */
	public TaskResult handleRestoreResponse(BaseCalendarProtocol sTask,StepProgressListener listener) throws Exception;
	
	/**
	 * 处理 子日程校验和
	 * 
	 * @param sTask
	 * @param listener
	 * @throws Exception
	 */
	public TaskResult handleSubCheckSumResponse(BaseCalendarProtocol sTask,StepProgressListener listener) throws Exception;

}
