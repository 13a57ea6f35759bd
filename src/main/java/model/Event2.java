/*
 * Plain holder for one event instance with no logic of its own: a caller fills it through the
 * setters and the agenda reads it back through the getters. Nothing checks or links the fields, so
 * startDay and startTime, or endDay and endTime, agree only if whoever fills them makes them
 * agree.
 */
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
    public int getAllDay() { return allDay; }
    public int getColor() { return color; }
    public String getDescription() { return description; }
    public int getEndDay() { return endDay; }
    public int getEndMinute() { return endMinute; }
    public long getEndTime() { return endTime; }
    public long getEventId() { return eventId; }
    public String getLocation() { return location; }
    public int getStartDay() { return startDay; }
    public int getStartMinute() { return startMinute; }
    public long getStartTime() { return startTime; }
    public String getTitle() { return title; }

    /**
     * Each setter stores its value as given, with no range check, so an out-of-range minute or an
     * endDay before startDay is kept as is.
     */
    public void setAllDay(int allDay) { this.allDay = allDay; }
    public void setColor(int color) { this.color = color; }
    public void setDescription(String description) { this.description = description; }
    public void setEndDay(int endDay) { this.endDay = endDay; }
    public void setEndMinute(int endMinute) { this.endMinute = endMinute; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setEventId(long eventId) { this.eventId = eventId; }
    public void setLocation(String location) { this.location = location; }
    public void setStartDay(int startDay) { this.startDay = startDay; }
    public void setStartMinute(int startMinute) { this.startMinute = startMinute; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setTitle(String title) { this.title = title; }
    public void setType(int type) { this.type = type; }

    @Override
    public String toString() {
        // Prints only the id, title, start and end times and the day range; description, location,
        // color, minutes, the all-day flag and type are left out, so two different instances can
        // print the same.
        return "Event2{id=" + eventId + ", title=" + title + ", start=" + startTime + ", end=" + endTime
                + ", days=" + startDay + ".." + endDay + "}";
    }
}
