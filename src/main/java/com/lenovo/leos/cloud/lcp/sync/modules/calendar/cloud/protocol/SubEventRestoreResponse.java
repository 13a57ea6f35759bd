/*
 * Reads restore replies whose entries describe events linked to another event, reusing the
 * parent's visitor walk but replacing convertJson2Event. Only entries with state "update" become
 * Events. These carry src_sid and src_time, take the calendar id straight from "calendar" instead
 * of an account lookup, and get originalId from TaskCache keyed by src_sid.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubEventRestoreResponse extends MainEventRestoreResponse {

	public SubEventRestoreResponse(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	protected Event convertJson2Event(JSONObject eventJson) {
		if (eventJson != null) {
			String state = eventJson.optString("state");
			// Entries with any other state, or with no state, yield null, and tranverseResponse
			// still hands that null to the visitor.
			if("update".equals(state)){
			Event task = new Event();
			task.setSid(eventJson.optLong("sid"));
			task.setSrc_sid(eventJson.optLong("src_sid"));
			// src_time is read as a string here, while the backup side writes it as a number.
			task.setSrc_time(eventJson.optString("src_time"));
			
			task.setTitle(eventJson.optString("title"));
			task.setEventLocation(eventJson.optString("location"));
			task.setDescription(eventJson.optString("desc"));
			Long end = Long.valueOf(eventJson.optLong("end"));
			if(end != 0) {
				task.setDtEnd(end);
			}
			task.setDtStart(eventJson.optLong("start"));
			
			task.setDuration(eventJson.optString("duration"));
			task.setHasAttendeeData(eventJson.optInt("has_attendee_data"));
			task.setAccessLevel(eventJson.optInt("access_level")); // 可见性
			task.setAvailability(eventJson.optInt("availability")); // 繁忙
			task.setEventStatus(eventJson.optInt("event_status")); // 事件状态
			task.setOrganizer(eventJson.optString("organizer"));
			task.setEventTimezone(eventJson.optString("tz"));
			task.setAllDay(eventJson.optInt("all_day"));
			
			task.setAttendees(convertAttendessList(eventJson.optJSONArray("attendee")));
			task.setReminders(convertReminderList(eventJson.optJSONArray("alert_ahead")));
			task.setCalendarId(eventJson.optLong("calendar"));
			// 原始日程的本地id由服务端src_sid查缓存得到
			task.setOriginalId("" + TaskCache.getEventCid(Long.parseLong(eventJson.optString("src_sid"))));
			return task;
			}
		}
		return null;
	}

	@Override
	protected Object getProtocolRoot() {
		return root;
	}

	@Override
	public int getResult() {
		return root.optInt("result", 2);
	}
	
	@Override
	public void tranverseResponse(EventRestoreVisitor visitor) {
		JSONArray data = root.optJSONArray("data");
		if (data == null) {
			return;
		}
		int count = data.length();
		for (int i = 0; i < count; i++) {
			JSONObject taskJson = data.optJSONObject(i);
			Event task = convertJson2Event(taskJson);
			if (!visitor.onVisit(task)) {
				break;
			}
		}
	}

}
