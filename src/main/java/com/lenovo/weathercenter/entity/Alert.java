/*
 * Holds one alert record: a server id, type and level names, start and end times, content text and
 * a last-update time. It flattens this record into an Android Parcel and rebuilds it from one.
 * writeToParcel and the protected Parcel constructor must agree slot for slot on string, string,
 * string, long, long, string, long.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Alert implements Parcelable {
    private String mServerId;
    private String mAlertTypeName;
    private String mLevelName;
    private long mAlertStartTime;
    private long mAlertEndTime;
    private String mAlertContent;
    private long mLastUptime;

    /**
     * Strings start null and all three times start at 0 until the setters run.
     */
    public Alert () {}

    public String getAlertContent() {
        return mAlertContent;
    }

    public long getAlertEndTime() {
        return mAlertEndTime;
    }

    public long getAlertStartTime() {
        return mAlertStartTime;
    }

    public String getAlertTypeName() {
        return mAlertTypeName;
    }

    public long getLastUptime() {
        return mLastUptime;
    }

    public String getLevelName() {
        return mLevelName;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setAlertContent(String alertContent) {
        mAlertContent = alertContent;
    }

    public void setAlertEndTime(long alertEndTime) {
        mAlertEndTime = alertEndTime;
    }

    public void setAlertStartTime(long alertStartTime) {
        mAlertStartTime = alertStartTime;
    }

    public void setAlertTypeName(String alertTypeName) {
        mAlertTypeName = alertTypeName;
    }

    public void setLastUptime(long lastUptime) {
        mLastUptime = lastUptime;
    }

    public void setLevelName(String levelName) {
        mLevelName = levelName;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mServerId);
        dest.writeString(this.mAlertTypeName);
        dest.writeString(this.mLevelName);
        dest.writeLong(this.mAlertStartTime);
        dest.writeLong(this.mAlertEndTime);
        dest.writeString(this.mAlertContent);
        dest.writeLong(this.mLastUptime);
    }

    /**
     * Called by CREATOR, and mirrors writeToParcel's order exactly.
     */
    protected Alert(Parcel in) {
        this.mServerId = in.readString();
        this.mAlertTypeName = in.readString();
        this.mLevelName = in.readString();
        this.mAlertStartTime = in.readLong();
        this.mAlertEndTime = in.readLong();
        this.mAlertContent = in.readString();
        this.mLastUptime = in.readLong();
    }

    /**
     * This must stay a public static field named CREATOR so Parcel can recreate Alert. It forwards
     * to the protected constructor, and newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<Alert> CREATOR = new Parcelable.Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel source) {
            return new Alert(source);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };
}
