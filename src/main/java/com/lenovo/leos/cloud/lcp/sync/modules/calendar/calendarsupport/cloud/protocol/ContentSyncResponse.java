/*
 * Wraps the JSON object of a server response for reminder, birthday and schedule sync, either
 * parsed from text or created empty with result 0, and exposes it through two visitor walks.
 * tranverseData reads the "data" array and turns each entry's "row" into a LeReminder, BirthDay or
 * Schedule chosen by its "type". It hands that object to a ContentRestoreVisitor together with the
 * entry's op, sid and time. tranversMap reads the "reminder" and "birthday" arrays of cid/sid
 * pairs and passes each pair to a ContentBackupVisitor. The json2 helpers fill every field with 0
 * or an empty string when its key is missing, so a partial row still gives a complete object.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.Schedule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹钟，生日消息信息同步的服务器端响应数据结构
 */
public class ContentSyncResponse extends BaseCalendarSupportProtocol {

	public interface ContentBackupVisitor {
		/**
		 * 遍历生日，提醒列表数据时的遍历访问器 type生日或者提醒 clientId 本地ID serverId 服务器ID 返回true继续访问，false
		 * 退出遍历
		 * 
		 * @param type
		 * @param clientId
		 * @param serverId
		 * @return
		 */
		public boolean onVisit(String type, Long clientId, Long serverId);
	}

	/**
	 * Receives op and time exactly as read, with empty strings for missing keys; row is null when
	 * the type is unknown or the entry has no row, and returning false ends the walk.
	 */
	public interface ContentRestoreVisitor {
		public boolean onVisit(String typeString, String op, Object row,
				Long serverId, String lastModify);
	}

	/**
	 * Sex codes that json2Birthday compares against to pick a default head icon.
	 */
	private static final int CALENDAR_FEMALE_NUMBER = 0;
	private static final int CALENDAR_MALE_NUMBER = 1;
	/**
	 * Icon codes written into IsSystemHeadIcon when a birthday has neither a photo nor a system
	 * icon.
	 */
	private static final int CALENDAR_ICON_DEFAULT = 11;
	private static final int CALENDAR_ICON_FEMALE = 12;
	private static final int CALENDAR_ICON_MALE = 13;

	/**
	 * Every read in this class goes through this object; only the constructors assign it.
	 */
	private JSONObject root;
	/**
	 * Starts empty and nothing in this class adds to it; callers fill it or swap it through the
	 * setter.
	 */
	private Map<Long, BirthDay> uploadBirthPhotoList = new HashMap<Long, BirthDay>();

	/**
	 * An empty response has no data arrays, so both walks visit nothing and getResult gives 0.
	 */
	public ContentSyncResponse() throws JSONException {
		root = new JSONObject();
		root.put("result", 0);
	}
	public ContentSyncResponse(String jsonContent) throws JSONException {
		// Throws JSONException when the text is not a JSON object.
		root = new JSONObject(jsonContent);
	}

    @Override
    protected Object getProtocolRoot() {
        // Returns the same object the walks read, not a copy.
        return root;
    }

	public int getResult() {
		// A missing or non-numeric result reads as 2.
		return root.optInt("result", 2);
	}
	
	
	private Schedule json2Schedule(JSONObject row) {
		Schedule s = new Schedule();
		s.setPriority(row.optInt("priority", 0));
		s.setDue(row.optLong("due", 0));
		s.setSummary(row.optString("summary", ""));
		s.setCompleted(row.optLong("completed", 0));
		s.setHasAlarm(row.optInt("has_alarm", 0));
		s.setTrigger(row.optLong("trigger", 0));
		s.setCategory(row.optString("category", ""));
		s.setCreated(row.optLong("created", 0));
		s.setLastMod(row.optLong("last_mod", 0));
		s.setStatus(row.optInt("status", 0));
		s.setPercentComplete(row.optInt("percent_complete", 0));
		s.setGeographicPosition(row.optInt("geographic_position", 0));
		s.setLocation(row.optString("location", ""));
		s.setClassfication(row.optString("classification", ""));
		s.setDescription(row.optString("description", ""));
		s.setType(row.optInt("type", 0));
		s.setSmsId(row.optLong("sms_id", 0));
		s.setFlightId(row.optString("flight_id", ""));
		s.setFromLocation(row.optString("from_location", ""));
		s.setToLocation(row.optString("to_location", ""));
		s.setOrg(row.optInt("org", 0));
		return s;
	}
	
	/**
	 * Keys mix capitalised names such as Title and StartDate with lowercase ones;
	 * net_last_modified_time goes into LastModifyTime, and org is read as a string here, while
	 * json2Schedule reads it as an int.
	 */
	private LeReminder json2Reminder(JSONObject row) {
		LeReminder lr = new LeReminder();
		lr.setTitle(row.optString("Title", ""));
		lr.setStartDate(row.optLong("StartDate", 0));
		lr.setDayOfMonth(row.optInt("DayOfMonth", 0));
		lr.setHasAlarm(row.optInt("HasAlarm", 0));
		lr.setDescription(row.optString("Description", ""));
		lr.setOtherDescription(row.optString("OtherDescription", ""));
		lr.setCardReminders(row.optInt("card_reminders", 0));
		lr.setAlarmTime(row.optInt("alarm_time", 0));
		lr.setAlarmtype(row.optInt("alarm_type", 0));
		lr.setType(row.optInt("type", 0));
		lr.setSkipCount(row.optInt("SkipCount", 0));
		lr.setSmsId(row.optLong("sms_id", 0));
		lr.setFlightId(row.optString("flight_id", ""));
		lr.setFromLocation(row.optString("from_location", ""));
		lr.setToLocation(row.optString("to_location", ""));
		lr.setState(row.optInt("state", 0));
		lr.setNextAlarmTime(row.optLong("next_alarm_time", 0));
		lr.setOrg(row.optString("org", ""));
		lr.setLastModifyTime(row.optLong("net_last_modified_time", 0));
		lr.setAlertType(row.optInt("alert_type", 0));		
		lr.setTag(row.optString("tag", ""));
		lr.setData1(row.optString("data1", ""));
		lr.setData2(row.optString("data2", ""));
		lr.setData3(row.optString("data3", ""));
		lr.setData4(row.optString("data4", ""));
		lr.setData5(row.optString("data5", ""));
		return lr;
	}

	private BirthDay json2Birthday(JSONObject row){
		BirthDay cb = new BirthDay();
		cb.setName(row.optString("Name", ""));
		cb.setNote(row.optString("note", ""));
		cb.setAlertTime(row.optLong("AlertTime", 0));
		cb.setBirthdayReminders(row.optInt("birthday_reminders", 0));
		cb.setIsLunar(row.optInt("IsLunar", 0));
		cb.setIgnoreYear(row.optInt("ignoreYear", 0));
		cb.setLocalLastModifyTime(row.optLong("local_last_modified_time", 0));
		cb.setNetLastModifyTime(row.optLong("net_last_modified_time", 0));
		cb.setHasAlarm(row.optInt("HasAlarm", 0));
		cb.setSex(row.optInt("sex", 0));
		cb.setNextAlarmTime(row.optLong("next_alarm_time", 0));
		cb.setPhoneNumber(row.optString("PhoneNum", ""));
		cb.setRawContactId(row.optLong("RawContactId", 0));
		cb.setMonth(row.optInt("month", 0));
		cb.setDay(row.optInt("day", 0));
		cb.setYear(row.optInt("year", 0));
		cb.setIsDeleted(row.optInt("is_deleted", 0));
		cb.setIs_impored(row.optInt("is_imported", 0));
		cb.setIsLeapMonth(row.optInt("is_leap_month", 0));
		cb.setAlertType(row.optInt("AlertType", 0));
		cb.setData1(row.optString("data1", ""));
		cb.setData2(row.optString("data2", ""));
		cb.setData3(row.optString("data3", ""));
		cb.setData4(row.optString("data4", ""));
		cb.setData5(row.optString("data5", ""));
		// Read before the photo check so that a non-zero value from the server is kept as is.
		cb.setIsSystemHeadIcon(row.optInt("is_system_headicon", 0));
		// save res uri from cloud
		String photoUri = CalendarSupportUtils
				.parseSaveUriFromCloud(row.optString("photo_uri", ""));
		// Example: no photo and is_system_headicon 0 gives 13 for sex 1 and 12 for sex 0, which is
		// also what a missing sex key reads as; sex 2 gives 11.
		if (TextUtils.isEmpty(photoUri) && cb.getIsSystemHeadIcon() == 0) {
			switch (cb.getSex()) {
			case CALENDAR_FEMALE_NUMBER:
				cb.setIsSystemHeadIcon(CALENDAR_ICON_FEMALE);
				break;
			case CALENDAR_MALE_NUMBER:
				cb.setIsSystemHeadIcon(CALENDAR_ICON_MALE);
				break;
			default:
				cb.setIsSystemHeadIcon(CALENDAR_ICON_DEFAULT);
			}
		}
		// Stored even when empty, so the object never carries a stale uri.
		cb.setPhotoUri(photoUri);
		return cb;	
	}	
	
	/**
	 * Entries are visited in array order; a missing "data" array visits nothing.
	 */
	public void tranverseData(ContentRestoreVisitor visitor) {
		JSONArray dataJSONArray = root.optJSONArray("data");
		if (dataJSONArray != null) {
			int length = dataJSONArray.length();
			for (int i = 0; i < length; i++) {
				boolean ret = true;
				JSONObject jsonObject = dataJSONArray.optJSONObject(i);
				// optString gives an empty string for a missing type, which falls into the
				// unsupported branch with a null row.
				String typeString = jsonObject.optString("type");
				String op= jsonObject.optString("op");
				String lastModified = jsonObject.optString("time");
				// A missing sid becomes 0, not null.
				Long serverId = jsonObject.optLong("sid");
				JSONObject row = jsonObject.optJSONObject("row");
				Object obj;
				if ("reminder".equals(typeString)) {
					obj = null;
					if(row != null) {
						LeReminder lr = json2Reminder(row);
						obj = lr; 
					}
				} else if ("birthday".equals(typeString)) {
					obj = null;
					if(row != null) {
						BirthDay cb = json2Birthday(row);
						obj = cb;
					}
				} else if ("schedule".equals(typeString)) {
					obj = null;
					if(row != null) {
						Schedule s = json2Schedule(row);
						obj = s;
					}
				} else {
					//not support type
					obj = null;
				}
				// Every entry reaches the visitor, including unsupported types and entries without
				// a row.
				ret = visitor.onVisit(typeString, op, obj, serverId, lastModified);
				// False skips all remaining entries.
				if (!ret) {
					break;
				}
			}
		}
	}

	/**
	 * 遍历生日，提醒列表数据
	 * 
	 * @param visitor
	 */
	public void tranversMap(ContentBackupVisitor visitor) {
		// LeReminder
		JSONArray reminderJSONArray = root.optJSONArray("reminder");
		// Both arrays are read up front; all reminders are visited before any birthday.
		JSONArray birthdayJSONArray = root.optJSONArray("birthday");

		if (reminderJSONArray != null) {
			int length = reminderJSONArray.length();
			for (int i = 0; i < length; i++) {
				boolean ret = true;
				JSONObject reminder = reminderJSONArray.optJSONObject(i);
				String type = "reminder";
				// Missing cid or sid become 0.
				Long clientId = reminder.optLong("cid");
				Long serverId = reminder.optLong("sid");
				ret = visitor.onVisit(type, clientId, serverId);
				// Only leaves the reminder loop; the birthday loop below still runs.
				if (!ret) {
					break;
				}
			}
		}

		if (birthdayJSONArray != null) {
			int length = birthdayJSONArray.length();
			for (int i = 0; i < length; i++) {
				boolean ret = true;
				JSONObject birthday = birthdayJSONArray.optJSONObject(i);
				String type = "birthday";
				Long clientId = birthday.optLong("cid");
				Long serverId = birthday.optLong("sid");
				ret = visitor.onVisit(type, clientId, serverId);
				// Stops the birthday walk, which is the last step.
				if (!ret) {
					break;
				}
			}
		}
	}

	public Map<Long, BirthDay> getUploadBirthPhotoList() {
		// Returns the held map itself, so changes by the caller are seen here.
		return uploadBirthPhotoList;
	}

	public void setUploadBirthPhotoList(
			Map<Long, BirthDay> uploadBirthPhotoList) {
		this.uploadBirthPhotoList = uploadBirthPhotoList;
	}
}
