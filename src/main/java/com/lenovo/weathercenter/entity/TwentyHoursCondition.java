/*
 * A mutable bean for one weather observation: server id, epoch time, weather and wind codes,
 * temperature, description, day flag, link and last update time. It implements Parcelable so it
 * can cross process boundaries. Callers create it empty and fill it through the setters, which
 * store values unchanged with no validation. writeToParcel flattens the ten fields in a fixed
 * order, and CREATOR rebuilds an instance through the protected Parcel constructor, which reads
 * them back in that identical order. An instance that was never filled parcels as zeros, false and
 * null strings.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 24小时实况
 */
public class TwentyHoursCondition implements Parcelable{
    private String mServerId;
    private long mEpochDateTime;
    private int mWeatherId;
    private String mWeatherDescription;
    private int mTemperature;
    private int mWindDirectionId;
    private int mWindSpeed;
    /**
     * Parcel has no boolean writer here, so this flag travels as a single byte.
     */
    private boolean mIsDayLight;   //是否是白天
    private String mLink;
    private long mLastUptime;

    public TwentyHoursCondition() {

    }

    public long getEpochDateTime() {
        return mEpochDateTime;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String mLink) {
        this.mLink = mLink;
    }

    public long getLastUptime() {
        return mLastUptime;
    }

    public void setLastUptime(long mLastUptime) {
        this.mLastUptime = mLastUptime;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String mServerId) {
        this.mServerId = mServerId;
    }

    public int getTemperature() {
        return mTemperature;
    }

    public void setTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    public String getWeatherDescription() {
        return mWeatherDescription;
    }

    public void setWeatherDescription(String mWeatherDescription) {
        this.mWeatherDescription = mWeatherDescription;
    }

    public int getWeatherId() {
        return mWeatherId;
    }

    public void setWeatherId(int mWeatherId) {
        this.mWeatherId = mWeatherId;
    }

    public int getWindDirectionId() {
        return mWindDirectionId;
    }

    public void setWindDirectionId(int mWindDirectionId) {
        this.mWindDirectionId = mWindDirectionId;
    }

    public int getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(int mWindSpeed) {
        this.mWindSpeed = mWindSpeed;
    }

    public boolean isDayLight() {
        return mIsDayLight;
    }

    public void setIsDayLight(boolean mIsDayLight) {
        this.mIsDayLight = mIsDayLight;
    }

    public void setEpochDateTime(long mEpochDateTime) {
        this.mEpochDateTime = mEpochDateTime;
    }

    /**
     * Looked up by name when the object is unparcelled; createFromParcel delegates to the
     * protected constructor below.
     */
    public static final Creator<TwentyHoursCondition> CREATOR = new Creator<TwentyHoursCondition>() {
        @Override
        public TwentyHoursCondition createFromParcel(Parcel in) {
            return new TwentyHoursCondition(in);
        }

        @Override
        public TwentyHoursCondition[] newArray(int size) {
            return new TwentyHoursCondition[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is string, long, int, string, int, int, int, byte, string, long. Adding or moving
        // a field means changing the Parcel constructor the same way, or every later field is
        // misread.
        dest.writeString(mServerId);
        dest.writeLong(mEpochDateTime);
        dest.writeInt(mWeatherId);
        dest.writeString(mWeatherDescription);
        dest.writeInt(mTemperature);
        dest.writeInt(mWindDirectionId);
        dest.writeInt(mWindSpeed);
        // Writes 1 for true and 0 for false; the reader treats any nonzero byte as true.
        dest.writeByte((byte) ( mIsDayLight? 1 : 0 ));
        dest.writeString(mLink);
        dest.writeLong(mLastUptime);
    }

    /**
     * Mirrors writeToParcel field by field; a reordering on either side silently shifts values,
     * for example the temperature would be read as the wind direction.
     */
    protected TwentyHoursCondition(Parcel in) {
        mServerId = in.readString();
        mEpochDateTime = in.readLong();
        mWeatherId = in.readInt();
        mWeatherDescription = in.readString();
        mTemperature = in.readInt();
        mWindDirectionId = in.readInt();
        mWindSpeed = in.readInt();
        mIsDayLight = in.readByte() != 0;
        mLink = in.readString();
        mLastUptime = in.readLong();
    }
}
