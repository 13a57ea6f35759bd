/*
 * Builds the sub-event checksum request that the server compares against its own copy. For each
 * event with an original id, buildSubEventChecksumCode joins labelled fields, the server id stored
 * in the private database, and sorted attendee and reminder strings into one text, then hashes its
 * UTF-8 bytes with Adler-32 and CRC-32. Each code is added to the request with the event's local
 * id and server id, and positive server ids are cached against local ids in TaskCache for the
 * later sync passes. Progress is reported once per event, cancellation ends the loop, and a
 * settings version is always appended last.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.LSFUtil;
import com.lenovo.leos.cloud.lcp.common.util.SettingTools;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata.PrivateDBHelper;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Produces the checksum request for sub-events from a list fixed at construction.
 */
public class SubEventChecksumBuilder implements ChecksumBuilder {

	private Context context;
	private CalendarDao dao;
	private Task superTask;
	private CalendarDao calendarDao;
	
	/**
	 * Events to summarize; when null or empty the request carries only the version entry.
	 */
	private List<Event> eventList;

	public SubEventChecksumBuilder(Task superTask,List<Event> eventList) {
		this.context = ContextUtil.getContext();
		this.dao = new CalendarDaoImpl();
		this.superTask = superTask;
		this.calendarDao = new CalendarDaoImpl();
		this.eventList=eventList;
	}

	/**
	 * Progress counters for one build call; both are reset when a non-empty list is processed.
	 */
	private int total;
	private int cur;

	/**
	 * 生成一个草稿，后续数据设置
	 * 
	 * @param listener
	 * @throws JSONException
	 */
	@Override
	public EventChecksumRequest buildChecksumRequest(StepProgressListener listener) throws JSONException {
		// Passing null makes the two-argument overload create a fresh request.
		return this.buildChecksumRequest(listener, null);
	}

	/**
	 * Returns the Adler-32 and CRC-32 of a labelled field text, so any change in a listed field,
	 * attendee or reminder changes the code. Requires a numeric original id, since Long.parseLong
	 * throws NumberFormatException otherwise.
	 */
	private String buildSubEventChecksumCode(Event event) {
		StringBuilder sb = new StringBuilder();
		// The stored server id for this user and original id goes into the text, so recording a
		// new id through setEventSID changes the next checksum.
		Object eventSID = PrivateDBHelper.getEventSID(LSFUtil.getUserName(), Long.parseLong(event.getOriginalId()));
		sb.append("srcid:").append(eventSID != null ? eventSID : "");
		// srctime and start both take dtStart, so the start time appears twice in the text.
		sb.append("srctime:").append(event.getDtStart() != null ? event.getDtStart() : "");
		
		sb.append("title:").append( event.getTitle() != null ? event.getTitle() : "");
		sb.append("location:").append( event.getEventLocation() != null ? event.getEventLocation() : "");
		sb.append("desc:").append( event.getDescription() != null ? event.getDescription() : "");
		sb.append("start:").append( event.getDtStart() != null ? event.getDtStart() : "");
		sb.append("end:").append( event.getDtEnd() != null ? event.getDtEnd() : "");
		sb.append("duration:").append( event.getDuration() != null ? event.getDuration() : "");
		// Nulls map to defaults: 0 for access level and availability, and 1 for attendee data and
		// status. A null status and a status of 1 therefore give the same text and the same
		// checksum.
		sb.append("access_level:").append( event.getAccessLevel() != null ? event.getAccessLevel() : 0);
		sb.append("availability:").append( event.getAvailability() != null ? event.getAvailability() : 0);

		sb.append("has_attendee_data:")
				.append( event.getHasAttendeeData() != null ? event.getHasAttendeeData() : 1);
		sb.append("eventStatus:").append( event.getEventStatus() != null ? event.getEventStatus() : 1);
		sb.append("organizer:").append(event.getOrganizer() != null ? event.getOrganizer() : "");

		List<Attendee> attendeeList = event.getAttendees();
		// A null list adds nothing, while an empty list adds "attend:[]", so the two hash
		// differently.
		if (attendeeList != null)
			sb.append(getAttendCheckSumString(attendeeList));

		List<Reminder> reminders = event.getReminders();
		if (reminders != null)
			sb.append(getAlertCheckSumString(reminders));
		byte[] crcbyte = null;
		try {
			// UTF-8 keeps the bytes the same on every device; the fallback uses the platform
			// default charset.
			crcbyte = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			crcbyte = sb.toString().getBytes();
		}
		StringBuilder result = new StringBuilder();
		// The two checksum values are joined as strings with no separator between them.
		result.append(CrcAdlerUtil.adler32(crcbyte)).append(CrcAdlerUtil.crc32(crcbyte));

		return result.toString();
	}

	/**
	 * Each reminder becomes "min:<minute>mth:<method>", and the strings are sorted so list order
	 * does not affect the checksum. The sort is lexical: minutes 10 and 5 give
	 * "alert:[min:10mth:1, min:5mth:1]", because '1' sorts before '5'.
	 */
	private String getAlertCheckSumString(List<Reminder> reminders) {
		List<String> listCheckSums = new ArrayList<String>();
		for (Reminder alert : reminders) {
			StringBuilder sb = new StringBuilder();
			sb.append("min:").append( alert.getMinute() == null ? "" : alert.getMinute());
			sb.append("mth:").append( alert.getMethod() == null ? "" : alert.getMethod());
			listCheckSums.add(sb.toString());
		}

		Collections.sort(listCheckSums);
		StringBuilder alertSb = new StringBuilder();
		alertSb.append("alert:").append(listCheckSums.toString());
		return alertSb.toString();
	}

	/**
	 * Same scheme as the reminder string: one labelled string per attendee, sorted, then wrapped
	 * by List.toString as "attend:[a, b]".
	 */
	private String getAttendCheckSumString(List<Attendee> attendee) {
		List<String> listCheckSums = new ArrayList<String>();
		for (Attendee a : attendee) {
			StringBuilder sb = new StringBuilder();

			sb.append("n:").append( a.getAttendeeName() == null ? "" : a.getAttendeeName());
			sb.append("e:").append( a.getAttendeeEmail() == null ? "" : a.getAttendeeEmail());
			sb.append("s:").append( a.getAttendeeStatus() == null ? "" : a.getAttendeeStatus());
			sb.append("r:").append( a.getAttendeeRelationship() == null ? "" : a.getAttendeeRelationship());
			sb.append("t:").append( a.getAttendeeType() == null ? "" : a.getAttendeeType());
			listCheckSums.add(sb.toString());
		}

		Collections.sort(listCheckSums);
		StringBuilder checkSumSb = new StringBuilder();
		checkSumSb.append("attend:").append(listCheckSums.toString());
		return checkSumSb.toString();
	}


	@Override
	public List<Event> getEventList() {
		return null;
	}

	@Override
	public ArrayList<Long> getWillDelCidList() {
		return null;
	}

	/**
	 * Fills the given request, or a new one, with one checksum per usable event plus the version,
	 * and returns it.
	 */
	@Override
	public EventChecksumRequest buildChecksumRequest(StepProgressListener listener, EventChecksumRequest checksumRequest)
			throws JSONException {

		if (checksumRequest == null) {
			checksumRequest = new EventChecksumRequest();
		}
		checksumRequest.getSubEventNode();
		// 构造子日程摘要
		if (eventList != null && eventList.size() > 0) {
			// The total counts every event, including those skipped later, so progress still
			// reaches the list size.
			this.total = eventList.size();
			this.cur = 0;
			for (Event event : eventList) {
				// Progress is reported before the skip and cancel checks, so skipped events still
				// advance the counter.
				listener.onStepProgress(cur++, total, null);
				// Events without an original id are skipped because buildSubEventChecksumCode
				// parses that id as a number.
				if (TextUtils.isEmpty(event.getOriginalId()))
					continue;
				// On cancellation the loop stops, but the partial request is still given the
				// version and returned.
				if (superTask.isCancelled()) {
					// 取消
					break;
				}
				String partEventChecksumCode = buildSubEventChecksumCode(event);
				checksumRequest.addSubEventChecksum(event.get_id(),event.getSid(), partEventChecksumCode);
				// Only positive server ids are cached. SubEventSyncRequestBuilder and
				// SubEventSyncResponseHandler read this cache to turn server ids back into local
				// ids.
				if(event.getSid()!=null&&event.getSid()>0){
					TaskCache.putEventCid(event.getSid(), event.get_id());
				}
			}
		}

		if (!checksumRequest.hasExistSubEventNode()) {
			checksumRequest.getSubEventChecksumSize();
		}

		// The version comes from the settings key "version" and defaults to 0.
		int version = SettingTools.readInt("version", 0);
		checksumRequest.addVersionChecksum(version);
		return checksumRequest;
	}

}
