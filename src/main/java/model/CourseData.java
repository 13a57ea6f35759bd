package model;

/**
 * One course/reminder row as the agenda reads it (agenda.ReminderRepository): each getter pairs
 * with the setter of the next letter run (c/q, d/r, e/s, f/t, g/u, h/v, i/w, j/x, k/y, m/A, n/B, o/C).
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
    public String b() { return room; }
    /** Last day of the repeat (millis), 0 or less for none. */
    public long c() { return repeatEnd; }
    public String d() { return description; }
    public String e() { return location; }
    /** End time (millis). */
    public long f() { return endTime; }
    public long g() { return id; }
    /** state: for repeats by month or year, 1 the lunar date, 0 the solar one. */
    public int h() { return state; }
    public String i() { return info; }
    /** alarm_type: 0 once, 1 daily, 3 weekly, 7 by rule. */
    public int j() { return alarmType; }
    /** The repeat rule. */
    public String k() { return rule; }
    public String l() { return comment; }
    public long m() { return startDate; }
    public String n() { return title; }
    public int o() { return type; }

    public void q(long repeatEnd) { this.repeatEnd = repeatEnd; }
    public void r(String description) { this.description = description; }
    public void s(String location) { this.location = location; }
    public void t(long endTime) { this.endTime = endTime; }
    public void u(long id) { this.id = id; }
    public void v(int state) { this.state = state; }
    public void w(String info) { this.info = info; }
    public void x(int alarmType) { this.alarmType = alarmType; }
    public void y(String rule) { this.rule = rule; }
    public void A(long startDate) { this.startDate = startDate; }
    public void B(String title) { this.title = title; }
    public void C(int type) { this.type = type; }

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
