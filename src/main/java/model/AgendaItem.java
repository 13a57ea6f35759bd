package model;

/**
 * One entry of the agenda list: its id and type, title, start and end, and the texts shown under
 * the title. The last position of a list holds an end entry starting at Long.MAX_VALUE; entries are
 * inserted before it.
 */
public class AgendaItem {
    private final long id;
    private final int type;
    private final String title;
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

    public long getStartTime() {
        return startTime;
    }

    public void p(String room) { this.room = room; }
    public void q(String headUrl) { this.headUrl = headUrl; }
    public void r(String location) { this.location = location; }
    public void t(long endTime) { this.endTime = endTime; }
    public void u(String info) { this.info = info; }
    public void v(String description) { this.description = description; }

    @Override
    public String toString() {
        return "AgendaItem{id=" + id + ", type=" + type + ", title=" + title + ", start=" + startTime
                + ", end=" + endTime + "}";
    }
}
