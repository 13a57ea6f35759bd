/*
 * Restores main calendar events from the cloud in three stages whose types chain: doCheckSum
 * returns the EventChecksumResponse that doAction takes, and doAction returns the
 * MainEventRestoreResponse that handleResult takes. doCheckSum posts checksums of the held event
 * list to the checksum endpoint. doAction turns that checksum reply into a restore request and
 * posts it to the event-revert endpoint. handleResult gives the downloaded reply to
 * MainEventSyncResponseHandler, which produces the TaskResult. Each stage first reports its phase
 * to the sub-task listener, and IOExceptions pass through unchanged while any other failure is
 * wrapped in a BusinessException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.restore;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.CommonRestoreRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.MainEventRestoreResponse;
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

/**
 * 主事件恢复步骤
 */
public class MainEventRestoreStep
        extends
        BaseStep<EventChecksumResponse, MainEventRestoreResponse, TaskResult> {
    private static final String                TAG   = "LcpCalendarTask";

    // 主事件的集合
    private List<Event>                        eventList;

    /**
     * The event list is kept as given and used by both the checksum builder and the restore
     * request builder, so both requests describe the same events.
     */
    public MainEventRestoreStep(Task task, String name,
            SubTaskStepListener subListener, List<Event> eventList) {
        super(task, name, subListener);
        this.eventList = eventList;
    }

    @Override
    public MainEventRestoreResponse doAction(
            EventChecksumResponse lastResult)
            throws BusinessException, IOException {
        subListener.setCurrentStauts(CalendarStepListener.ONGOING_RESTORE_PRE);
        // 构造主事件Request
        SyncRequestBuilder builder = new MainEventSyncRequestBuilder(
                context, task, eventList);
        try {
            BaseCalendarProtocol request = builder.buildRestoreRequest(
                    lastResult, subListener);
            LogUtil.d(TAG, "日程恢复请求数据:" + ((CommonRestoreRequest)request).toString());
            // The cast is needed because only CommonRestoreRequest exposes the request count; when
            // the checksum reply leaves nothing to restore (size 0), no network call is made and
            // null is returned instead of a MainEventRestoreResponse, so whatever consumes this
            // result must accept null.
            if (((CommonRestoreRequest)request).getRestoreReqSize() > 0){
                // The NET phase is reported only when a request is actually sent.
                subListener.setCurrentStauts(CalendarStepListener.ONGOING_RESTORE_NET);
                String responseStrXml = postForText(
                        CalendarUtil.buildURIRoller("v1/eventrevert.action"),
                        request.toBytes(),true);
                LogUtil.d(TAG, "日程恢复数据已下载");
                // Only the raw response text is wrapped here; interpreting it is left to
                // handleResult.
                return new MainEventRestoreResponse(responseStrXml);
            }
            else {
                LogUtil.d(TAG, "日程没有需要恢复的数据");
                return null;
            }
        } catch (IOException e) {
            Log.d(TAG, "日程恢复接口IO异常", e);
            // The IOException is rethrown as is, so callers can tell network failures apart from
            // the BusinessException used for every other error, such as a failed cast.
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "日程恢复接口异常", e);
            throw new BusinessException(e);
        }
    }

    @Override
    public EventChecksumResponse doCheckSum()
            throws BusinessException, IOException {
        subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_PRE);
        // Checksums are built from the task and event list alone; unlike the request builder and
        // response handler, no context is passed.
        ChecksumBuilder builder = new MainEventChecksumBuilder(task, eventList);
        try {
            BaseCalendarProtocol request = builder.buildChecksumRequest(subListener);
            subListener.setCurrentStauts(CalendarStepListener.ONGOING_CHECKSUM_NET);
            // This is the same checksum endpoint the sub-event step uses; only the builder
            // differs.
            String responseStrXml = postForText(
                    CalendarUtil.buildURIRoller("v3/checksum.action"),
                    request.toBytes(),true);
            
            return new EventChecksumResponse(responseStrXml);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public TaskResult handleResult(
            MainEventRestoreResponse result)
            throws BusinessException, IOException {
        subListener.setCurrentStauts(CalendarStepListener.ONGOING_RESTORE_AFT);
        try {
        	// A new handler is created for each call, from the same context and task as the step.
        	return new MainEventSyncResponseHandler(context, task)
					.handleRestoreResponse(result, subListener);
        } catch (IOException e) {
            Log.d(TAG, "日程处理恢复数据时IO异常", e);
            throw e;
        } catch (Exception e) {
            Log.d(TAG, "日程处理恢复数据时异常", e);
            throw new BusinessException(e);
        }
    }
}
