package model;

/**
 * One birthday as the agenda reads it (agenda.BirthdayAgendaBuilder). Month is zero-based
 * (Calendar.MONTH), and for a lunar birthday month and day hold the solar date of the current
 * year, while the raw year, month and day keep the stored (lunar) date.
 */
public class Birthday {
    private long id;
    private int type;
    private String name;
    private int isLunar;
    private int ignoreYear;
    private int isLeapMonth;
    private boolean isToday;
    private String note;
    private int year;
    private int month;
    private int day;
    private int age;
    private int rawYear;
    private int rawMonth;
    private int rawDay;

    /** Day of month. */
    public int getDay() { return day; }
    public String getNote() { return note; }
    public long getId() { return id; }
    /** 1 when the year is ignored. */
    public int getIgnoreYear() { return ignoreYear; }
    /** 1 for a lunar birthday. */
    public int getIsLunar() { return isLunar; }
    public int getIsLeapMonth() { return isLeapMonth; }
    public int getRawDay() { return rawDay; }
    public int getRawMonth() { return rawMonth; }
    /** Zero-based month. */
    public int getMonth() { return month; }
    public String getName() { return name; }
    /** Year of birth, -1 when ignored. */
    public int getYear() { return year; }
    public boolean isToday() { return isToday; }

    public void setAge(int age) { this.age = age; }
    public void setDay(int day) { this.day = day; }
    public void setNote(String note) { this.note = note; }
    public void setId(long id) { this.id = id; }
    public void setIgnoreYear(int ignoreYear) { this.ignoreYear = ignoreYear; }
    public void setIsLunar(int isLunar) { this.isLunar = isLunar; }
    public void setIsLeapMonth(int isLeapMonth) { this.isLeapMonth = isLeapMonth; }
    public void setRawDay(int rawDay) { this.rawDay = rawDay; }
    public void setRawMonth(int rawMonth) { this.rawMonth = rawMonth; }
    public void setRawYear(int rawYear) { this.rawYear = rawYear; }
    public void setMonth(int month) { this.month = month; }
    public void setName(String name) { this.name = name; }
    public void setToday(boolean isToday) { this.isToday = isToday; }
    public void setType(int type) { this.type = type; }
    public void setYear(int year) { this.year = year; }

    @Override
    public String toString() {
        return "Birthday{id=" + id + ", name=" + name + ", year=" + year + ", month=" + month
                + ", day=" + day + ", lunar=" + isLunar + "}";
    }
}
