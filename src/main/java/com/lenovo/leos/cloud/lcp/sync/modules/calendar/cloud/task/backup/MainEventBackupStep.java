/*
 * Backs up a list of main calendar events in three phases that share eventList, task and the
 * inherited subListener. doCheckSum posts a checksum request built from the events to
 * "v3/checksum.action". doAction turns the resulting EventChecksumResponse into an upload and
 * posts it to "v3/eventbackup.action". handleResult passes that reply to
 * MainEventSyncResponseHandler, which produces the TaskResult. The BaseStep type parameters chain
 * the phases so each output feeds the next, and each phase first reports a CalendarStepListener
 * status.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.backup;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventBackupResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.SyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventSyncRequestBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl.MainEventSyncResponseHandler;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.BaseStep;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.CalendarStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.listener.SubTaskStepListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils.CalendarUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.manager.vo.TaskResult;

import java.io.IOException;
import java.util.List;

public class MainEventBackupStep extends BaseStep<EventChecksumResponse, MainEventBackupResponse, TaskResult> {

	private static final String TAG = "LcpCalendarTask";
	/**
	 * The same list feeds both the checksum builder and the backup request builder.
	 */
	private List<Event> eventList;
	public MainEventBackupStep(Task task,
			String username, SubTaskStepListener stepListener, List<Event> eventList) {
		super(task, username, stepListener);
		this.eventList = eventList;
	}

	/**
	 * Builds the upload from the checksum reply and posts it only if it holds at least one item;
	 * otherwise it returns null without a network call, so handleResult may receive null.
	 */
	@Override
	public MainEventBackupResponse doAction(EventChecksumResponse response)
			throws BusinessException, IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_BACKUP_PRE);
		SyncRequestBuilder mainEventRequestBuilder = new MainEventSyncRequestBuilder(context,task,eventList);
		byte[] data;
		try {
			// A builder returning any other type throws ClassCastException here, which the general
			// catch wraps in BusinessException.
			MainEventBackupRequest mainEventBackupRequest = (MainEventBackupRequest) mainEventRequestBuilder.buildBackupRequest(response, subListener);
			LogUtil.d(TAG, "\u65e5\u7a0b\u5907\u4efd\u8bf7\u6c42\u6570\u636e:"+mainEventBackupRequest.toString());
			if(mainEventBackupRequest.getBackupReqSize()>0){
				subListener.setCurrentStauts(CalendarStepListener.ONGOING_BACKUP_NET);
				data = mainEventBackupRequest.toBytes();
				String resultStr = postForText(CalendarUtil.buildURIRoller("v3/eventbackup.action"), data,true);
				LogUtil.d(TAG, "\u65e5\u7a0b\u5907\u4efd\u8fd4\u56de\u7ed3\u679c:"+resultStr);
				return new MainEventBackupResponse(resultStr);
			}else{
				LogUtil.d(TAG, "\u65e5\u7a0b\u6ca1\u6709\u9700\u8981\u5907\u4efd\u7684\u6570\u636e");
				return null;
			}

		} catch (IOException e) {
			// IOException passes through unchanged; Java requires this clause before the catch for
			// Exception, which would otherwise also match it.
			Log.d(TAG, "\u65e5\u7a0b\u5907\u4efd\u8bf7\u6c42IO\u5f02\u5e38", e);
			throw e;
		}catch (Exception e){
			Log.d(TAG, "\u65e5\u7a0b\u5907\u4efd\u8bf7\u6c42\u5f02\u5e38", e);
			throw new BusinessException(e);
		}
	}

	/**
	 * Reports ONGOING_CHECKSUM_NET only after the request is built, just before posting. Unlike
	 * doAction it never returns null, and it does not log failures.
	 */
	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException, IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_PRE);
		ChecksumBuilder eventCheckSumBuilder = new MainEventChecksumBuilder(task,eventList);
		try {
			BaseCalendarProtocol eventChecksumRequest =  eventCheckSumBuilder.buildChecksumRequest(subListener);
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
	 * backupResponse is whatever doAction returned, including null when nothing was uploaded; a
	 * new handler is built from context and task on each call.
	 */
	@Override
	public TaskResult handleResult(MainEventBackupResponse backupResponse)
			throws BusinessException, IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_BACKUP_AFT);
		try {
			MainEventSyncResponseHandler handler = new MainEventSyncResponseHandler(context,task);
			return handler.handleBackupResponse(backupResponse, subListener);
		} catch (IOException e) {
			Log.d(TAG, "\u65e5\u7a0b\u5904\u7406\u5907\u4efd\u7ed3\u679cIO\u5f02\u5e38", e);
			throw e;
		}catch (Exception e){
			Log.d(TAG, "\u65e5\u7a0b\u5904\u7406\u5907\u4efd\u7ed3\u679c\u5f02\u5e38", e);
			throw new BusinessException(e);
		}
	}

}
