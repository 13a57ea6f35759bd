/*
 * Starts batch-write requests with a session id fetched beforehand by placing it in the inherited
 * sessionId field.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2;

/**
 * 批量写入的请求拦截器：用事先取得的会话开始，401 时照常刷新。
 */
class CosRequestIntercepterForBatchWrite extends CosRequestIntercepter {

	public CosRequestIntercepterForBatchWrite(Connector connector, String sessionId) {
		super(connector);
		this.sessionId = sessionId;
	}
}
