package com.lenovo.leos.cloud.lcp.file.pilot2;

import com.lenovo.leos.cloud.lcp.common.exception.AuthenticationException;

/**
 * 对象存储的会话：请求头 X-Lenovows-Authorization 的值。
 */
public interface Connector {

	String getSessionId() throws AuthenticationException;

	/** refresh 为 true 时放弃已有会话，重新取得。 */
	String getSessionId(boolean refresh) throws AuthenticationException;
}
