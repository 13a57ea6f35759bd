/*
 * Data access for device calendars and their events. Calendars and events can be inserted,
 * updated, queried and deleted by id, and events can be counted, paged by index and count, or
 * listed per calendar. It also reports a build version number.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;

import java.util.List;

/**
 * 系统日历（CalendarContract）的日历与事件读写。
 */
public interface CalendarDao {

	int checkBuildVersion();

	Long insertCalendar(Calendar calendar) throws Exception;

	void deleteCalendarById(Long id);

	Long updateCalendar(Calendar calendar);

	Event queryEventById(Long id);

	int getEventCount();

	List<Event> queryEvents();

	List<Event> queryEvents(int index, int count);

	List<Calendar> queryCalendars();

	Calendar queryCalendarById(Long id);

	List<Event> queryEventsByCalendarId(Long id);

	Long insertEvent(Event event) throws Exception;

	void insertEvents(List<Event> events) throws Exception;

	void deleteEventById(Long id);

	Long updateEvent(Event event) throws Exception;
}
