/*
 * Data access for stored reminders: insert, update, query one or all, and delete by id, as a batch
 * or all at once, plus a row count.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;

import java.util.List;

/**
 * 提醒表的读写。
 */
public interface LeReminderDao {

	void batchDeleteLeReminders(List<LeReminder> leReminders);

	int deleteAll();

	void deleteLeReminderById(long id);

	int getTotalCount();

	long insertLeReminder(LeReminder leReminder);

	List<LeReminder> queryAllLeReminders();

	LeReminder queryLeReminderById(long id);

	int updateLeReminder(LeReminder leReminder);
}
