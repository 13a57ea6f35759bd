/*
 * Holds a server id, nine int readings and two long timestamps, and carries them across Android
 * components as a Parcelable. Values enter through the setters or through the protected Parcel
 * constructor, and leave through the getters or writeToParcel. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must list the same fields in the same order and with
 * the same types.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Air implements Parcelable {

    private String mServerId;
    private int mValuePM25;
    private int mValuePM10;
    private int mOzone;
    private int mCarbonMonoxide;
    private int mNitrogenMonoxide;
    private int mNitrogenDioxide;
    private int mSulfurMonoxide;
    private int mLead;
    private int mValueAQI;
    private long mEpochDateTime;
    private long mLastUptime;

    /**
     * Leaves every int and both longs at 0 and the id null, so a reading that was never set looks
     * the same as a stored 0.
     */
    public Air () {}

    public int getCarbonMonoxide() {
        return mCarbonMonoxide;
    }

    public long getEpochDateTime() {
        return mEpochDateTime;
    }

    public long getLastUptime() {
        return mLastUptime;
    }

    public int getLead() {
        return mLead;
    }

    public int getNitrogenDioxide() {
        return mNitrogenDioxide;
    }

    public int getNitrogenMonoxide() {
        return mNitrogenMonoxide;
    }

    public int getOzone() {
        return mOzone;
    }

    public String getServerId() {
        return mServerId;
    }

    public int getSulfurMonoxide() {
        return mSulfurMonoxide;
    }

    public int getValueAQI() {
        return mValueAQI;
    }

    public int getValuePM10() {
        return mValuePM10;
    }

    public int getValuePM25() {
        return mValuePM25;
    }

    public void setCarbonMonoxide(int carbonMonoxide) {
        mCarbonMonoxide = carbonMonoxide;
    }

    public void setEpochDateTime(long epochDateTime) {
        mEpochDateTime = epochDateTime;
    }

    public void setLastUptime(long lastUptime) {
        mLastUptime = lastUptime;
    }

    public void setLead(int lead) {
        mLead = lead;
    }

    public void setNitrogenDioxide(int nitrogenDioxide) {
        mNitrogenDioxide = nitrogenDioxide;
    }

    public void setNitrogenMonoxide(int nitrogenMonoxide) {
        mNitrogenMonoxide = nitrogenMonoxide;
    }

    public void setOzone(int ozone) {
        mOzone = ozone;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setSulfurMonoxide(int sulfurMonoxide) {
        mSulfurMonoxide = sulfurMonoxide;
    }

    public void setValueAQI(int valueAQI) {
        mValueAQI = valueAQI;
    }

    public void setValuePM10(int valuePM10) {
        mValuePM10 = valuePM10;
    }

    public void setValuePM25(int valuePM25) {
        mValuePM25 = valuePM25;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mServerId);
        dest.writeInt(this.mValuePM25);
        dest.writeInt(this.mValuePM10);
        dest.writeInt(this.mOzone);
        dest.writeInt(this.mCarbonMonoxide);
        dest.writeInt(this.mNitrogenMonoxide);
        dest.writeInt(this.mNitrogenDioxide);
        dest.writeInt(this.mSulfurMonoxide);
        dest.writeInt(this.mLead);
        dest.writeInt(this.mValueAQI);
        dest.writeLong(this.mEpochDateTime);
        dest.writeLong(this.mLastUptime);
    }

    /**
     * Called by CREATOR below, and reads slot by slot in exactly the sequence writeToParcel
     * writes.
     */
    protected Air(Parcel in) {
        this.mServerId = in.readString();
        this.mValuePM25 = in.readInt();
        this.mValuePM10 = in.readInt();
        this.mOzone = in.readInt();
        this.mCarbonMonoxide = in.readInt();
        this.mNitrogenMonoxide = in.readInt();
        this.mNitrogenDioxide = in.readInt();
        this.mSulfurMonoxide = in.readInt();
        this.mLead = in.readInt();
        this.mValueAQI = in.readInt();
        this.mEpochDateTime = in.readLong();
        this.mLastUptime = in.readLong();
    }

    /**
     * Parcel looks up this public static field by the name CREATOR to rebuild Air objects.
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * the given size filled with nulls.
     */
    public static final Parcelable.Creator<Air> CREATOR = new Parcelable.Creator<Air>() {
        @Override
        public Air createFromParcel(Parcel source) {
            return new Air(source);
        }

        @Override
        public Air[] newArray(int size) {
            return new Air[size];
        }
    };
}
