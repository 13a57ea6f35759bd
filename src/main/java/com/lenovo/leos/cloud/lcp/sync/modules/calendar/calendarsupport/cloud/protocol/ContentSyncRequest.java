/*
 * Builds the JSON body of a calendar content sync request. The body is a root object holding a
 * "data" array of create, update and delete rows and a "get" array of server ids to download.
 * addBackupData turns a reminder, birthday or schedule into a row object, wraps it with type,
 * operation, timestamp and ids, and appends it to "data". addGetData appends ids to "get".
 * Birthday rows also record which photos must be uploaded, and callers read that map through
 * getUploadBirthPhotoList once building is done.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.cloud.protocol;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.privatedata.CalendarSupportDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.BirthDay;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.LeReminder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.Schedule;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentSyncRequest extends BaseCalendarSupportProtocol{
	
	/**
	 * These hold the same array objects stored inside root and are appended to in place, so every
	 * write shows up in root without putting the array again.
	 */
	private JSONArray data;
	private JSONArray get;
	private JSONObject root = new JSONObject();
	private String currentUser;//当前用户
	/**
	 * Keyed by the birthday's local id, so queuing the same birthday twice keeps only the latest
	 * object.
	 */
	private Map<Long,BirthDay> uploadBirthPhotoList=new HashMap<Long,BirthDay>();//用于存储需要上传照片的birthday的id以及对象
	
	/**
	 * Both arrays are attached to root here, so a request with nothing added still serializes with
	 * empty "data" and "get" arrays.
	 */
	public ContentSyncRequest(String currentUser) {
		super();
		try {
			getDataNode();
			getGETNode();
			this.currentUser = currentUser;
		} catch (JSONException e) {
			LogUtil.w(e);
		}
	}
	
	/**
	 * Text fields pass through clearNullString so their keys are always present; numeric fields
	 * are written exactly as the getters return them.
	 */
	private JSONObject  birthday2Json(BirthDay birthDay) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("_id", birthDay.getId());
		obj.put("Name", clearNullString(birthDay.getName()));
		obj.put("note", clearNullString(birthDay.getNote()));
		obj.put("AlertTime", birthDay.getAlertTime());
		obj.put("birthday_reminders", birthDay.getBirthdayReminders());
		obj.put("IsLunar", birthDay.getIsLunar());
		obj.put("ignoreYear", birthDay.getIgnoreYear());
		obj.put("local_last_modified_time", birthDay.getLocalLastModifyTime());
		obj.put("net_last_modified_time", birthDay.getNetLastModifyTime());
		obj.put("HasAlarm", birthDay.getHasAlarm());
		obj.put("sex", birthDay.getSex());
		obj.put("photo_uri", clearNullString(birthDay.getPhotoUri()));
		obj.put("next_alarm_time", birthDay.getNextAlarmTime());
		obj.put("PhoneNum", clearNullString(birthDay.getPhoneNumber()));
		obj.put("RawContactId", birthDay.getRawContactId());
		obj.put("month", birthDay.getMonth());
		obj.put("day", birthDay.getDay());
		obj.put("year", birthDay.getYear());
		obj.put("is_deleted", birthDay.getIsDeleted());
		obj.put("is_imported", birthDay.getIs_impored());
		obj.put("is_system_headicon", birthDay.getIsSystemHeadIcon());
		obj.put("is_leap_month", birthDay.getIsLeapMonth());
		obj.put("AlertType", birthDay.getAlertType());
		obj.put("data1", birthDay.getData1());
		obj.put("data2", birthDay.getData2());
		obj.put("data3", birthDay.getData3());
		obj.put("data4", birthDay.getData4());
		obj.put("data5", birthDay.getData5());
		return obj;
	}
	
	/**
	 * 检查照片uri是否有更新,如果有，则需要上传
	 * @param method
	 * @param birthDay
	 */
	private void checkUpdatePhoto(String method,BirthDay birthDay){
		// Only ops "c" and "u" can queue a photo; "d" or any other op leaves the map unchanged.
		String photoUri=birthDay.getPhotoUri();
		if(TextUtils.isEmpty(photoUri)){//如果uri为空，则不需要检查
		    return;
		}
		if(method.equals("c")){//如果是客户端的添加，则uri默认上传，不需要比较
			uploadBirthPhotoList.put(birthDay.getId(), birthDay);
		}else if(method.equals("u")){//如果是客户端更新，uri需要检查是否有变化
			if(!SyncMetadata.HasExColumn){//老版本，还没有扩展字段，无法判定uri是否有修改，不上传
				return;
			}
			// For an update, the photo is queued only when metadata exists and its ex1 value, with
			// null replaced, differs from the current URI. For example, URI "a" against stored "b"
			// queues it, while missing metadata queues nothing.
			SyncMetadata syncMetadata=CalendarSupportDBHelper.getBirthdaySyncMetadata(currentUser, birthDay.getId());
			if(syncMetadata!=null
					&&!photoUri.equals(CalendarSupportUtils.replaceNullStr(syncMetadata.getEx1()))){
				uploadBirthPhotoList.put(birthDay.getId(), birthDay);
				CalendarSupportUtils.setBeginUploadFlag(currentUser, birthDay);
			}
		}
	}
	
	/**
	 * optJSONArray returns null when the key is absent, so the array is created on the first call
	 * and reused on every later call.
	 */
	private JSONArray getDataNode() throws JSONException{
		data = root.optJSONArray("data");
		if(data == null) {
			data = new JSONArray();
			root.put("data", data);
		}
		return data;
	}
	
	private JSONArray getGETNode() throws JSONException{
		get = root.optJSONArray("get");
		if(get == null) {
			get = new JSONArray();
			root.put("get", get);
		}
		return get;
	}
	
	/**
	 * Unlike the other two converters, no value here passes through clearNullString. A null string
	 * from a getter therefore drops that key, because org.json removes the mapping when put is
	 * given null.
	 */
	private JSONObject reminder2Json(LeReminder reminder) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("_id", reminder.getId());
		obj.put("Title", reminder.getTitle());
		obj.put("StartDate", reminder.getStartDate());
		obj.put("DayOfMonth", reminder.getDayOfMonth());
		obj.put("HasAlarm", reminder.getHasAlarm());
		obj.put("Description", reminder.getDescription());
		obj.put("OtherDescription", reminder.getOtherDescription());
		obj.put("card_reminders", reminder.getCardReminders());
		obj.put("alarm_time", reminder.getAlarmTime());
		obj.put("alarm_type", reminder.getAlarmtype());
		obj.put("type", reminder.getType());
		obj.put("SkipCount", reminder.getSkipCount());
		obj.put("sms_id", reminder.getSmsId());
		obj.put("flight_id", reminder.getFlightId());
		obj.put("from_location", reminder.getFromLocation());
		obj.put("to_location", reminder.getToLocation());
		obj.put("state", reminder.getState());
		obj.put("next_alarm_time", reminder.getNextAlarmTime());
		obj.put("org", reminder.getOrg());
		obj.put("net_last_modified_time", reminder.getLastModifyTime());
		obj.put("alert_type", reminder.getAlertType());
		obj.put("tag", reminder.getTag());
		obj.put("data1", reminder.getData1());
		obj.put("data2", reminder.getData2());
		obj.put("data3", reminder.getData3());
		obj.put("data4", reminder.getData4());
		obj.put("data5", reminder.getData5());
		return obj;
	}
	
	private JSONObject  schedule2Json(Schedule schedule) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("_id", schedule.getId());
		obj.put("priority", schedule.getPriority());
		obj.put("due", schedule.getDue());
		obj.put("summary", clearNullString(schedule.getSummary()));
		obj.put("completed", schedule.getCompleted());
		obj.put("has_alarm", schedule.getHasAlarm());
		obj.put("trigger", schedule.getTrigger());
		obj.put("category", clearNullString(schedule.getCategory()));
		obj.put("created", schedule.getCreated());
		obj.put("last_mod", schedule.getLastMod());
		obj.put("status", schedule.getStatus());
		obj.put("percent_complete", schedule.getPercentComplete());
		obj.put("geographic_position", schedule.getGeographicPosition());
		obj.put("location", clearNullString(schedule.getLocation()));
		obj.put("classification", clearNullString(schedule.getClassfication()));
		obj.put("description", clearNullString(schedule.getDescription()));
		obj.put("type", schedule.getType());
		obj.put("sms_id", schedule.getSmsId());
		obj.put("flight_id", clearNullString(schedule.getFlightId()));
		obj.put("from_location", clearNullString(schedule.getFromLocation()));
		obj.put("to_location", clearNullString(schedule.getToLocation()));
		obj.put("org", schedule.getOrg());
		return obj;
	}
	
	/**
	 * Each row records the content type, the op code and the content's last-modified time as
	 * data_update_time. With a null type_object or an unrecognised type, the row stays an empty
	 * object and the time stays 0; this is how delete rows are sent.
	 */
	public void addBackupData(String type, String op, Long sid, Long cid, Object type_object ) throws JSONException{
		data = getDataNode();
		JSONObject data_object = new JSONObject();
		JSONObject row_object = new JSONObject();
		long time = 0;
		if(type_object != null) {
			if("reminder".equals(type)) {
				LeReminder reminder = (LeReminder)type_object;
				row_object = reminder2Json(reminder);
				time = reminder.getLastModifyTime();
			} else if("birthday".equals(type)) {
				BirthDay birthDay = (BirthDay)type_object;
				row_object = birthday2Json(birthDay);
				time = birthDay.getNetLastModifyTime();
				// The photo check receives the raw op, so only "c" or "u" queues anything.
				checkUpdatePhoto(op,birthDay);
			} else if("schedule".equals(type)) {
				Schedule schedule = (Schedule) type_object;
				row_object = schedule2Json(schedule);
				time = schedule.getLastMod();
			}
		}
		
		data_object.put("row", row_object);
		data_object.put("data_update_time", time);
		data_object.put("type", type);
		data_object.put("op", op);
		// A sid of 0 is treated like no sid and left out, while a cid of 0 is still written.
		if (sid != null && sid != 0) {
			data_object.put("sid", sid);
		}
		if (cid != null) {
			data_object.put("cid", cid);
		}
		// The row is appended only if at least one id was passed. For example, sid 0 with a null
		// cid still appends a row carrying neither key, while null for both drops the row.
		if (sid != null || cid != null) {
			data.put(data_object);
		}
	}
	
	public void addGetData(Long sid) throws JSONException{
		get = getGETNode();
		// Null and zero ids are ignored, so they never reach the download list.
		if(sid != null && sid != 0){
			get.put(sid);
		}
	}
	
	@Override
	protected Object getProtocolRoot() {
		return root;
	}
	public Map<Long, BirthDay> getUploadBirthPhotoList() {
		return uploadBirthPhotoList;
	}

	/**
	 * A request with no rows and no ids has nothing to send. The null checks cover a constructor
	 * whose node creation failed.
	 */
	public boolean isEmpty(){
		return (data == null || data.length() == 0) && (get==null || get.length()==0);
	}
	
	/**
	 * Keeps the key present as an empty string, since putting null would remove the mapping.
	 */
	private String clearNullString(String value) {
		return value == null ? "" : value;
	}
}
