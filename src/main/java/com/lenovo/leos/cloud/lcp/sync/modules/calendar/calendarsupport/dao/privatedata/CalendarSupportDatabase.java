/*
 * Keeps one user's sync metadata in memory, keyed by sid. Two more maps queue the rows waiting to
 * be added, updated or deleted. There is one DuplexHashMap of cid and sid each for reminders,
 * birthdays and schedules. All fields are public and mutable, so callers read and change them
 * directly.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;
import com.lenovo.leos.cloud.lcp.sync.modules.contact.dao.po.DuplexHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个用户的生日、提醒、待办的 sid 记录与 cid↔sid 映射（内存缓存）。
 */
public class CalendarSupportDatabase {

	public String currentUser;
	public Map<Long, SyncMetadata> Sid2Metas = new HashMap<Long, SyncMetadata>();
	/** 待写入数据库的新增/修改 */
	public Map<Long, SyncMetadata> Sid2AddOrUpdateMetas = new HashMap<Long, SyncMetadata>();
	/** 待从数据库删除的 */
	public Map<Long, SyncMetadata> Sid2DeleteMetas = new HashMap<Long, SyncMetadata>();
	public DuplexHashMap<Long, Long> ReminderCid2Sid = new DuplexHashMap<Long, Long>();
	public DuplexHashMap<Long, Long> BirthDayCid2Sid = new DuplexHashMap<Long, Long>();
	public DuplexHashMap<Long, Long> ScheduleCid2Sid = new DuplexHashMap<Long, Long>();

	public CalendarSupportDatabase(String currentUser) {
		this.currentUser = currentUser;
	}
}
