/*
 * Helpers for calendar sync: they build request URIs for the calendar server, fetch the server's
 * calendar version, reduce local events to a CRC string, and reset the locally stored sync state.
 * getCalendarVersion goes through buildURIRoller, and getLocalEventCrc reads events through
 * CalendarDao and folds them with getEventsCRC. The class keeps no state of its own;
 * resetCalendarSyncState writes the shared "version" setting and clears the private database.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;
import com.lenovo.leos.cloud.lcp.common.httpclient.BizURIRoller;
import com.lenovo.leos.cloud.lcp.common.httpclient.HttpRequestMachine;
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil;
import com.lenovo.leos.cloud.lcp.common.util.GzipUtil;
import com.lenovo.leos.cloud.lcp.common.util.LDSUtil;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.SettingTools;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarUtil {
	private CalendarUtil(){}
	/**
	 * Appends the fixed query "?ys=true" to the given path and pairs it with the calendars server
	 * address and the value from LSFUtil.getLpust(), so every request built here goes to the same
	 * server with that same value.
	 */
	public static BizURIRoller buildURIRoller(String servicePath) {
		StringBuilder sb = new StringBuilder();
		sb.append(servicePath);
		sb.append("?ys=true");
		return new BizURIRoller(LDSUtil.getCalendarsServer(), sb.toString(), LSFUtil.getLpust());
	}
	
	public static int getCalendarVersion() throws IOException, BusinessException{
		HttpRequestMachine requestMachine = new HttpRequestMachine();
		BizURIRoller uriRoller = buildURIRoller("v1/version.action");
		int version = 0;
		try{
			// The response body is gunzipped and decoded as UTF-8 before it is parsed as JSON.
			String stringAsUtf8 = new String(GzipUtil.ungzip(requestMachine.getForBytes(uriRoller)),"UTF-8");
			JSONObject json = new JSONObject(stringAsUtf8);
			// optInt reads a missing "result" as 0, so that case passes; any other value fails
			// with the whole body in the message. A missing "version" likewise yields 0.
			if(0 != json.optInt("result"))
				throw  new BusinessException("getCalendarVersion response:" +  stringAsUtf8);
			version = json.optInt("version");
		}catch(JSONException e){
			
			// Malformed JSON is rethrown as BusinessException, so callers only have to handle
			// IOException and BusinessException.
			throw new BusinessException(e);
		}
		return version;
	}

	/**
	 * Builds one CRC per event from its fields plus each attendee's and reminder's toString, and
	 * joins the CRCs in list order, so the same events in a different order give a different
	 * string.
	 */
	private static String getEventsCRC(List<Event> events){
		StringBuilder sb = new StringBuilder();
		for(Event event : events){
			StringBuilder esb = new StringBuilder();
			esb.append(event.get_id()).
			append(event.getTitle()).
			append(event.getEventLocation()).
			append(event.getDtStart()).
			append(event.getDtEnd()).
			append(event.getDescription()).
			append(event.getDuration()).
			append(event.getHasAttendeeData()).
			append(event.getAccessLevel()).
			append(event.getAvailability()).
			append(event.getEventTimezone()).
			append(event.getAllDay()).
			append(event.getrRule()).
			append(event.getCalendarId());
			
			List<Attendee> attendees = event.getAttendees();
			for(Attendee attendee : attendees)
				esb.append(attendee.toString());
			List<Reminder> reminders = event.getReminders();
			for(Reminder reminder : reminders)
				esb.append(reminder.toString());
			sb.append(CrcAdlerUtil.crc32(esb.toString().getBytes()));
		}
		return sb.toString();
	}
	/**
	 * A pageSize of 0 or less loads every event at once; otherwise each page's CRC string is
	 * appended before the final CRC. Example: pageSize 50 with 120 events reads pages at start 0,
	 * 50 and 100, and the last page has 20 rows, fewer than 50, so the loop stops.
	 */
	public static String getLocalEventCrc(int pageSize){
		CalendarDao calendarDao = new CalendarDaoImpl();
		if(pageSize <= 0){
			List<Event> events = calendarDao.queryEvents();
			if(null == events || events.isEmpty()){
				return "";
			}
			return CrcAdlerUtil.crc32(getEventsCRC(events).getBytes());
		}
		else{
			List<Event> events = null;
			StringBuilder sb = new StringBuilder();
			int start = 0;
			while((events = calendarDao.queryEvents(start, pageSize)) != null && events.size()!=0){
				sb.append(getEventsCRC(events));
				if(events.size()<pageSize)
					break;
				else
					start+=pageSize;
			}
			// With no events at all, this branch still returns a CRC, taken over an empty byte
			// array, where the unpaged branch returns an empty string.
			return CrcAdlerUtil.crc32(sb.toString().getBytes());
		}
	}
	
	public static void resetCalendarSyncState(){
		SettingTools.saveInt("version", 0);
		// A failure to clear the data is only printed, so the version reset above stands even when
		// the database clear fails.
		try{
			PrivateDBHelper.clearData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String replaceNullStr(String orig){
		return (null == orig ? "" : orig);
	}
}
