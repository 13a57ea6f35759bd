package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo;

import org.json.JSONObject;

/**
 * Plain value holder for one attendee of an event. Every field is boxed, so null means "not set"
 * and is distinct from 0 or an empty string.
 */
public class Attendee {
	private Long _id;
	private Long eventId;
	private String attendeeName;
	private String attendeeEmail;
	private Integer attendeeStatus;
	private Integer attendeeType;
	private Integer attendeeRelationship;

    /**
     * Returns null when the input is null. Missing keys never leave a field null: optLong and
     * optInt give 0 and optString gives "". For {"name":"A"}, _id, status, relationship and type
     * all become 0.
     */
    public static Attendee parse(JSONObject attendeeJson){
    	Attendee attendee = null;
    	if(attendeeJson != null){
    		attendee = new Attendee();    		
    		// The JSON key "cid" feeds _id.
    		attendee.set_id(attendeeJson.optLong("cid"));
    		attendee.setAttendeeName(attendeeJson.optString("name"));
    		attendee.setAttendeeEmail(attendeeJson.optString("email"));
    		attendee.setAttendeeStatus(attendeeJson.optInt("status"));
    		attendee.setAttendeeRelationship(attendeeJson.optInt("relationship"));
    		// eventId is never read from the JSON, so a parsed attendee keeps eventId null until
    		// setEventId is called.
    		attendee.setAttendeeType(attendeeJson.optInt("type"));
    	}	
    	return attendee;
    }

	/**
	 * @return the attendeeEmail
	 */
	public String getAttendeeEmail() {
		return attendeeEmail;
	}

	/**
	 * @return the attendeeName
	 */
	public String getAttendeeName() {
		return attendeeName;
	}

	/**
	 * @return the attendeeRelationship
	 */
	public Integer getAttendeeRelationship() {
		return attendeeRelationship;
	}

	/**
	 * @return the attendeeStatus
	 */
	public Integer getAttendeeStatus() {
		return attendeeStatus;
	}

	/**
	 * @return the attendeeType
	 */
	public Integer getAttendeeType() {
		return attendeeType;
	}

	/**
	 * @return the eventId
	 */
	public Long getEventId() {
		return eventId;
	}

	/**
	 * @return the _id
	 */
	public Long get_id() {
		return _id;
	}

	/**
	 * @param attendeeEmail the attendeeEmail to set
	 */
	public void setAttendeeEmail(String attendeeEmail) {
		this.attendeeEmail = attendeeEmail;
	}

	/**
	 * @param attendeeName the attendeeName to set
	 */
	public void setAttendeeName(String attendeeName) {
		this.attendeeName = attendeeName;
	}

	/**
	 * @param attendeeRelationship the attendeeRelationship to set
	 */
	public void setAttendeeRelationship(Integer attendeeRelationship) {
		this.attendeeRelationship = attendeeRelationship;
	}

	/**
	 * @param attendeeStatus the attendeeStatus to set
	 */
	public void setAttendeeStatus(Integer attendeeStatus) {
		this.attendeeStatus = attendeeStatus;
	}

	/**
	 * @param attendeeType the attendeeType to set
	 */
	public void setAttendeeType(Integer attendeeType) {
		this.attendeeType = attendeeType;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param id the _id to set
	 */
	public void set_id(Long id) {
		_id = id;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Attendee [_id=" + _id + ", eventId=" + eventId
				+ ", attendeeName=" + attendeeName + ", attendeeEmail="
				+ attendeeEmail + ", attendeeStatus=" + attendeeStatus
				+ ", attendeeType=" + attendeeType + ", attendeeRelationship="
				+ attendeeRelationship + "]";
	}

}
