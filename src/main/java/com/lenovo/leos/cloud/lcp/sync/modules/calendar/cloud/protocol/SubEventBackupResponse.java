/*
 * Parses a sub-event backup answer with the unchanged main-event parser; any JSONException from
 * that parser propagates.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import org.json.JSONException;

/**
 * 子事件备份的应答，格式与主事件备份的应答相同。
 */
public class SubEventBackupResponse extends MainEventBackupResponse {

	public SubEventBackupResponse(String jsonStr) throws JSONException {
		super(jsonStr);
	}
}
