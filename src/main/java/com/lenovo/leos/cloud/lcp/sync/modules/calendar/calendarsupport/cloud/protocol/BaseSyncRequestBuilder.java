/*
 * Builds the modify request from the server's checksum response and reports progress on the given
 * step listener.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;

/**
 * 按校验结果生成生日与提醒的修改请求。
 */
public interface BaseSyncRequestBuilder {

	BaseCalendarSupportProtocol buildModifyRequest(ContentCheckSumResponse response,
			StepProgressListener progressListener);
}
