/*
 * One user's calendar and event id mappings, held in public maps. The whole object is
 * Java-serialized, so both maps are saved along with the user name.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个用户的日历 cid→sid 映射，整体序列化到私有文件。
 */
public class CalendarDatabase implements Serializable {

	private static final long serialVersionUID = 1L;

	public String currentUser;
	/** 日历 cid → sid */
	public Map<Long, Long> tCalendar = new HashMap<Long, Long>();
	/** 事件 cid → sid */
	public Map<Long, Long> tEvent = new HashMap<Long, Long>();

	public CalendarDatabase(String currentUser) {
		this.currentUser = currentUser;
	}
}
