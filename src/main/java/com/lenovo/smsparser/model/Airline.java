/*
 * Holds one airline's descriptive record as public fields and moves it between Android components
 * through the Parcelable mechanism. writeToParcel emits the eleven fields in a fixed sequence, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence. The no-argument constructor leaves every field at its Java default for callers that
 * fill the public fields directly.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Airline implements Parcelable {
    public long mId;
    public String mTitle;
    public String mShortName;
    public String mNumber;
    public String mIcon;
    public String mLink;
    public long mStatus;
    public String mData1;
    public String mData2;
    public String mAddTime;
    public long mUptime;

    @Override
    public int describeContents() {
        // Zero means the parcelled form carries no file descriptors.
        return 0;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getLink() {
        return mLink;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "Airline{" +
                "mId=" + mId +
                ", mTitle='" + mTitle + '\'' +
                ", mShortName='" + mShortName + '\'' +
                ", mNumber='" + mNumber + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mLink='" + mLink + '\'' +
                ", mStatus=" + mStatus +
                ", mData1='" + mData1 + '\'' +
                ", mData2='" + mData2 + '\'' +
                ", mAddTime='" + mAddTime + '\'' +
                ", mUptime=" + mUptime +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order and types here must match the Parcel constructor exactly; adding, removing or
        // swapping a field on one side without the other shifts every later read.
        parcel.writeLong(mId);
        parcel.writeString(mTitle);
        parcel.writeString(mShortName);
        parcel.writeString(mNumber);
        parcel.writeString(mIcon);
        parcel.writeString(mLink);
        parcel.writeLong(mStatus);
        parcel.writeString(mData1);
        parcel.writeString(mData2);
        parcel.writeString(mAddTime);
        parcel.writeLong(mUptime);
    }

    /**
     * Android looks this static field up by name to rebuild instances; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<Airline> CREATOR = new Creator<Airline>() {
        @Override
        public Airline createFromParcel(Parcel parcel) {
            return new Airline(parcel);
        }

        @Override
        public Airline[] newArray(int i) {
            return new Airline[i];
        }
    };

    /**
     * Reads longs and strings in the order writeToParcel wrote them, so this constructor is only
     * valid on a parcel produced by that method.
     */
    protected Airline(Parcel parcel) {
        mId = parcel.readLong();
        mTitle = parcel.readString();
        mShortName = parcel.readString();
        mNumber = parcel.readString();
        mIcon = parcel.readString();
        mLink = parcel.readString();
        mStatus = parcel.readLong();
        mData1 = parcel.readString();
        mData2 = parcel.readString();
        mAddTime = parcel.readString();
        mUptime = parcel.readLong();
    }

    public Airline() {
    }
}
