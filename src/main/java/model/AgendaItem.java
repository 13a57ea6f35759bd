package model;

/**
 * One entry of the agenda list: its id and type, title, start and end, and the texts shown under
 * the title. The last position of a list holds an end entry starting at Long.MAX_VALUE; entries are
 * inserted before it.
 */
public class AgendaItem implements Comparable<AgendaItem> {
    private final long id;
    private final int type;
    private String title;
    private final long startTime;
    private long endTime;
    private final int color;
    private final String allDay;
    private final String extra;
    private final boolean flag;
    private final int birthYear;
    private final long time;
    private final int[] fields;
    private String headUrl;
    private String info;
    private String description;
    private String location;
    private String room;
    private int status;
    private String departure;
    private String departureTime;
    private String arrival;
    private String arrivalTime;

    /** A list marker (day head, end entry): no title. */
    public AgendaItem(long id, int type, long startTime, long endTime) {
        this(id, type, "", startTime, endTime, 0);
    }

    public AgendaItem(long id, int type, String title, long startTime, long endTime, int color) {
        this(id, type, title, startTime, endTime, color, "", "", false, 0, startTime, -1, -1, -1, -1);
    }

    public AgendaItem(long id, int type, String title, long startTime, long endTime, int color,
                      String allDay, String extra, boolean flag, int birthYear, long time,
                      int field1, int field2, int field3, int field4) {
        this(id, type, title, startTime, endTime, color, allDay, extra, flag, birthYear, time,
                field1, field2, field3, field4, "", "");
    }

    public AgendaItem(long id, int type, String title, long startTime, long endTime, int color,
                      String allDay, String extra, boolean flag, int birthYear, long time,
                      int field1, int field2, int field3, int field4, String headUrl) {
        this(id, type, title, startTime, endTime, color, allDay, extra, flag, birthYear, time,
                field1, field2, field3, field4, headUrl, "");
    }

    public AgendaItem(long id, int type, String title, long startTime, long endTime, int color,
                      String allDay, String extra, boolean flag, int birthYear, long time,
                      int field1, int field2, int field3, int field4, String headUrl, String info) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.allDay = allDay;
        this.extra = extra;
        this.flag = flag;
        this.birthYear = birthYear;
        this.time = time;
        this.fields = new int[]{field1, field2, field3, field4};
        this.headUrl = headUrl;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartMillis() {
        return startTime;
    }

    public long getEndMillis() {
        return endTime;
    }

    /** "1" for an all-day entry. */
    public String getAllDayFlag() {
        return allDay;
    }

    public String getRepeatRule() {
        return extra;
    }

    /** The last of the four numbers: -2 marks the head of a year. */
    public int getSubType() {
        return fields[3];
    }

    public int getBirthYear() {
        return birthYear;
    }

    /** The moment the entry is placed at in the list (its day with its time of day). */
    public long getTime() {
        return time;
    }

    /** 1 for an entry of the user's data, 0 for a list marker (day/year head, end, empty day). */
    public int getCount() {
        return type == -10 || type == -20 || type == -30 || type == 40 ? 0 : 1;
    }

    /** -2 on the first entry of a year that has no entries. */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    /** By list time; a stable sort keeps each day head before the entries of its midnight. */
    @Override
    public int compareTo(AgendaItem other) {
        return Long.compare(time, other.time);
    }

    public void setRoom(String room) { this.room = room; }
    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }
    public void setLocation(String location) { this.location = location; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setInfo(String info) { this.info = info; }
    public void setDescription(String description) { this.description = description; }

    @Override
    public String toString() {
        return "AgendaItem{id=" + id + ", type=" + type + ", title=" + title + ", start=" + startTime
                + ", end=" + endTime + "}";
    }
}
