/*
 * Data access for schedules: insert, update, query one or all, and delete by id. Insert and update
 * may throw any exception.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.Schedule;

import java.util.List;

/**
 * 待办表的读写。
 */
public interface ScheduleDao {

	void deleteScheduleById(long id);

	long insertSchedule(Schedule schedule) throws Exception;

	List<Schedule> queryAllSchedules();

	Schedule queryScheduleById(long id);

	int updateSchedule(Schedule schedule) throws Exception;
}
