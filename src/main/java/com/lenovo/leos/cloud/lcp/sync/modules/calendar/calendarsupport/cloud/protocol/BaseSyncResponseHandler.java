/*
 * Turns the server's answer to a modify request into a ContentTaskResult and reports progress on
 * the given listener.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.task.ContentTaskResult;

/**
 * 处理生日与提醒的修改应答。
 */
public interface BaseSyncResponseHandler {

	ContentTaskResult handleSyncResponse(BaseCalendarSupportProtocol response, StepProgressListener listener);
}
