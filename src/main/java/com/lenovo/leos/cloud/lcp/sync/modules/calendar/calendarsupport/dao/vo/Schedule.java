package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo;

/**
 * Plain value holder for one schedule row. It does no checks, so any value is stored as given, and
 * unset fields read back as 0 or null.
 */
public class Schedule {
    
    /**
     * Column keys, each matching the field of the same name below. Changing a string changes which
     * column is addressed, so keep them in step with the table.
     */
    public static final String ID = "_id"; 
    public static final String SUMMARY = "summary";
    public static final String LOCATION = "location";
    public static final String FROMLOCATION = "from_location";
    public static final String TOLOCATION = "to_location";
    public static final String DESCRIPTION = "description";
    public static final String TRIGGER = "trigger";
    public static final String STATUS = "status";
    public static final String CLASSIFICATION = "classification";
    public static final String COMPLETED = "completed";
    public static final String CATEGORY = "category";
    public static final String HASALARM = "has_alarm";
    public static final String CREATED = "created";
    public static final String LASTMOD = "last_mod";
    public static final String PRIORITY = "priority";
    public static final String ORG = "org";
    public static final String GEOGRAPHICPOSITION = "geographic_position";
    public static final String TYPE = "type";
    public static final String DUE = "due";
    public static final String FLIGHTID = "flight_id";
    public static final String PERCENTCOMPLETE = "percent_complete";
    public static final String SMSID = "sms_id";
    
    
    private long id;
    /**
     * No key constant exists for sid, so it is outside the column set above.
     */
    private long sid;
    
    private String summary;
    private String location;
    private String fromLocation;
    private String toLocation;
    private String description;
    
    
    /**
     * trigger, lastMod, due, completed and created are plain longs. The class does not fix their
     * unit, so every caller must agree on it.
     */
    private long trigger;
    
    private long lastMod;
    private int priority;
    private int org;
    /**
     * Held as a float, so a position given with more precision than a float carries loses its
     * trailing digits here.
     */
    private float geographicPosition;
    
    private long due;
    private long completed;
    
    private long created;
    private long smsId;
    
    private int type;
    /**
     * Kept as an int rather than a boolean. Any value is accepted, and callers decide which values
     * mean an alarm is set.
     */
    private int hasAlarm;
    /**
     * Not range-checked, so values below 0 or above 100 are kept as given.
     */
    private int percentComplete;

    private String flightId;
    private int status;
    /**
     * Read and written through getClassfication and setClassfication, while its column key is
     * CLASSIFICATION. Renaming this field changes the accessor names callers use.
     */
    private String classfication;
    private String category;
    
    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }
    /**
     * @return the classfication
     */
    public String getClassfication() {
        return classfication;
    }
    /**
     * @return the completed
     */
    public long getCompleted() {
        return completed;
    }
    /**
     * @return the created
     */
    public long getCreated() {
        return created;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @return the due
     */
    public long getDue() {
        return due;
    }
    /**
     * @return the flightId
     */
    public String getFlightId() {
        return flightId;
    }
    /**
     * @return the fromLocation
     */
    public String getFromLocation() {
        return fromLocation;
    }
    /**
     * @return the geographicPosition
     */
    public float getGeographicPosition() {
        return geographicPosition;
    }
    /**
     * @return the hasAlarm
     */
    public int getHasAlarm() {
        return hasAlarm;
    }
    /**
     * @return the id
     */
    public long getId() {
        return id;
    }
    /**
     * @return the lastMod
     */
    public long getLastMod() {
        return lastMod;
    }
    /**
     * @return the location
     */
    public String getLocation() {
        return location;
    }
    /**
     * @return the org
     */
    public int getOrg() {
        return org;
    }
    /**
     * @return the percentComplete
     */
    public int getPercentComplete() {
        return percentComplete;
    }
    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }
    /**
     * @return the sid
     */
    public long getSid() {
        return sid;
    }
    /**
     * @return the smsId
     */
    public long getSmsId() {
        return smsId;
    }
    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }
    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }
    /**
     * @return the toLocation
     */
    public String getToLocation() {
        return toLocation;
    }
    /**
     * @return the trigger
     */
    public long getTrigger() {
        return trigger;
    }
    /**
     * @return the type
     */
    public int getType() {
        return type;
    }
    /**
     * @param category the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }
    /**
     * @param classfication the classfication to set
     */
    public void setClassfication(String classfication) {
        this.classfication = classfication;
    }
    /**
     * @param completed the completed to set
     */
    public void setCompleted(long completed) {
        this.completed = completed;
    }
    /**
     * @param created the created to set
     */
    public void setCreated(long created) {
        this.created = created;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * @param due the due to set
     */
    public void setDue(long due) {
        this.due = due;
    }
    /**
     * @param flightId the flightId to set
     */
    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }
    /**
     * @param fromLocation the fromLocation to set
     */
    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }
    /**
     * @param geographicPosition the geographicPosition to set
     */
    public void setGeographicPosition(float geographicPosition) {
        this.geographicPosition = geographicPosition;
    }
    /**
     * @param hasAlarm the hasAlarm to set
     */
    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }
    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }
    /**
     * @param lastMod the lastMod to set
     */
    public void setLastMod(long lastMod) {
        this.lastMod = lastMod;
    }
    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }
    /**
     * @param org the org to set
     */
    public void setOrg(int org) {
        this.org = org;
    }
    /**
     * @param percentComplete the percentComplete to set
     */
    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }
    /**
     * @param priority the priority to set
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
    /**
     * @param sid the sid to set
     */
    public void setSid(long sid) {
        this.sid = sid;
    }
    /**
     * @param smsId the smsId to set
     */
    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }
    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * @param summary the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }
    /**
     * @param toLocation the toLocation to set
     */
    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }
    /**
     * @param trigger the trigger to set
     */
    public void setTrigger(long trigger) {
        this.trigger = trigger;
    }
    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }
    
}
