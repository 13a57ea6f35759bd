/*
 * Builds the JSON object that a backup request sends for an event linked to another event. toJson
 * looks up, for the current user, the server sid stored for the event named by originalId. It
 * emits that sid as src_sid and the event's start as src_time, then the event's fields, attendee
 * and reminder arrays, and the operation. The add, delete and modify overrides only delegate to
 * the inherited request, so toJson is the only method that changes behaviour.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils.CalendarUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备份日程的请求协议
 * 
 * 
 */
public class SubEventBackupRequest extends MainEventBackupRequest {

	Context context = ContextUtil.getContext();
	CalendarDao calendarDao = new CalendarDaoImpl();

	public SubEventBackupRequest() throws JSONException {
		super();
	}

	@Override
	public void addEvent(Event event) throws JSONException {
		super.addEvent(event);
	}

	@Override
	public void deleteEvent(Long id) throws JSONException {
		super.deleteEvent(id);
	}

	@Override
	public void modifyEvent(Long id, Event event) throws JSONException {
		super.modifyEvent(id, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected JSONObject toJson(Event event, String op) throws JSONException {
		JSONObject jsonTask = new JSONObject();
		jsonTask.put("cid", event.get_id());
		// Every entry this class emits carries state "update", which is the only state
		// SubEventRestoreResponse turns back into an Event.
		jsonTask.put("state", "update");
		
			// originalId must be a decimal string, because Long.parseLong throws
			// NumberFormatException otherwise; when no sid is stored for it, toJson returns null
			// instead of an object.
			Long sid = PrivateDBHelper.getEventSID(LSFUtil.getUserName(), Long.parseLong(event.getOriginalId()));
			if(sid == null){
				return null;
			}
			jsonTask.put("src_sid", sid);
			// dtStart must be non-null here because it is unboxed, and the same value is sent
			// again as "start".
			jsonTask.put("src_time", event.getDtStart().longValue());
			
			jsonTask.put("title", CalendarUtil.replaceNullStr(event.getTitle()));
			jsonTask.put("location", CalendarUtil.replaceNullStr(event.getEventLocation()));
			
			jsonTask.put("start", event.getDtStart());
			jsonTask.put("end", event.getDtEnd());
			
			jsonTask.put("desc", CalendarUtil.replaceNullStr(event.getDescription()));
			jsonTask.put("duration", CalendarUtil.replaceNullStr(event.getDuration()));
			jsonTask.put("has_attendee_data", event.getHasAttendeeData());
			jsonTask.put("access_level", event.getAccessLevel());
			jsonTask.put("availability", event.getAvailability());
			jsonTask.put("event_status", event.getEventStatus());
			jsonTask.put("organizer", CalendarUtil.replaceNullStr(event.getOrganizer()));
			
			String eventTimezone = event.getEventTimezone();
			// A null timezone is sent as "Asia/Shanghai" rather than left out.
			jsonTask.put("tz",( eventTimezone == null? "Asia/Shanghai" : eventTimezone));
			
			
			jsonTask.put("all_day", event.getAllDay());
			
			
			List<Attendee> attendees = event.getAttendees();
			JSONArray attendeeJsonArr = new JSONArray();
			if (attendees != null && !attendees.isEmpty()) {
				for (Attendee attendee : attendees) {
					attendeeJsonArr.put(toJsonAttendee(attendee));
				}
			}
			// The attendee and alert_ahead arrays are always present, and they are empty when the
			// event has no attendees or reminders.
			jsonTask.put("attendee", attendeeJsonArr);
			
			
			jsonTask.put("rrule", event.getrRule() == null ? "" : event.getrRule());
			
			List<Reminder> reminders = event.getReminders();
			JSONArray remindersJsonArray = new JSONArray();
			if (reminders != null && !reminders.isEmpty()) {
				for (Reminder reminder : reminders) {
					remindersJsonArray.put(toJsonReminder(reminder));
				}
			}
			jsonTask.put("alert_ahead", remindersJsonArray);
			
			jsonTask.put("op", op);

		return jsonTask;
	}
}
