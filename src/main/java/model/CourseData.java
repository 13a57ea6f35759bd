package model;

/**
 * One course/reminder row as the agenda reads it (agenda.ReminderRepository).
 */
public class CourseData {
    private String room;
    private long repeatEnd;
    private String description;
    private String location;
    private long endTime;
    private long id;
    private int state;
    private String info;
    private int alarmType;
    private String rule;
    private String comment;
    private long startDate;
    private String title;
    private int type;
    private String subtitle;
    private String status;
    private int kind;
    private int flag;

    /** Room. */
    public String getRoom() { return room; }
    /** Last day of the repeat (millis), 0 or less for none. */
    public long getRepeatEnd() { return repeatEnd; }
    public String getDescription() { return description; }
    public String getLocation() { return location; }
    /** End time (millis). */
    public long getEndTime() { return endTime; }
    public long getId() { return id; }
    /** state: for repeats by month or year, 1 the lunar date, 0 the solar one. */
    public int getState() { return state; }
    public String getInfo() { return info; }
    /** alarm_type: 0 once, 1 daily, 3 weekly, 7 by rule. */
    public int getAlarmType() { return alarmType; }
    /** The repeat rule. */
    public String getRule() { return rule; }
    public String getComment() { return comment; }
    public long getStartDate() { return startDate; }
    public String getTitle() { return title; }
    public int getType() { return type; }

    public void setRepeatEnd(long repeatEnd) { this.repeatEnd = repeatEnd; }
    public void setDescription(String description) { this.description = description; }
    public void setLocation(String location) { this.location = location; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setId(long id) { this.id = id; }
    public void setState(int state) { this.state = state; }
    public void setInfo(String info) { this.info = info; }
    public void setAlarmType(int alarmType) { this.alarmType = alarmType; }
    public void setRule(String rule) { this.rule = rule; }
    public void setStartDate(long startDate) { this.startDate = startDate; }
    public void setTitle(String title) { this.title = title; }
    public void setType(int type) { this.type = type; }

    /** Trips: the line under the title (the date). */
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    /** Trips: the arrival time, or the "arrived" text. */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
}
