/*
 * Mirrors the main event restore flow for the sub-event list. doCheckSum posts checksums from
 * SubEventChecksumBuilder to the shared checksum endpoint. doAction builds a restore request from
 * that checksum reply and posts it to the part-revert endpoint. handleResult passes the reply to
 * SubEventSyncResponseHandler to get a TaskResult. Before each stage the listener is told the
 * phase: checksum preparation and network, then restore preparation, network and after.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.SubEventRestoreResponse;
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

/**
 * 子事件恢复步骤
 */
public class SubEventRestoreStep extends BaseStep<
EventChecksumResponse, SubEventRestoreResponse, TaskResult> {
	private static final String TAG = "LcpCalendarTask";
	
	/** 子事件集 */
	private List<Event> eventList;
	/**
	 * eventList feeds both SubEventChecksumBuilder and SubEventSyncRequestBuilder, so the checksum
	 * and restore requests cover the same events.
	 */
	public SubEventRestoreStep(Task task, String name, SubTaskStepListener subListener, List<Event> eventList) {
		super(task, name, subListener);
		this.eventList = eventList;
	}

	@Override
	public SubEventRestoreResponse doAction(EventChecksumResponse lastResult) throws BusinessException,
			IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_RESTORE_PRE);
		// 构造子事件请求参数
		SyncRequestBuilder builder = new SubEventSyncRequestBuilder(context, task, eventList);
		try {
			BaseCalendarProtocol request = builder.buildRestoreRequest(lastResult, subListener);
			LogUtil.d(TAG, "子事件恢复请求:" + ((CommonRestoreRequest)request).toString());
			// A size of zero means the checksum reply left nothing to fetch; no post is made and
			// null is returned in place of a SubEventRestoreResponse.
			if (((CommonRestoreRequest)request).getRestoreReqSize() > 0){
				subListener.setCurrentStauts(CalendarStepListener.ONGOING_RESTORE_NET);
				String responseStrXml = postForText(
						CalendarUtil.buildURIRoller("v1/partrevert.action"), request.toBytes(),true);
				// Unlike the main event step, the whole raw reply is logged here, so a large
				// restore produces a large debug log entry.
				LogUtil.d(TAG, "子事件恢复请求返回数据:" + responseStrXml);
				LogUtil.d(TAG, "子事件恢复数据已下载");
				return new SubEventRestoreResponse(responseStrXml);
			}
			else {
				LogUtil.d(TAG, "子事件没有需要恢复的数据");
				return null;
			}
		} catch (IOException e) {
			// The exception is logged and rethrown unchanged, so an IO failure stays distinct from
			// the BusinessException thrown for every other exception.
			Log.d(TAG, "子事件恢复请求IO异常", e);
			throw e;
		} catch (Exception e) {
			Log.d(TAG, "子事件恢复请求异常", e);
			throw new BusinessException(e);
		}
	}

	@Override
	public EventChecksumResponse doCheckSum() throws BusinessException,
			IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_PRE);
		ChecksumBuilder builder = new SubEventChecksumBuilder(task, eventList);
		try {
			// NET status is set only after the request has been built, so a build failure leaves
			// the listener at the PRE phase.
			BaseCalendarProtocol request = builder.buildChecksumRequest(subListener);
			subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_NET);
			String responseStrXml = postForText(
					CalendarUtil.buildURIRoller("v3/checksum.action"),
					request.toBytes(),true);
			return new EventChecksumResponse(responseStrXml);
		} catch (IOException e) {
			// No logging happens on checksum failures; IOException propagates unchanged and
			// anything else is wrapped.
			throw e;
		} catch (Exception e) {
			throw new BusinessException(e);
		}
	}

	@Override
	public TaskResult handleResult(SubEventRestoreResponse result) throws BusinessException,
			IOException {
		subListener.setCurrentStauts(CalendarStepListener.ONGOING_RESTORE_AFT);
		try {
			// A fresh handler is built for each call from the step's context and task.
			return new SubEventSyncResponseHandler(context, task)
					.handleRestoreResponse(result, subListener);
		} catch (IOException e) {
			Log.d(TAG, "子事件处理恢复数据IO异常", e);
			throw e;
		} catch (Exception e) {
			Log.d(TAG, "子事件处理恢复数据异常", e);
			throw new BusinessException(e);
		}
	}

}
