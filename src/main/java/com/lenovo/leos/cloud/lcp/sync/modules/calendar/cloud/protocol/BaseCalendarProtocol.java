/*
 * Base of the calendar event protocol messages. toBytes encodes the toString text, and a null root
 * renders as "null".
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import java.nio.charset.Charset;

/**
 * 日程协议的基类：子类给出 JSON 根节点，正文是它的 UTF-8 文本。
 */
public abstract class BaseCalendarProtocol {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	protected abstract Object getProtocolRoot();

	public byte[] toBytes() {
		return toString().getBytes(UTF_8);
	}

	@Override
	public String toString() {
		return String.valueOf(getProtocolRoot());
	}
}
