/*
 * Holds one record with a server id, two timestamps, int temperature, humidity, wind direction,
 * weather id, precipitation and pressure, and a double wind power. It also holds a link, a
 * last-update time, a weather text and a day-time flag. The record is carried through an Android
 * Parcel: the protected constructor reads back the 14 values that writeToParcel writes, in the
 * same order.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Condition implements Parcelable{

    private String mServerId;
    private long mEpochDateTime;
    private long mPublishTime;
    private int mTemperature;
    private int mHumidity;
    private int mWindDirection;
    /**
     * This is the only floating-point field, so it is written with writeDouble and must be read
     * with readDouble at the same slot.
     */
    private double mWindPower;
    private int mWeatherID;
    private int mPrecipitation;
    private int mPressure;
    private String mLink;
    private long mLastUptime;
    /**
     * These two fields drop the m prefix used elsewhere, and their accessors sit after
     * writeToParcel, but they are still parcelled as the last two slots.
     */
    private String weatherText;
    private boolean isDayTime;

    /**
     * Leaves numbers at 0, strings null and isDayTime false until they are set.
     */
    public Condition () {}

    public long getEpochDateTime() {
        return mEpochDateTime;
    }

    public int getHumidity() {
        return mHumidity;
    }

    public long getLastUptime() {
        return mLastUptime;
    }

    public String getLink() {
        return mLink;
    }

    public int getPrecipitation() {
        return mPrecipitation;
    }

    public int getPressure() {
        return mPressure;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public String getServerId() {
        return mServerId;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public int getWeatherID() {
        return mWeatherID;
    }

    public int getWindDirection() {
        return mWindDirection;
    }

    public double getWindPower() {
        return mWindPower;
    }

    public void setEpochDateTime(long epochDateTime) {
        mEpochDateTime = epochDateTime;
    }

    public void setHumidity(int humidity) {
        mHumidity = humidity;
    }

    public void setLastUptime(long lastUptime) {
        mLastUptime = lastUptime;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setPrecipitation(int precipitation) {
        mPrecipitation = precipitation;
    }

    public void setPressure(int pressure) {
        mPressure = pressure;
    }

    public void setPublishTime(long publishTime) {
        mPublishTime = publishTime;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setTemperature(int temperature) {
        mTemperature = temperature;
    }

    public void setWeatherID(int weatherID) {
        mWeatherID = weatherID;
    }

    public void setWindDirection(int windDirection) {
        mWindDirection = windDirection;
    }

    public void setWindPower(double windPower) {
        mWindPower = windPower;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mServerId);
        dest.writeLong(this.mEpochDateTime);
        dest.writeLong(this.mPublishTime);
        dest.writeInt(this.mTemperature);
        dest.writeInt(this.mHumidity);
        dest.writeInt(this.mWindDirection);
        dest.writeDouble(this.mWindPower);
        dest.writeInt(this.mWeatherID);
        dest.writeInt(this.mPrecipitation);
        dest.writeInt(this.mPressure);
        dest.writeString(this.mLink);
        dest.writeLong(this.mLastUptime);
        dest.writeString(this.weatherText);
        // The flag goes last as a boolean, and readBoolean in the constructor is its matching
        // read.
        dest.writeBoolean(this.isDayTime);
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public boolean isDayTime() {
        return isDayTime;
    }

    /**
     * Sets the field that isDayTime() returns; the setter name leaves out the is prefix.
     */
    public void setDayTime(boolean dayTime) {
        isDayTime = dayTime;
    }

    /**
     * Called by CREATOR, and reads the 14 values in writeToParcel's order.
     */
    protected Condition(Parcel in) {
        this.mServerId = in.readString();
        this.mEpochDateTime = in.readLong();
        this.mPublishTime = in.readLong();
        this.mTemperature = in.readInt();
        this.mHumidity = in.readInt();
        this.mWindDirection = in.readInt();
        this.mWindPower = in.readDouble();
        this.mWeatherID = in.readInt();
        this.mPrecipitation = in.readInt();
        this.mPressure = in.readInt();
        this.mLink = in.readString();
        this.mLastUptime = in.readLong();
        this.weatherText=in.readString();
        this.isDayTime=in.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel needs this public static CREATOR to rebuild Condition. createFromParcel uses the
     * protected constructor, and newArray returns an array filled with nulls.
     */
    public static final Parcelable.Creator<Condition> CREATOR = new Parcelable.Creator<Condition>() {
        @Override
        public Condition createFromParcel(Parcel source) {
            return new Condition(source);
        }

        @Override
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };

}
