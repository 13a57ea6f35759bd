package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.vo;

import org.json.JSONObject;

/**
 * Plain value holder for one reminder of an event. The fields are boxed and null until set.
 */
public class Reminder {
	private Long _id;
	private Long eventId;
	private Integer minute;
	private Integer method;
	
    /**
     * Returns null for a null input. Absent keys become 0 through optLong and optInt, never null.
     * "cid" feeds _id, "event_id" feeds eventId and the plural key "minutes" feeds minute. For
     * {"minutes":15}, _id, eventId and method are 0 and minute is 15.
     */
    public static Reminder parse(JSONObject reminderJson){
    	Reminder reminder = null;
    	if(reminderJson != null){
    		reminder = new Reminder();
    		reminder.set_id(reminderJson.optLong("cid"));
    		reminder.setEventId(reminderJson.optLong("event_id"));
    		reminder.setMethod(reminderJson.optInt("method"));
    		reminder.setMinute(reminderJson.optInt("minutes"));
    	}
    	
    	return reminder;
    }

	/**
	 * @return the eventId
	 */
	public Long getEventId() {
		return eventId;
	}

	/**
	 * @return the method
	 */
	public Integer getMethod() {
		return method;
	}

	/**
	 * @return the minute
	 */
	public Integer getMinute() {
		return minute;
	}

	/**
	 * @return the _id
	 */
	public Long get_id() {
		return _id;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(Integer method) {
		this.method = method;
	}

	/**
	 * @param minute the minute to set
	 */
	public void setMinute(Integer minute) {
		this.minute = minute;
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
		return "Reminder [_id=" + _id + ", eventId=" + eventId + ", minute="
				+ minute + ", method=" + method + "]";
	}

}
