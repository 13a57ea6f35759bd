/*
 * Holds one reminder record, with title, dates, alarm settings, flight and location details and
 * five spare data strings, as a value object that can be parcelled. All state is in private fields
 * reached through getters and setters. writeToParcel and the Parcel constructor, linked by
 * CREATOR, move all 28 fields in one shared order. getContentCrcValue and getMainFieldChecksum
 * each hash a labelled string built from a different subset of fields, so each one changes only
 * when a field in its own subset changes.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.CalendarSupportUtils;
import com.lenovo.leos.cloud.lcp.common.util.CrcAdlerUtil;

public class LeReminder implements Parcelable{

    private long id;
    private long sid;
    private String title;
    private long startDate;
    /**
     * DayOfMonth keeps its capitalised name in the field, in the toString output and in both
     * checksum labels, but its accessors use getDayOfMonth and setDayOfMonth.
     */
    private int DayOfMonth;
    private int hasAlarm;
    private String description;
    private String otherDescription;
    private int cardReminders;
    private int alarmTime;
    private int alarmtype;
    private int type;
    private int skipCount;
    private long smsId;
    private String flightId;
    private String fromLocation;
    private String toLocation;
    private int state;
    private long nextAlarmTime;
    private String org;
    /**
     * A single modify time, though both LOCAL_LAST_MODIFY_TIME and NET_LAST_MODIFY_TIME keys are
     * declared below; nothing in this class ties either key to this field.
     */
    private long lastModifyTime;
    private int alertType;
    private String tag;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;

    /**
     * Key names for this record. They are never read within the class, and their spelling differs
     * from the field names, for example alarmtype and "alarm_type".
     */
    public static final String ID="_id";
    public static final String TITLE = "Title";
    public static final String STARTDATE = "StartDate";
    public static final String DAYOFMONTH = "DayOfMonth";
    public static final String HASALARM = "HasAlarm";
    public static final String DESCRIPTION = "Description";
    public static final String OTHERDESCRIPTION = "OtherDescription";
    public static final String CARDREMINDER = "card_reminders";
    public static final String ALARMTIME = "alarm_time";
    public static final String ALARMTYPE = "alarm_type";
    public static final String TYPE = "type";
    public static final String SKIPCOUNT = "SkipCount";
    public static final String SMSID = "sms_id";
    public static final String FLIGHTID = "flight_id";
    public static final String FROMLOCATION = "from_location";
    public static final String TOLOCATION = "to_location";
    public static final String STATE = "state";
    public static final String NEXTALARMTIME = "next_alarm_time";

    public static final String LOCAL_LAST_MODIFY_TIME = "local_last_modified_time";
    public static final String NET_LAST_MODIFY_TIME = "net_last_modified_time";

    public static final String ORG = "org";

    /**
     * Differs from the BirthDay key of the same constant name, which is "AlertType", so code that
     * builds keys must use the constant of the right class.
     */
    public static final String ALERT_TYPE = "alert_type";

    public static final String TAG = "tag";
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    public static final String DATA4 = "data4";
    public static final String DATA5 = "data5";

    /**
     * Leaves every numeric field at zero and every string null, nextAlarmTime included.
     */
    public LeReminder() {
    }

    public int getAlarmTime() {
        return this.alarmTime;
    }

    public int getAlarmtype() {
        return this.alarmtype;
    }

    public int getAlertType() {
        return alertType;
    }

    public int getCardReminders() {
        return this.cardReminders;
    }

    /**
     * Hashes 15 fields with CRC32: title, startDate, DayOfMonth, hasAlarm, description, type,
     * alarmTime, alarmtype, flightId, fromLocation, toLocation, state, org, skipCount and
     * cardReminders. otherDescription, smsId, nextAlarmTime, lastModifyTime, alertType, tag, the
     * data strings, id and sid are left out. For example, editing only tag keeps the same value.
     * Strings pass through CalendarSupportUtils.replaceNullStr first.
     */
    public String getContentCrcValue() {
        String result = "Title:" + CalendarSupportUtils.replaceNullStr(title) + "StartDate:" + startDate
                + "DayOfMonth:" + DayOfMonth + "HasAlarm:" + hasAlarm
                + "Description:" + CalendarSupportUtils.replaceNullStr(description) + "type:"
                + type + "alarm_time:" + alarmTime + "alarm_type:" + alarmtype + "flight_id:"
                + CalendarSupportUtils.replaceNullStr(flightId) + "from_location:"
                + CalendarSupportUtils.replaceNullStr(fromLocation) + "to_location:" + CalendarSupportUtils.replaceNullStr(toLocation)
                + "state:" + state + "org:" + CalendarSupportUtils.replaceNullStr(org) + "SkipCount:" + skipCount
                + "card_reminders:" + cardReminders;
        // getBytes() uses the platform default charset, so non-ASCII titles or locations hash
        // according to that charset.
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

    public int getDayOfMonth() {
        return this.DayOfMonth;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFlightId() {
        return this.flightId;
    }

    public String getFromLocation() {
        return this.fromLocation;
    }

    public int getHasAlarm() {
        return this.hasAlarm;
    }

    public long getId() {
        return this.id;
    }

    public long getLastModifyTime() {
        return this.lastModifyTime;
    }

    /**
     * Uses nine fields: title, startDate, DayOfMonth, description, otherDescription, type,
     * flightId, fromLocation and toLocation. otherDescription is in this set but not in
     * getContentCrcValue, so changing only otherDescription changes this checksum while the
     * content CRC stays the same. Alarm and state fields do not take part here.
     */
    public String getMainFieldChecksum() {
        String result = "Title:" + CalendarSupportUtils.replaceNullStr(title) + "StartDate:" + startDate
                + "DayOfMonth:" + DayOfMonth + "Description:" + CalendarSupportUtils.replaceNullStr(description)
                + "OtherDescription:" + CalendarSupportUtils.replaceNullStr(otherDescription)
                + "type:" + type + "flight_id:" + CalendarSupportUtils.replaceNullStr(flightId)
                + "from_location:" + CalendarSupportUtils.replaceNullStr(fromLocation)
                + "to_location:" + CalendarSupportUtils.replaceNullStr(toLocation);

        byte[] data = result.getBytes();
        // Joins the CRC32 text and the Adler-32 text of the same bytes into one string, rather
        // than summing them as numbers.
        return CrcAdlerUtil.crc32(data) + CrcAdlerUtil.adler32(data);
    }

    public long getNextAlarmTime() {
        return this.nextAlarmTime;
    }

    public String getOrg() {
        return this.org;
    }

    public String getOtherDescription() {
        return this.otherDescription;
    }

    public long getSid() {
        return this.sid;
    }

    public int getSkipCount() {
        return this.skipCount;
    }

    public long getSmsId() {
        return this.smsId;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public int getState() {
        return this.state;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public String getToLocation() {
        return this.toLocation;
    }

    public int getType() {
        return this.type;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmtype(int alarmtype) {
        this.alarmtype = alarmtype;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public void setCardReminders(int cardReminders) {
        this.cardReminders = cardReminders;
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

    public void setDayOfMonth(int dayOfMonth) {
        this.DayOfMonth = dayOfMonth;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public void setFromLocation(String fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setHasAlarm(int hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setNextAlarmTime(long nextAlarmTime) {
        this.nextAlarmTime = nextAlarmTime;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToLocation(String toLocation) {
        this.toLocation = toLocation;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike the BirthDay version, this prints every field and quotes the string fields, so a null
     * shows as 'null' inside the quotes.
     */
    public String toString() {
        return "LeReminder{" + "id=" + id + ", sid=" + sid + ", title='" + title + '\''
                + ", startDate=" + startDate + ", DayOfMonth=" + DayOfMonth + ", hasAlarm="
                + hasAlarm + ", description='" + description + '\'' + ", otherDescription='"
                + otherDescription + '\'' + ", cardReminders=" + cardReminders + ", alarmTime="
                + alarmTime + ", alarmtype=" + alarmtype + ", type=" + type + ", skipCount="
                + skipCount + ", smsId=" + smsId + ", flightId='" + flightId + '\''
                + ", fromLocation='" + fromLocation + '\'' + ", toLocation='" + toLocation + '\''
                + ", state=" + state + ", nextAlarmTime=" + nextAlarmTime + ", org='" + org + '\''
                + ", lastModifyTime=" + lastModifyTime + ", alertType=" + alertType + ", tag='"
                + tag + '\'' + ", data1='" + data1 + '\'' + ", data2='" + data2 + '\''
                + ", data3='" + data3 + '\'' + ", data4='" + data4 + '\'' + ", data5='" + data5
                + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are parcelled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names, so this sequence of 28 writes is the whole layout. The
        // constructor must read the same types in the same order, and new fields belong at the end
        // of both methods. writeString handles a null string, which readString returns as null.
        dest.writeLong(this.id);
        dest.writeLong(this.sid);
        dest.writeString(this.title);
        dest.writeLong(this.startDate);
        dest.writeInt(this.DayOfMonth);
        dest.writeInt(this.hasAlarm);
        dest.writeString(this.description);
        dest.writeString(this.otherDescription);
        dest.writeInt(this.cardReminders);
        dest.writeInt(this.alarmTime);
        dest.writeInt(this.alarmtype);
        dest.writeInt(this.type);
        dest.writeInt(this.skipCount);
        dest.writeLong(this.smsId);
        dest.writeString(this.flightId);
        dest.writeString(this.fromLocation);
        dest.writeString(this.toLocation);
        dest.writeInt(this.state);
        dest.writeLong(this.nextAlarmTime);
        dest.writeString(this.org);
        dest.writeLong(this.lastModifyTime);
        dest.writeInt(this.alertType);
        dest.writeString(this.tag);
        dest.writeString(this.data1);
        dest.writeString(this.data2);
        dest.writeString(this.data3);
        dest.writeString(this.data4);
        dest.writeString(this.data5);
    }

    /**
     * Android locates this public static CREATOR by name to rebuild instances; newArray returns an
     * array whose slots are all null.
     */
    public static final Creator<LeReminder> CREATOR=new Creator<LeReminder>() {
        @Override
        public LeReminder createFromParcel(Parcel source) {
            return new LeReminder(source);
        }

        @Override
        public LeReminder[] newArray(int size) {
            return new LeReminder[size];
        }
    };

    /**
     * Mirrors writeToParcel read for read. A mismatched type at any position, such as readInt
     * where writeLong was used for smsId, would shift every later field.
     */
    protected LeReminder(Parcel in) {
        this.id = in.readLong();
        this.sid = in.readLong();
        this.title = in.readString();
        this.startDate = in.readLong();
        this.DayOfMonth = in.readInt();
        this.hasAlarm = in.readInt();
        this.description = in.readString();
        this.otherDescription = in.readString();
        this.cardReminders = in.readInt();
        this.alarmTime = in.readInt();
        this.alarmtype = in.readInt();
        this.type = in.readInt();
        this.skipCount = in.readInt();
        this.smsId = in.readLong();
        this.flightId = in.readString();
        this.fromLocation = in.readString();
        this.toLocation = in.readString();
        this.state = in.readInt();
        this.nextAlarmTime = in.readLong();
        this.org = in.readString();
        this.lastModifyTime = in.readLong();
        this.alertType = in.readInt();
        this.tag = in.readString();
        this.data1 = in.readString();
        this.data2 = in.readString();
        this.data3 = in.readString();
        this.data4 = in.readString();
        this.data5 = in.readString();
    }
}
