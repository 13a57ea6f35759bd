/*
 * From the server's checksum comparison, builds either the backup request that sends local events
 * up or the restore request that brings server events down. Progress goes to the listener, and
 * either build may throw any exception.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.BaseCalendarProtocol;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumResponse;

/**
 * 按校验结果生成备份（上传）或恢复（下载）请求。
 */
public interface SyncRequestBuilder {

	BaseCalendarProtocol buildBackupRequest(EventChecksumResponse response, StepProgressListener listener)
			throws Exception;

	BaseCalendarProtocol buildRestoreRequest(EventChecksumResponse response, StepProgressListener listener)
			throws Exception;
}
