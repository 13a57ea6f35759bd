package model;

/**
 * One instance of a system calendar event as the agenda reads it (agenda.EventAgendaBuilder, from
 * calendar.event.EventProjection): start and end days are Julian day numbers.
 */
public class Event2 {
    private int allDay;
    private int color;
    private String description;
    private int endDay;
    private int endMinute;
    private long endTime;
    private long eventId;
    private String location;
    private int startDay;
    private int startMinute;
    private long startTime;
    private String title;
    private int type;

    /** 1 for an all-day event. */
    public int b() { return allDay; }
    public int c() { return color; }
    public String d() { return description; }
    public int e() { return endDay; }
    public int f() { return endMinute; }
    public long g() { return endTime; }
    public long h() { return eventId; }
    public String i() { return location; }
    public int j() { return startDay; }
    public int k() { return startMinute; }
    public long l() { return startTime; }
    public String m() { return title; }

    public void n(int allDay) { this.allDay = allDay; }
    public void o(int color) { this.color = color; }
    public void p(String description) { this.description = description; }
    public void q(int endDay) { this.endDay = endDay; }
    public void r(int endMinute) { this.endMinute = endMinute; }
    public void s(long endTime) { this.endTime = endTime; }
    public void t(long eventId) { this.eventId = eventId; }
    public void u(String location) { this.location = location; }
    public void v(int startDay) { this.startDay = startDay; }
    public void w(int startMinute) { this.startMinute = startMinute; }
    public void x(long startTime) { this.startTime = startTime; }
    public void y(String title) { this.title = title; }
    public void z(int type) { this.type = type; }

    @Override
    public String toString() {
        return "Event2{id=" + eventId + ", title=" + title + ", start=" + startTime + ", end=" + endTime
                + ", days=" + startDay + ".." + endDay + "}";
    }
}
