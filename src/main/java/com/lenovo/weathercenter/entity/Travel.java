/*
 * A mutable bean for one travel record: a token, a departure city and airport, two float measures
 * and two int codes. Android can pass it between processes because it implements Parcelable.
 * Callers build it with the no-argument constructor and the setters. writeToParcel flattens the
 * seven fields in a fixed order, and CREATOR rebuilds an instance through the protected Parcel
 * constructor, which must read them back in that same order. No value is checked, so an unfilled
 * instance carries 0, 0f and null.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Travel implements Parcelable {

    /** token */
    private int mToken;

    /** departure city */
    private String mDepartureCity;

    /** departure airport */
    private String mDepartureAirport;

    private float mDistance;
    private float mDuration;

    private int mRouteType;

    private int mMode;

    public Travel() {

    }

    public int getmToken() {
        return mToken;
    }

    public void setmToken(int mToken) {
        this.mToken = mToken;
    }

    public String getmDepartureAirport() {
        return mDepartureAirport;
    }

    public void setmDepartureAirport(String mDepartureAirport) {
        this.mDepartureAirport = mDepartureAirport;
    }

    public String getmDepartureCity() {
        return mDepartureCity;
    }

    public void setmDepartureCity(String mDepartureCity) {
        this.mDepartureCity = mDepartureCity;
    }

    public float getmDistance() {
        return mDistance;
    }

    public void setmDistance(float mDistance) {
        this.mDistance = mDistance;
    }

    public float getmDuration() {
        return mDuration;
    }

    public void setmDuration(float mDuration) {
        this.mDuration = mDuration;
    }

    public int getmMode() {
        return mMode;
    }

    public void setmMode(int mMode) {
        this.mMode = mMode;
    }

    public int getmRouteType() {
        return mRouteType;
    }

    public void setmRouteType(int mRouteType) {
        this.mRouteType = mRouteType;
    }


    /**
     * The Parcelable framework finds this static field by name to rebuild instances; newArray
     * gives typed arrays when a list or array of Travel is unparcelled.
     */
    public static final Creator<Travel> CREATOR = new Creator<Travel>() {
        @Override
        public Travel createFromParcel(Parcel in) {
            return new Travel(in);
        }

        @Override
        public Travel[] newArray(int size) {
            return new Travel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, string, string, float, float, int, int. Any change here must be
        // mirrored in the Parcel constructor, or values land in the wrong fields.
        dest.writeInt(mToken);
        dest.writeString(mDepartureCity);
        dest.writeString(mDepartureAirport);
        dest.writeFloat(mDistance);
        dest.writeFloat(mDuration);
        dest.writeInt(mRouteType);
        dest.writeInt(mMode);
    }

    /**
     * Reads exactly in the order writeToParcel wrote; writeString and readString carry null, so
     * unset city or airport strings come back as null.
     */
    protected Travel(Parcel in) {
        mToken = in.readInt();
        mDepartureCity = in.readString();
        mDepartureAirport = in.readString();
        mDistance = in.readFloat();
        mDuration = in.readFloat();
        mRouteType = in.readInt();
        mMode = in.readInt();
    }
}
