package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Calendar event that can travel between Android components as a Parcel. writeToParcel and
 * Event(Parcel) must handle the same fields in the same order and with the same encoding. Any
 * mismatch makes every later field read the wrong bytes.
 */
public class Event implements Parcelable{
	private Long _id;
	private Long calendarId;
	private String title;
	private String eventLocation;
	private String description;
	private String organizer;
	private Integer eventColor;
	private Long dtStart;
	private Long dtEnd;
	private String eventTimezone;
	private String eventEndTimezone;
	/**
	 * A new Event starts with duration "" rather than null. The parcel carries whatever duration
	 * holds, so a null set through setDuration comes back as null, not "".
	 */
	private String duration = "";
	private Integer allDay;
	private String rRule;
	private String rDate;
	private String exRule;
	private String exDate;
	private String originalId;
	private String originalSyncId;
	private String originalInstanceTime;
	private Integer originalAllDay;
	private Integer accessLevel;
	private Integer availability;
	private Integer guestsCanModify;
	private Integer guestsCanInviteOthers;
	private Integer guestsCanSeeGuests;
	private Integer eventStatus;
	private Integer hasAttendeeData;
	/**
	 * selfAttendeeStatus has no getter or setter and is not in toString. It is only assigned by
	 * Event(Parcel), yet it is still written to the parcel.
	 */
	private Integer selfAttendeeStatus;
	/**
	 * reminders and attendees are neither written nor read by the parcel code. An Event rebuilt
	 * from a parcel has both lists null.
	 */
	private List<Reminder> reminders;
	private List<Attendee> attendees;
	private Long sid;
	private Long src_sid;
	private String src_time;

	/**
	 * Leaves every field null except duration, which is "".
	 */
	public Event() {}

	/**
	 * @return the accessLevel
	 */
	public Integer getAccessLevel() {
		return accessLevel;
	}

	/**
	 * @return the allDay
	 */
	public Integer getAllDay() {
		return allDay;
	}

	/**
	 * @return the attendees
	 */
	public List<Attendee> getAttendees() {
		return attendees;
	}

	/**
	 * @return the availability
	 */
	public Integer getAvailability() {
		return availability;
	}

	/**
	 * @return the calendarId
	 */
	public Long getCalendarId() {
		return calendarId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the dtEnd
	 */
	public Long getDtEnd() {
		return dtEnd;
	}

	/**
	 * @return the dtStart
	 */
	public Long getDtStart() {
		return dtStart;
	}

	/**
	 * @return the duration
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * @return the eventColor
	 */
	public Integer getEventColor() {
		return eventColor;
	}

	/**
	 * @return the eventEndTimezone
	 */
	public String getEventEndTimezone() {
		return eventEndTimezone;
	}

	/**
	 * @return the eventLocation
	 */
	public String getEventLocation() {
		return eventLocation;
	}

	/**
	 * @return the eventStatus
	 */
	public Integer getEventStatus() {
		return eventStatus;
	}

	/**
	 * @return the eventTimezone
	 */
	public String getEventTimezone() {
		return eventTimezone;
	}

	/**
	 * @return the exDate
	 */
	public String getExDate() {
		return exDate;
	}

	/**
	 * @return the exRule
	 */
	public String getExRule() {
		return exRule;
	}

	/**
	 * @return the guestsCanInviteOthers
	 */
	public Integer getGuestsCanInviteOthers() {
		return guestsCanInviteOthers;
	}

	/**
	 * @return the guestsCanModify
	 */
	public Integer getGuestsCanModify() {
		return guestsCanModify;
	}

	/**
	 * @return the guestsCanSeeGuests
	 */
	public Integer getGuestsCanSeeGuests() {
		return guestsCanSeeGuests;
	}

	/**
	 * @return the hasAttendeeData
	 */
	public Integer getHasAttendeeData() {
		return hasAttendeeData;
	}

	/**
	 * @return the organizer
	 */
	public String getOrganizer() {
		return organizer;
	}

	/**
	 * @return the originalAllDay
	 */
	public Integer getOriginalAllDay() {
		return originalAllDay;
	}

	/**
	 * @return the originalId
	 */
	public String getOriginalId() {
		return originalId;
	}

	/**
	 * @return the originalInstanceTime
	 */
	public String getOriginalInstanceTime() {
		return originalInstanceTime;
	}

	/**
	 * @return the originalSyncId
	 */
	public String getOriginalSyncId() {
		return originalSyncId;
	}

	/**
	 * @return the reminders
	 */
	public List<Reminder> getReminders() {
		return reminders;
	}
	
	/**
	 * @return the sid
	 */
	public Long getSid() {
		return sid;
	}

	/**
	 * @return the src_sid
	 */
	public Long getSrc_sid() {
		return src_sid;
	}

	/**
	 * @return the src_time
	 */
	public String getSrc_time() {
		return src_time;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the _id
	 */
	public Long get_id() {
		return _id;
	}

	/**
	 * @return the rDate
	 */
	public String getrDate() {
		return rDate;
	}

	/**
	 * @return the rRule
	 */
	public String getrRule() {
		return rRule;
	}

	/**
	 * @param accessLevel the accessLevel to set
	 */
	public void setAccessLevel(Integer accessLevel) {
		this.accessLevel = accessLevel;
	}

	/**
	 * @param allDay the allDay to set
	 */
	public void setAllDay(Integer allDay) {
		this.allDay = allDay;
	}

	/**
	 * @param attendees the attendees to set
	 */
	public void setAttendees(List<Attendee> attendees) {
		this.attendees = attendees;
	}

	/**
	 * @param availability the availability to set
	 */
	public void setAvailability(Integer availability) {
		this.availability = availability;
	}

	/**
	 * @param calendarId the calendarId to set
	 */
	public void setCalendarId(Long calendarId) {
		this.calendarId = calendarId;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param dtEnd the dtEnd to set
	 */
	public void setDtEnd(Long dtEnd) {
		this.dtEnd = dtEnd;
	}

	/**
	 * @param dtStart the dtStart to set
	 */
	public void setDtStart(Long dtStart) {
		this.dtStart = dtStart;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @param eventColor the eventColor to set
	 */
	public void setEventColor(Integer eventColor) {
		this.eventColor = eventColor;
	}

	/**
	 * @param eventEndTimezone the eventEndTimezone to set
	 */
	public void setEventEndTimezone(String eventEndTimezone) {
		this.eventEndTimezone = eventEndTimezone;
	}

	/**
	 * @param eventLocation the eventLocation to set
	 */
	public void setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
	}

	/**
	 * @param eventStatus the eventStatus to set
	 */
	public void setEventStatus(Integer eventStatus) {
		this.eventStatus = eventStatus;
	}

	/**
	 * @param eventTimezone the eventTimezone to set
	 */
	public void setEventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
	}

	/**
	 * @param exDate the exDate to set
	 */
	public void setExDate(String exDate) {
		this.exDate = exDate;
	}

	/**
	 * @param exRule the exRule to set
	 */
	public void setExRule(String exRule) {
		this.exRule = exRule;
	}

	/**
	 * @param guestsCanInviteOthers the guestsCanInviteOthers to set
	 */
	public void setGuestsCanInviteOthers(Integer guestsCanInviteOthers) {
		this.guestsCanInviteOthers = guestsCanInviteOthers;
	}

	/**
	 * @param guestsCanModify the guestsCanModify to set
	 */
	public void setGuestsCanModify(Integer guestsCanModify) {
		this.guestsCanModify = guestsCanModify;
	}

	/**
	 * @param guestsCanSeeGuests the guestsCanSeeGuests to set
	 */
	public void setGuestsCanSeeGuests(Integer guestsCanSeeGuests) {
		this.guestsCanSeeGuests = guestsCanSeeGuests;
	}

	/**
	 * @param hasAttendeeData the hasAttendeeData to set
	 */
	public void setHasAttendeeData(Integer hasAttendeeData) {
		this.hasAttendeeData = hasAttendeeData;
	}

	/**
	 * @param organizer the organizer to set
	 */
	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}

	/**
	 * @param originalAllDay the originalAllDay to set
	 */
	public void setOriginalAllDay(Integer originalAllDay) {
		this.originalAllDay = originalAllDay;
	}

	/**
	 * @param originalId the originalId to set
	 */
	public void setOriginalId(String originalId) {
		this.originalId = originalId;
	}

	/**
	 * @param originalInstanceTime the originalInstanceTime to set
	 */
	public void setOriginalInstanceTime(String originalInstanceTime) {
		this.originalInstanceTime = originalInstanceTime;
	}

	/**
	 * @param originalSyncId the originalSyncId to set
	 */
	public void setOriginalSyncId(String originalSyncId) {
		this.originalSyncId = originalSyncId;
	}

	/**
	 * @param reminders the reminders to set
	 */
	public void setReminders(List<Reminder> reminders) {
		this.reminders = reminders;
	}

	/**
	 * @param sid the sid to set
	 */
	public void setSid(Long sid) {
		this.sid = sid;
	}

	/**
	 * @param src_sid the src_sid to set
	 */
	public void setSrc_sid(Long src_sid) {
		this.src_sid = src_sid;
	}

	/**
	 * @param src_time the src_time to set
	 */
	public void setSrc_time(String src_time) {
		this.src_time = src_time;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param id the _id to set
	 */
	public void set_id(Long id) {
		_id = id;
	}

	/**
	 * @param rDate the rDate to set
	 */
	public void setrDate(String rDate) {
		this.rDate = rDate;
	}

	/**
	 * @param rRule the rRule to set
	 */
	public void setrRule(String rRule) {
		this.rRule = rRule;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Event [_id=" + _id + ", calendarId=" + calendarId + ", title="
				+ title + ", eventLocation=" + eventLocation + ", description="
				+ description + ", organizer=" + organizer + ", eventColor="
				+ eventColor + ", dtStart=" + dtStart + ", dtEnd=" + dtEnd
				+ ", eventTimezone=" + eventTimezone + ", eventEndTimezone="
				+ eventEndTimezone + ", duration=" + duration + ", allDay="
				+ allDay + ", rRule=" + rRule + ", rDate=" + rDate + ", exRule="
				+ exRule + ", exDate=" + exDate + ", originalId=" + originalId
				+ ", originalSyncId=" + originalSyncId
				+ ", originalInstanceTime=" + originalInstanceTime
				+ ", originalAllDay=" + originalAllDay + ", accessLevel="
				+ accessLevel + ", availability=" + availability
				+ ", guestsCanModify=" + guestsCanModify
				+ ", guestsCanInviteOthers=" + guestsCanInviteOthers
				+ ", guestsCanSeeGuests=" + guestsCanSeeGuests + ", eventStatus="
				+ eventStatus + ", hasAttendeeData=" + hasAttendeeData
				+ ", reminders=" + reminders + ", attendees=" + attendees
				+ ", sid=" + sid + ", src_sid=" + src_sid + ", src_time="
				+ src_time + "]";
	}

	/**
	 * No file descriptors are written, so no special-content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild an Event from
	 * a parcel or to allocate an array of them.
	 */
	public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel parcel) {
            return new Event(parcel);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

	// Mirrors the layout read by Event(Parcel): a presence byte precedes each boxed number.
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes is the wire format. A new field must go at the same position
        // here and in Event(Parcel).
        writeNullableLong(parcel, _id);
        writeNullableLong(parcel, calendarId);
        // Strings need no presence byte because writeString accepts null and readString returns it
        // as null.
        parcel.writeString(title); 
        parcel.writeString(eventLocation); 
        parcel.writeString(description); 
        parcel.writeString(organizer);
        writeNullableInt(parcel, eventColor);
        writeNullableLong(parcel, dtStart);
        writeNullableLong(parcel, dtEnd);
        parcel.writeString(eventTimezone); 
        parcel.writeString(eventEndTimezone); 
        parcel.writeString(duration); 
        writeNullableInt(parcel, allDay);
        parcel.writeString(rRule); 
        parcel.writeString(rDate); 
        parcel.writeString(exRule); 
        parcel.writeString(exDate); 
        parcel.writeString(originalId); 
        parcel.writeString(originalSyncId); 
        parcel.writeString(originalInstanceTime); 
        writeNullableInt(parcel, originalAllDay);
        writeNullableInt(parcel, accessLevel);
        writeNullableInt(parcel, availability);
        writeNullableInt(parcel, guestsCanModify);
        writeNullableInt(parcel, guestsCanInviteOthers);
        writeNullableInt(parcel, guestsCanSeeGuests);
        writeNullableInt(parcel, eventStatus);
        writeNullableInt(parcel, hasAttendeeData);
        writeNullableInt(parcel, selfAttendeeStatus);
        writeNullableLong(parcel, sid);
        writeNullableLong(parcel, src_sid);
        parcel.writeString(src_time);
	}

	/**
	 * Writes a presence byte and then the value only when it is non-null. For example, null takes
	 * 1 byte (0), while 42L takes a byte 1 followed by the 8-byte long 42. The reader must consume
	 * the byte first and read the long only when the byte is not 0.
	 */
	private static void writeNullableLong(Parcel parcel, Long value) {
        if (value == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(value);
        }
	}

	/**
	 * Same encoding as writeNullableLong but with a 4-byte int. For example, null is written as a
	 * single 0 byte, and 7 as a 1 byte followed by the int 7.
	 */
	private static void writeNullableInt(Parcel parcel, Integer value) {
        if (value == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(value);
        }
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Each boxed number is preceded
	 * by its presence byte: 0 means null, and any other value means the number follows. Skipping
	 * or adding one read shifts every field after it.
	 */
	protected Event(Parcel parcel) {
        if (parcel.readByte() == 0) {
            _id = null;
        } else {
            _id = parcel.readLong(); 
        }
        if (parcel.readByte() == 0) {
            calendarId = null;
        } else {
            calendarId = parcel.readLong();
        }
        title = parcel.readString();
        eventLocation = parcel.readString(); 
        description = parcel.readString(); 
        organizer = parcel.readString(); 
        if (parcel.readByte() == 0) {
        	eventColor = null;
        } else {
        	eventColor = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	dtStart = null;
        } else {
        	dtStart = parcel.readLong();
        }
        if (parcel.readByte() == 0) {
        	dtEnd = null;
        } else {
        	dtEnd = parcel.readLong();
        }
        eventTimezone = parcel.readString();
        eventEndTimezone = parcel.readString();
        // Replaces the "" default with whatever was parcelled, so this can be null.
        duration = parcel.readString();
        if (parcel.readByte() == 0) {
            allDay = null;
        } else {
        	allDay = parcel.readInt();
        }
        rRule = parcel.readString(); 
        rDate = parcel.readString(); 
        exRule = parcel.readString(); 
        exDate = parcel.readString();
        originalId = parcel.readString();
        originalSyncId = parcel.readString();
        originalInstanceTime = parcel.readString(); 
        if (parcel.readByte() == 0) {
            originalAllDay = null;
        } else {
        	originalAllDay = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	accessLevel = null;
        } else {
        	accessLevel = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	availability = null;
        } else {
        	availability = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	guestsCanModify = null;
        } else {
        	guestsCanModify = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	guestsCanInviteOthers = null;
        } else {
        	guestsCanInviteOthers = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	guestsCanSeeGuests = null;
        } else {
        	guestsCanSeeGuests = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	eventStatus = null;
        } else {
        	eventStatus = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	hasAttendeeData = null;
        } else {
        	hasAttendeeData = parcel.readInt();
        }
        // This is the only place selfAttendeeStatus gets a value. Its read must stay between
        // hasAttendeeData and sid to match the write order.
        if (parcel.readByte() == 0) {
        	selfAttendeeStatus = null;
        } else {
        	selfAttendeeStatus = parcel.readInt();
        }
        if (parcel.readByte() == 0) {
        	sid = null;
        } else {
        	sid = parcel.readLong();
        }
        if (parcel.readByte() == 0) {
        	src_sid = null;
        } else {
        	src_sid = parcel.readLong();
        }
        // src_time is the last item. Anything appended later must be written after it as well.
        src_time = parcel.readString(); 
    }
}
