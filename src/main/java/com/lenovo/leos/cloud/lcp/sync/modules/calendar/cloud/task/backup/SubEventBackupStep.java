/*
 * Backs up sub-event data for eventList in the same three phases as MainEventBackupStep, but with
 * sub-event builders and a sub-event handler. doCheckSum posts a request from
 * SubEventChecksumBuilder to the same "v3/checksum.action" endpoint the main-event step uses.
 * doAction turns that checksum reply into a SubEventBackupRequest and posts it to
 * "v1/partbackup.action". handleResult hands the reply to SubEventSyncResponseHandler, which
 * produces the TaskResult. Each phase reports a CalendarStepListener status before doing its work.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.SubEventSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.CalendarStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.SubTaskStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils.CalendarUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

import java.io.IOException;
import java.util.List;

public class SubEventBackupStep extends BaseStep<EventChecksumResponse, SubEventBackupResponse,TaskResult>{

	private static final String TAG = "LcpCalendarTask";
	/**
	 * Shared input of the checksum builder and the backup request builder; the step keeps the
	 * reference it was given.
	 */
	private List<Event> eventList;
	public SubEventBackupStep(Task task,
			String username, SubTaskStepListener stepListener, List<Event> eventList) {
		super(task, username, stepListener);
		this.eventList = eventList;
	}
	

	/**
	 * Returns null with no network call when the built request has no items; otherwise it reports
	 * ONGOING_BACKUP_NET, serializes the request and wraps the server's reply text.
	 */
	@Override
	public SubEventBackupResponse doAction(EventChecksumResponse response)
			throws BusinessException, IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_BACKUP_PRE);
		SyncRequestBuilder subEventBReqBuilder = new SubEventSyncRequestBuilder(context,task,eventList);
		byte[] data;
		try {
			// The cast assumes SubEventSyncRequestBuilder yields a SubEventBackupRequest; a
			// mismatch throws ClassCastException, which the general catch turns into
			// BusinessException.
			SubEventBackupRequest subEventBackupRequest = (SubEventBackupRequest) subEventBReqBuilder.buildBackupRequest(response, subListener);
			LogUtil.d(TAG, "\u5b50\u4e8b\u4ef6\u5907\u4efd\u8bf7\u6c42\u6570\u636e:"+subEventBackupRequest.toString());
			if(subEventBackupRequest.getBackupReqSize()>0){
				subListener.setCurrentStauts(CalendarStepListener.ONGOING_BACKUP_NET);
				data = subEventBackupRequest.toBytes();
				String resultStr = postForText(CalendarUtil.buildURIRoller("v1/partbackup.action"), data,true);
				LogUtil.d(TAG, "\u5b50\u4e8b\u4ef6\u5907\u4efd\u8bf7\u6c42\u8fd4\u56de\u7ed3\u679c:"+resultStr);
				
				// This completion log is written as soon as the post returns, before the reply is
				// handed to SubEventBackupResponse.
				LogUtil.d(TAG, "\u5b50\u4e8b\u4ef6\u5907\u4efd\u5b8c\u6210");
				return new SubEventBackupResponse(resultStr);
			}else{
				LogUtil.d(TAG, "\u5b50\u4e8b\u4ef6\u6ca1\u6709\u9700\u8981\u5907\u4efd\u7684\u6570\u636e");
				return null;
			}
		} catch (IOException e) {
			// Logged and rethrown unchanged; Java would reject this clause if it came after the
			// catch for Exception.
			Log.d(TAG, "\u5b50\u4e8b\u4ef6\u5907\u4efd\u8bf7\u6c42IO\u5f02\u5e38", e);
			throw e;
		}catch (Exception e){
			Log.d(TAG, "\u5b50\u4e8b\u4ef6\u5907\u4efd\u8bf7\u6c42\u5f02\u5e38", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Reports ONGOING_CHECKSUM_PRE before building and ONGOING_CHECKSUM_NET just before posting.
	 * It always posts and never returns null, and failures are rethrown or wrapped without
	 * logging.
	 */
	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException,
			IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_PRE);
		ChecksumBuilder subEventCheckSumBuilder = new SubEventChecksumBuilder(task,eventList);
		try {
			BaseCalendarProtocol eventChecksumRequest =  subEventCheckSumBuilder.buildChecksumRequest(subListener);
			subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_NET);
			String checksumResultStr=postForText(CalendarUtil.buildURIRoller("v3/checksum.action"), eventChecksumRequest.toBytes(),true);
			return new EventChecksumResponse(checksumResultStr);
		} catch (IOException e) {
			throw e;
		}catch (Exception e){
			throw new BusinessException(e);
		}
	}

	/**
	 * Receives doAction's result, which is null when there was nothing to upload; the handler is
	 * created fresh on each call from context and task.
	 */
	@Override
	public TaskResult handleResult(
			SubEventBackupResponse backupResponse)
			throws BusinessException, IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_BACKUP_AFT);
		try {
			SubEventSyncResponseHandler handler = new SubEventSyncResponseHandler(context,task);
			return handler.handleBackupResponse(backupResponse, subListener);
		} catch (IOException e) {
			Log.d(TAG, "\u5b50\u4e8b\u4ef6\u5904\u7406\u5907\u4efd\u7ed3\u679cIO\u5f02\u5e38", e);
			throw e;
		}catch (Exception e){
			Log.d(TAG, "\u5b50\u4e8b\u4ef6\u5904\u7406\u5907\u4efd\u7ed3\u679c\u5f02\u5e38", e);
			throw new BusinessException(e);
		}
	}

}
