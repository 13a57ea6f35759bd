/*
 * Builds a backup request whose root holds one "data" array of event operations, kept in call
 * order. addEvent and modifyEvent serialize an Event through toJson with op "add" or "update", and
 * modifyEvent also attaches the sid. deleteEvent writes only the sid and op "delete". toJson
 * relies on toJsonAttendee and toJsonReminder for the nested lists and looks up the event's
 * calendar to add account fields.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.task.CalendarAccountManager;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Calendar;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.utils.CalendarUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainEventBackupRequest extends BaseCalendarProtocol {

	JSONObject root=null;
	JSONArray data=null;
	
	public MainEventBackupRequest() throws JSONException{
		root = new JSONObject();
		data = new JSONArray();
		root.put("data", data);
	}
	
	public void addEvent(Event event) throws JSONException{
		if(event == null)
			return;
		
		JSONObject o = toJson(event,"add");
		if(o != null)
			data.put(o);
	}
	
	public void modifyEvent(Long sid, Event event) throws JSONException{
		// A null event or a null sid turns this call into a silent no-op, so nothing is queued for
		// it.
		if(event == null || sid == null)
			return;
		
		JSONObject o = toJson(event,"update");
		
		if(o == null)
			return;
		o.put("sid", sid);
		data.put(o);
	}
	
	public void deleteEvent(Long sid) throws JSONException{
		if(sid == null)
			return;
		JSONObject o = new JSONObject();
		o.put("sid", sid);
		o.put("op", "delete");
		
		data.put(o);
	}

	protected JSONObject toJson(Event e,String op) throws JSONException{
		JSONObject o = new JSONObject();
		
		o.put("cid", e.get_id());
		o.put("title", CalendarUtil.replaceNullStr(e.getTitle()));// 日程标题
		o.put("location", CalendarUtil.replaceNullStr(e.getEventLocation()));// 地点
		o.put("start", e.getDtStart()); // 开始时间
		o.put("end", e.getDtEnd()); // 结束时间
		o.put("desc", CalendarUtil.replaceNullStr(e.getDescription())); // 日程描述
		o.put("duration", CalendarUtil.replaceNullStr(e.getDuration())); // 时长
		
		o.put("has_attendee_data", e.getHasAttendeeData()); // 是否有参与者数据
		o.put("access_level", e.getAccessLevel()); // 访问级别
		o.put("availability", e.getAvailability()); // 返回日程占用情况
		o.put("event_status", e.getEventStatus()); // 日程状态
		o.put("organizer", CalendarUtil.replaceNullStr(e.getOrganizer())); // 组织者
		String tz = e.getEventTimezone();
		
		// An event with no time zone is sent as Asia/Shanghai, so the tz key is written for every
		// event.
		tz = tz == null ? "Asia/Shanghai" : tz;
		
		o.put("tz", tz);  //时区
		o.put("all_day", e.getAllDay()); // 全天事件
		
		List<Attendee> attendees = e.getAttendees();
		JSONArray array = new JSONArray();
		// The attendee and alert_ahead arrays are written even when empty, as they are for a null
		// or empty list.
		if(attendees != null && !attendees.isEmpty()){
			Iterator<Attendee> it = attendees.iterator();
			while(it.hasNext()){
				Attendee attendee = it.next();
				array.put(toJsonAttendee(attendee));
			}
		}
		o.put("attendee", array); // 参与者
		
		// A null rule is written as an empty string, because put with a null value would remove
		// the key instead of writing it.
		o.put("rrule", e.getrRule() != null ? e.getrRule() : ""); // 重复规则
		
		List<Reminder> reminders = e.getReminders();
		JSONArray rArray = new JSONArray();
		if(reminders != null && !reminders.isEmpty()){
			Iterator<Reminder> it = reminders.iterator();
			while(it.hasNext()){
				Reminder reminder = it.next();
				rArray.put(toJsonReminder(reminder));
			}
		}
		o.put("alert_ahead", rArray);
		
		o.put("op", op);
		
		// Account name and type are added only when CalendarAccountManager finds the event's
		// calendar; otherwise the entry is sent without them.
		Calendar calendar = CalendarAccountManager.getCalendar(e.getCalendarId());
		if(calendar != null){
			o.put("account_name", calendar.getAccountName());
			o.put("account_type", calendar.getAccountType());
		}
		return o;
	}
	
	protected JSONObject toJsonAttendee(Attendee attendee) throws JSONException{
		JSONObject o = new JSONObject();
		o.put("cid", attendee.get_id());
		o.put("name", CalendarUtil.replaceNullStr(attendee.getAttendeeName()));
		o.put("email", CalendarUtil.replaceNullStr(attendee.getAttendeeEmail()));
		o.put("status", attendee.getAttendeeStatus());
		o.put("relationship", attendee.getAttendeeRelationship());
		o.put("type", attendee.getAttendeeType());
		return o;
	}
	
	protected JSONObject toJsonReminder(Reminder reminder) throws JSONException{
		JSONObject o = new JSONObject();
		o.put("cid", reminder.get_id());
		o.put("minutes", reminder.getMinute());
		o.put("method", reminder.getMethod());
		return o;
	}

	@Override
	protected Object getProtocolRoot() {
		return root;
	}
	
	/**
	 * Counts the queued operations of all three kinds together.
	 */
	public int getBackupReqSize(){
		return data.length();
	}	
}
