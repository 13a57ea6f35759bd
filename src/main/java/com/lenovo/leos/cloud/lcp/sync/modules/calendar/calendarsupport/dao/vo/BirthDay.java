/*
 * Holds one birthday record as a plain value object and lets it cross Android process boundaries
 * through Parcelable. Fields are set and read only through the getters and setters. Each public
 * string constant gives a key name that matches a field, though nothing in this class reads the
 * constants. writeToParcel and the Parcel constructor, reached through CREATOR, must move the 29
 * fields in one fixed order. The two checksum methods each build a labelled string from a subset
 * of fields and hash it with CrcAdlerUtil, so a change to any of those fields changes the string
 * being hashed.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil;

/**
 * Every field is private and has no validation, so callers may store any int or long in the
 * flag-like fields such as isLunar, hasAlarm or isDeleted.
 */
public class BirthDay implements Parcelable{
    /**
     * id and sid are separate values, and neither one feeds either checksum, so records with
     * different ids but equal content hash alike.
     */
    private long id;
    private long sid;
    private String name;
    private String note;
    private long alertTime;
    private int birthdayReminders;
    private int isLunar;
    private int ignoreYear;
    private long localLastModifyTime;
    private long netLastModifyTime;
    private int hasAlarm;
    private int sex;
    private String photoUri;
    private long nextAlarmTime;
    private String phoneNumber;
    private long rawContactId;
    private int month;
    private int day;
    private int isDeleted;
    private int isImpored;
    private int isSystemHeadIcon;
    private int year;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;
    private int isLeapMonth;
    private int alertType;
    /**
     * Key names for this record, one per field apart from the extras noted below; they are never
     * used inside this class.
     */
    public static final String ID = "_id";
    public static final String NAME = "Name";
    public static final String NOTE = "note";
    public static final String ALERT_TIME = "AlertTime";
    public static final String BIRTHDAY_REMINDERS = "birthday_reminders";
    public static final String IS_LUNAR = "IsLunar";
    public static final String IGNORE_YEAR = "ignoreYear";
    public static final String LOCAL_LAST_MODIFY_TIME = "local_last_modified_time";
    public static final String NET_LAST_MODIFY_TIME = "net_last_modified_time";
    public static final String HAS_ALARM = "HasAlarm";
    public static final String SEX = "sex";
    /**
     * PHOTO has no matching field here; the photo is held only as the photoUri string, keyed by
     * PHOTO_URI.
     */
    public static final String PHOTO = "photo";
    public static final String PHOTO_URI = "photo_uri";
    public static final String NEXT_ALARM_TIME = "next_alarm_time";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String PHONE_NUM = "PhoneNum";
    public static final String RAW_CONTACT_ID = "RawContactId";
    /**
     * Spelled "imported" in the key while the field and its accessors use isImpored and
     * getIs_impored; the two are linked only by the setter and getter, not by name.
     */
    public static final String IS_IMPORTED = "is_imported";

    public static final String IS_SYSTEM_HEADICON = "is_system_headicon";

    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    public static final String DATA4 = "data4";
    public static final String DATA5 = "data5";

    public static final String YEAR="year";
    public static final String IS_LEAP_MONTH="is_leap_month";
    public static final String ALERT_TYPE = "AlertType";

    public static final String IS_DELETED = "is_deleted";

    /**
     * Setting nextAlarmTime to zero matches the Java default, so a new instance starts with every
     * numeric field at zero and every string null.
     */
    public BirthDay() {
        this.nextAlarmTime = 0L;
    }

    public long getAlertTime() {
        return this.alertTime;
    }

    public int getAlertType() {
        return alertType;
    }

    public int getBirthdayReminders() {
        return this.birthdayReminders;
    }

    /**
     * Joins label-and-value pairs for 14 fields and hashes the result with CRC32. id, sid, both
     * modify times, nextAlarmTime, rawContactId, isDeleted, isImpored, data1 to data5, isLeapMonth
     * and alertType are not included, so changing only those leaves the value unchanged. For
     * example, two records that differ only in localLastModifyTime give the same result. String
     * fields go through CalendarSupportUtils.replaceNullStr before they are joined.
     */
    public String getContentCrcValue() {
        String result = "Name:" + CalendarSupportUtils.replaceNullStr(name) + "note:" + CalendarSupportUtils.replaceNullStr(note)
                + "AlertTime:" + alertTime + "birthday_reminders:" + birthdayReminders + "IsLunar:" + isLunar
                + "ignoreYear:" + ignoreYear
                + "HasAlarm:" + hasAlarm + "sex:" + sex + "photo_uri:" + CalendarSupportUtils.replaceNullStr(photoUri)
                + "PhoneNum:" + CalendarSupportUtils.replaceNullStr(phoneNumber)
                + "month:" + month + "day:" + day + "is_system_headicon:" + isSystemHeadIcon + "year:" + year;

        // getBytes() with no argument uses the platform default charset, so the hash of non-ASCII
        // names or notes depends on that charset.
        return CrcAdlerUtil.crc32(result.getBytes());
    }

    public String getData1() {
        return this.data1;
    }

    public String getData2() {
        return this.data2;
    }

    public String getData3() {
        return this.data3;
    }

    public String getData4() {
        return this.data4;
    }

    public String getData5() {
        return this.data5;
    }

    public int getDay() {
        return this.day;
    }

    public int getHasAlarm() {
        return this.hasAlarm;
    }

    public long getId() {
        return this.id;
    }

    public int getIgnoreYear() {
        return this.ignoreYear;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getIsLeapMonth() {
        return this.isLeapMonth;
    }

    public int getIsLunar() {
        return this.isLunar;
    }

    public int getIsSystemHeadIcon() {
        return this.isSystemHeadIcon;
    }

    public int getIs_impored() {
        return this.isImpored;
    }

    public long getLocalLastModifyTime() {
        return this.localLastModifyTime;
    }

    /**
     * Covers a narrower set than getContentCrcValue: name, note, isLunar, sex, photoUri, month,
     * day, isSystemHeadIcon and year. Every one of these also feeds getContentCrcValue, so a
     * change here changes both input strings. Alarm, reminder and phone fields are left out, so
     * toggling hasAlarm alone leaves this checksum unchanged. The "IsLunar" label has no colon,
     * unlike the other method; changing any label changes every checksum.
     */
    public String getMainFieldChecksum() {
        String result = "Name:" + CalendarSupportUtils.replaceNullStr(name)
                + "note:" + CalendarSupportUtils.replaceNullStr(note) + "IsLunar" + isLunar + "sex:" + sex + "photo_uri:"
                + CalendarSupportUtils.replaceNullStr(photoUri) + "month:" + month + "day:" + day
                + "is_system_headicon:" + isSystemHeadIcon + "year:" + year;

        byte[] data = result.getBytes();
        // Joins two strings rather than adding numbers, giving the CRC32 text followed directly by
        // the Adler-32 text of the same bytes. Changing the order or format changes every result.
        return CrcAdlerUtil.crc32(data) + CrcAdlerUtil.adler32(data);
    }

    public int getMonth() {
        return this.month;
    }

    public String getName() {
        return this.name;
    }

    public long getNetLastModifyTime() {
        return this.netLastModifyTime;
    }

    public long getNextAlarmTime() {
        return this.nextAlarmTime;
    }

    public String getNote() {
        return this.note;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public long getRawContactId() {
        return this.rawContactId;
    }

    public int getSex() {
        return this.sex;
    }

    public long getSid() {
        return this.sid;
    }

    public int getYear() {
        return this.year;
    }

    public void setAlertTime(long alertTime) {
        this.alertTime = alertTime;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setBirthdayReminders(int birthdayReminders) {
        this.birthdayReminders = birthdayReminders;
    }

    public void setData1(String data) {
        this.data1 = data;
    }

    public void setData2(String data) {
        this.data2 = data;
    }

    public void setData3(String data) {
        this.data3 = data;
    }

    public void setData4(String data) {
        this.data4 = data;
    }

    public void setData5(String data) {
        this.data5 = data;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIgnoreYear(int ignoreYear) {
        this.ignoreYear = ignoreYear;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsLeapMonth(int isLeapMonth) {
        this.isLeapMonth = isLeapMonth;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public void setIsSystemHeadIcon(int isSystemHeadIcon) {
        this.isSystemHeadIcon = isSystemHeadIcon;
    }

    public void setIs_impored(int is_impored) {
        this.isImpored = is_impored;
    }

    public void setLocalLastModifyTime(long localLastModifyTime) {
        this.localLastModifyTime = localLastModifyTime;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetLastModifyTime(long netLastModifyTime) {
        this.netLastModifyTime = netLastModifyTime;
    }

    public void setNextAlarmTime(long nextAlarmTime) {
        this.nextAlarmTime = nextAlarmTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Lists 22 fields and leaves out data1 to data5, isLeapMonth and alertType, so two instances
     * that differ only in those print the same.
     */
    public String toString() {
        return "BirthDay [id=" + this.id + ", sid=" + this.sid + ", name=" + this.name + ", note=" + this.note + ", alertTime="
                + this.alertTime + ", birthdayReminders=" + this.birthdayReminders + ", isLunar=" + this.isLunar
                + ", ignoreYear=" + this.ignoreYear + ", localLastModifyTime=" + this.localLastModifyTime
                + ", netLastModifyTime=" + this.netLastModifyTime + ", hasAlarm=" + this.hasAlarm + ", sex=" + this.sex
                + ", photoUri=" + this.photoUri + ", nextAlarmTime=" + this.nextAlarmTime + ", phoneNumber="
                + this.phoneNumber + ", rawContactId=" + this.rawContactId + ", month=" + this.month + ", day="
                + this.day + ", isDeleted=" + this.isDeleted + ", is_impored=" + this.isImpored
                + ", isSystemHeadIcon=" + this.isSystemHeadIcon + ", year=" + this.year + "]";
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds a BirthDay from a
     * Parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<BirthDay> CREATOR=new Creator<BirthDay>() {
        @Override
        public BirthDay createFromParcel(Parcel source) {
            return new BirthDay(source);
        }

        @Override
        public BirthDay[] newArray(int size) {
            return new BirthDay[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the only layout of the Parcel, because a Parcel carries no field
        // names. Each call must match the read at the same position in the Parcel constructor, in
        // order and in type. writeString stores a null string so that readString gives null back.
        dest.writeLong(this.id);
        dest.writeLong(this.sid);
        dest.writeString(this.name);
        dest.writeString(this.note);
        dest.writeLong(this.alertTime);
        dest.writeInt(this.birthdayReminders);
        dest.writeInt(this.isLunar);
        dest.writeInt(this.ignoreYear);
        dest.writeLong(this.localLastModifyTime);
        dest.writeLong(this.netLastModifyTime);
        dest.writeInt(this.hasAlarm);
        dest.writeInt(this.sex);
        dest.writeString(this.photoUri);
        dest.writeLong(this.nextAlarmTime);
        dest.writeString(this.phoneNumber);
        dest.writeLong(this.rawContactId);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.isDeleted);
        dest.writeInt(this.isImpored);
        dest.writeInt(this.isSystemHeadIcon);
        dest.writeInt(this.year);
        dest.writeString(this.data1);
        dest.writeString(this.data2);
        dest.writeString(this.data3);
        dest.writeString(this.data4);
        dest.writeString(this.data5);
        // isLeapMonth and alertType are written after the data strings rather than in declaration
        // order. The constructor reads them at the same point, so any new field has to be added at
        // the end in both methods.
        dest.writeInt(this.isLeapMonth);
        dest.writeInt(this.alertType);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Reading an int where a
     * long was written, or skipping one read, would shift every later field and fill the object
     * with wrong values.
     */
    protected BirthDay(Parcel in) {
        this.id = in.readLong();
        this.sid = in.readLong();
        this.name = in.readString();
        this.note = in.readString();
        this.alertTime = in.readLong();
        this.birthdayReminders = in.readInt();
        this.isLunar = in.readInt();
        this.ignoreYear = in.readInt();
        this.localLastModifyTime = in.readLong();
        this.netLastModifyTime = in.readLong();
        this.hasAlarm = in.readInt();
        this.sex = in.readInt();
        this.photoUri = in.readString();
        this.nextAlarmTime = in.readLong();
        this.phoneNumber = in.readString();
        this.rawContactId = in.readLong();
        this.month = in.readInt();
        this.day = in.readInt();
        this.isDeleted = in.readInt();
        this.isImpored = in.readInt();
        this.isSystemHeadIcon = in.readInt();
        this.year = in.readInt();
        this.data1 = in.readString();
        this.data2 = in.readString();
        this.data3 = in.readString();
        this.data4 = in.readString();
        this.data5 = in.readString();
        this.isLeapMonth = in.readInt();
        this.alertType = in.readInt();
    }
}
