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
    public int b() { return day; }
    public String c() { return note; }
    public long d() { return id; }
    /** 1 when the year is ignored. */
    public int e() { return ignoreYear; }
    /** 1 for a lunar birthday. */
    public int f() { return isLunar; }
    public int g() { return isLeapMonth; }
    public int h() { return rawDay; }
    public int i() { return rawMonth; }
    /** Zero-based month. */
    public int j() { return month; }
    public String k() { return name; }
    /** Year of birth, -1 when ignored. */
    public int l() { return year; }
    public boolean m() { return isToday; }

    public void n(int age) { this.age = age; }
    public void o(int day) { this.day = day; }
    public void p(String note) { this.note = note; }
    public void q(long id) { this.id = id; }
    public void r(int ignoreYear) { this.ignoreYear = ignoreYear; }
    public void s(int isLunar) { this.isLunar = isLunar; }
    public void t(int isLeapMonth) { this.isLeapMonth = isLeapMonth; }
    public void u(int rawDay) { this.rawDay = rawDay; }
    public void v(int rawMonth) { this.rawMonth = rawMonth; }
    public void w(int rawYear) { this.rawYear = rawYear; }
    public void x(int month) { this.month = month; }
    public void y(String name) { this.name = name; }
    public void z(boolean isToday) { this.isToday = isToday; }
    public void A(int type) { this.type = type; }
    public void B(int year) { this.year = year; }

    @Override
    public String toString() {
        return "Birthday{id=" + id + ", name=" + name + ", year=" + year + ", month=" + month
                + ", day=" + day + ", lunar=" + isLunar + "}";
    }
}
