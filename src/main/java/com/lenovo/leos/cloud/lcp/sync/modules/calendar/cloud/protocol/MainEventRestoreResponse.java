/*
 * Turns a restore reply into Event objects one at a time. The constructor logs and parses the
 * JSON, then tranverseResponse walks the "data" array and calls convertJson2Event on each entry.
 * That method builds the attendee and reminder lists through the two list converters. Each built
 * Event goes to an EventRestoreVisitor, and a false return stops the walk. The converters are
 * protected, so a subclass can change how an entry maps to an Event and still reuse the walk.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import android.util.Log;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarAccountManager;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还原事件请求的协议
 * 
 */
public class MainEventRestoreResponse extends BaseCalendarProtocol {

	JSONObject root = null;

	/**
	 * 返回每一条解析的记录，供调用者进行后续处理,回调
	 */
	public static interface EventRestoreVisitor {
		/**
		 * 访问还原响应结果
		 * 
		 * @param event
		 * @return true-继续访问下一个，false-终止访问
		 */
		boolean onVisit(Event event);
	}

	public MainEventRestoreResponse(String jsonStr) throws JSONException {
		// The raw reply is logged before parsing, so a malformed body still appears in the log
		// when the JSONObject constructor throws.
		Log.i("LcpCalendarTask", "RestoreResponse:" + jsonStr);
		root = new JSONObject(jsonStr);
	}

	/**
	 * Attendee entries that are not JSON objects are skipped, and a null array gives an empty
	 * list.
	 */
	protected List<Attendee> convertAttendessList(JSONArray data) {
		List<Attendee> attendeeList = new ArrayList<Attendee>();
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject attendeeJson = data.optJSONObject(i);
				if (attendeeJson != null) {
					Attendee attendee = Attendee.parse(attendeeJson);
					attendeeList.add(attendee);
				}
			}
		}
		return attendeeList;
	}

	protected Event convertJson2Event(JSONObject eventJson) {
		if (eventJson != null) {
			Event task = new Event();
			task.set_id(eventJson.optLong("cid"));
			task.setSid(eventJson.optLong("sid"));
			task.setTitle(eventJson.optString("title"));
			task.setEventLocation(eventJson.optString("location"));
			task.setDescription(eventJson.optString("desc"));
			Long end = Long.valueOf(eventJson.optLong("end"));
			// A missing or zero "end" leaves dtEnd as the new Event holds it, while start is
			// always set, to 0 if absent; for example, end 5000 is copied but end 0 is not.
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
			task.setrRule(eventJson.optString("rrule"));
			task.setReminders(convertReminderList(eventJson.optJSONArray("alert_ahead")));
			// The local calendar id is looked up from the account name and type carried in the
			// entry.
			task.setCalendarId(CalendarAccountManager.getCid(eventJson.optString("account_name"), eventJson.optString("account_type")));
			return task;
		}
		return null;
	}

	/**
	 * JSON数组转换成List<Reminder>
	 * 
	 * @param data
	 * @return
	 */
	protected List<Reminder> convertReminderList(JSONArray data) {
		// Unlike the attendee converter, this passes every index to Reminder.parse, including
		// entries that are not objects (null from optJSONObject), so the list is as long as the
		// array.
		List<Reminder> reminderList = new ArrayList<Reminder>();
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject reminderJson = data.optJSONObject(i);
				Reminder reminder = Reminder.parse(reminderJson);
				reminderList.add(reminder);
			}
		}
		return reminderList;
	}

	@Override
	protected Object getProtocolRoot() {
		return root;
	}

	public int getResult() {
		return root.optInt("result", 2);
	}

	public void tranverseResponse(EventRestoreVisitor visitor) {
		JSONArray data = root.optJSONArray("data");
		if (data == null) {
			return;
		}
		int count = data.length();
		for (int i = 0; i < count; i++) {
			JSONObject taskJson = data.optJSONObject(i);
			// An entry that is not a JSON object yields a null Event, and that null is still
			// passed to the visitor.
			Event task = convertJson2Event(taskJson);
			if (!visitor.onVisit(task)) {
				break;
			}
		}
	}
}
