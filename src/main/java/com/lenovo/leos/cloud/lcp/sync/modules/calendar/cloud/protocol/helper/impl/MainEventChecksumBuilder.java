/*
 * Builds the checksum request that lets the server compare local top-level calendar events with
 * its copies, and drops local events whose content duplicates an earlier one. buildChecksumRequest
 * walks eventList in order and skips child events (those with an original id). It hashes each
 * remaining event with buildEventChecksumCode, which joins labelled fields with sorted attendee
 * and reminder strings. Each event's cid, sid and checksum go into the request, and the sid-to-cid
 * pairs go into TaskCache. Ids of duplicate events gather in willDeleteCids and are then removed
 * from eventList, so getEventList and getWillDelCidList are only meaningful after a build.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.impl;

import android.text.TextUtils;

import com.lenovo.leos.cloud.lcp.common.StepProgressListener;
import com.lenovo.leos.cloud.lcp.common.util.SettingTools;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache.TaskCache;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.EventChecksumRequest;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.cloud.protocol.helper.ChecksumBuilder;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDao;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.CalendarDaoImpl;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Attendee;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Event;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo.Reminder;
import com.lenovo.leos.cloud.lcp.sync.modules.common.Task;
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class MainEventChecksumBuilder implements ChecksumBuilder {
	private Task superTask;
	private CalendarDao dao;
	private List<Event> eventList;

	/**
	 * Holds ids of events whose checksum matched an earlier event. It is filled during each build
	 * and never cleared, so repeated builds on one instance append to it.
	 */
	private ArrayList<Long> willDeleteCids;

	/**
	 * total and cur are the progress counters passed to the step listener; cur is reset to 0 at
	 * the start of each build that has events.
	 */
	private int total;
	private int cur;

	public MainEventChecksumBuilder(Task task, List<Event> eventList) {
		dao = new CalendarDaoImpl();
		this.superTask = task;
		this.eventList = eventList;
		willDeleteCids = new ArrayList<Long>();
	}

	public EventChecksumRequest buildChecksumRequest(
			StepProgressListener stepListener) throws JSONException {
		// Passing null makes the two-argument build create a fresh request.
		return buildChecksumRequest(stepListener, null);
	}

	public List<Event> getEventList() {
		return this.eventList;
	}

	public ArrayList<Long> getWillDelCidList() {
		return this.willDeleteCids;
	}

	public EventChecksumRequest buildChecksumRequest(
			StepProgressListener stepListener, EventChecksumRequest request)
			throws JSONException {
		if (request == null) {
			request = new EventChecksumRequest();
		}
		request.getMainEventNode();
		if ((this.eventList != null) && (this.eventList.size() > 0)) {
			this.total = this.eventList.size();
			this.cur = 0;
			Set<String> set = new HashSet<String>();
			for (Event event : this.eventList) {
				// 检测子事件
				stepListener.onStepProgress(cur++, this.total, null);
				String origId = event.getOriginalId();
				// A non-empty original id marks a child (exception) event, which gets no checksum
				// entry here. This check comes before the cancel check.
				if (!TextUtils.isEmpty(origId)) {
					continue;
				}
				if (this.superTask.isCancelled()) {
					break;
				}
				String checksum = buildEventChecksumCode(event);
				if (!TextUtils.isEmpty(checksum)) {
					// For example, two events with the same title, times, attendees and reminders
					// give the same checksum. The second one's _id goes to willDeleteCids and it
					// gets no request entry.
					if (set.contains(checksum)) {
						this.willDeleteCids.add(event.get_id());
						continue;
					}
					set.add(checksum);
				}
				request.addMainEventChecksum(event.get_id(), event.getSid(),
						checksum);
				// Only events that already have a server sid (greater than 0) are mapped, so later
				// passes can turn a server sid back into this local cid.
				if ((event.getSid() != null) && (event.getSid().longValue() > 0L)) {
					TaskCache.putEventCid(event.getSid(), event.get_id());
				}
			}
			if (this.willDeleteCids != null) {
				for (Long id : this.willDeleteCids) {
					if (this.eventList.isEmpty()) {
						break;
					}
					// iterate over a copy so removing from eventList is safe
					for (Event event : new ArrayList<Event>(this.eventList)) {
						if ((event != null) && (event.get_id().equals(id))) {
							this.eventList.remove(event);
						}
					}
				}
			}
		}
		// Sends the stored "version" setting, or 0 when none is stored.
		request.addVersionChecksum(SettingTools.readInt("version", 0));
		return request;
	}

	/**
	 * Each attendee becomes "n:…e:…s:…r:…t:…" with null fields as empty text. For example, name
	 * "A" with all else null gives "n:Ae:s:r:t:". The strings are sorted so that attendee order
	 * does not change the checksum.
	 */
	private String getAttendCheckSumString(List<Attendee> attendList) {
		List<String> codeString = new ArrayList<String>();
		for (Attendee attendee : attendList) {
			StringBuilder attBuilder = new StringBuilder();
			attBuilder.append("n:")
					.append(attendee.getAttendeeName() == null ? ""
							: attendee.getAttendeeName()).append("e:")
					.append(attendee.getAttendeeEmail() == null ? ""
							: attendee.getAttendeeEmail()).append("s:")
					.append(attendee.getAttendeeStatus() == null ? ""
							: attendee.getAttendeeStatus()).append("r:")
					.append(attendee.getAttendeeRelationship() == null ? ""
							: attendee.getAttendeeRelationship()).append("t:")
					.append(attendee.getAttendeeType() == null ? "" : attendee
							.getAttendeeType());

			codeString.add(attBuilder.toString());
		}
		Collections.sort(codeString);
		return "attend:" + codeString.toString();
	}

	/**
	 * Each reminder becomes "min:…mth:…", and the strings are sorted for the same
	 * order-independence as attendees.
	 */
	private String getAlertCheckSumString(List<Reminder> alertList) {
		List<String> codeString = new ArrayList<String>();
		for (Reminder alert : alertList) {
			StringBuilder aleBuilder = new StringBuilder();
			aleBuilder
					.append("min:")
					.append(alert.getMinute() == null ? "" : alert.getMinute())
					.append("mth:")
					.append(alert.getMethod() == null ? "" : alert.getMethod());

			codeString.add(aleBuilder.toString());
		}
		Collections.sort(codeString);
		return "alert:" + codeString.toString();
	}

	/**
	 * Null text fields become empty, while null access level and availability become 0 and null
	 * attendee-data and status flags become 1. A null attendee or reminder list adds nothing,
	 * whereas an empty list adds "attend:[]" or "alert:[]", so the two give different checksums.
	 */
	private String buildEventChecksumCode(Event event) {
		StringBuilder mainEventBuilder = new StringBuilder();

		mainEventBuilder
				.append("title:")
				.append(event.getTitle() == null ? "" : event.getTitle())
				.append("location:")
				.append(event.getEventLocation() == null ? ""
						: event.getEventLocation())
				.append("desc:")
				.append(event.getDescription() == null ? ""
						: event.getDescription())
				.append("start:")
				.append(event.getDtStart() == null ? "" : event.getDtStart())
				.append("end:")
				.append(event.getDtEnd() == null ? "" : event.getDtEnd())
				.append("duration:")
				.append(event.getDuration() == null ? "" : event.getDuration())
				.append("access_level:")
				.append(event.getAccessLevel() == null ? 0 : event
						.getAccessLevel())
				.append("availability:")
				.append(event.getAvailability() == null ? 0 : event
						.getAvailability())
				.append("has_attendee_data:")
				.append(event.getHasAttendeeData() == null ? 1 : event
						.getHasAttendeeData())
				.append("eventStatus:")
				.append(event.getEventStatus() == null ? 1 : event
						.getEventStatus())
				.append("organizer:")
				.append(event.getOrganizer() == null ? "" : event.getOrganizer())
				.append("rrul:")
				.append(event.getrRule() != null ? event.getrRule() : "");
		List<Attendee> attendeeList = event.getAttendees();
		if (attendeeList != null) {
			mainEventBuilder.append(getAttendCheckSumString(attendeeList));
		}

		List<Reminder> mAlarmList = event.getReminders();
		if (mAlarmList != null) {
			mainEventBuilder.append(getAlertCheckSumString(mAlarmList));
		}
		byte[] mainEventBytes = null;
		try {
			// Encoding as UTF-8 makes the same text hash the same way regardless of the platform
			// default charset; the default is used only if UTF-8 is refused.
			mainEventBytes = mainEventBuilder.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			mainEventBytes = mainEventBuilder.toString().getBytes();
		}
		// The result is the string concatenation of the Adler-32 and CRC-32 values over the same
		// bytes.
		String code = CrcAdlerUtil.adler32(mainEventBytes)
				+ CrcAdlerUtil.crc32(mainEventBytes);
		return code;
	}

}
