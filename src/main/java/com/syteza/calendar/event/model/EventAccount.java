/*
 * Holds an account's name, type string and color, and carries them across Android parcels.
 * writeToParcel writes name, type, then color, and CREATOR reads them back in that same order
 * through the static restore helpers, so the two sides must change together.
 */
package com.syteza.calendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EventAccount implements Parcelable {

    private int color;
    private String name;
    private String type;

    public static final Parcelable.Creator<EventAccount> CREATOR = new Parcelable.Creator<EventAccount>() {

        @Override
        public EventAccount createFromParcel(Parcel source) {
            // The placeholder values are overwritten at once by the three reads below. Their order
            // (name, type, color) mirrors writeToParcel, and reordering either side would swap the
            // strings or misread the int.
            EventAccount eventAccount = new EventAccount("", "", 1);
            EventAccount.restoreName(eventAccount, source.readString());
            EventAccount.restoreType(eventAccount, source.readString());
            EventAccount.restoreColor(eventAccount, source.readInt());
            return eventAccount;
        }

        @Override
        public EventAccount[] newArray(int size) {
            return new EventAccount[size];
        }
    };

    public EventAccount(String eventName, String eventType, int eventColor) {
        this.name = eventName;
        this.type = eventType;
        this.color = eventColor;
    }

    public int getColor() {
        return this.color;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "EventAccount{name='" + this.name + "', type='" + this.type + "', color=" + this.color + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These package-level helpers let CREATOR fill a freshly built instance field by field. They
     * assign without checks, so a null string read from the parcel is stored as is.
     */
    static void restoreColor(EventAccount eventAccount, int color) {
        eventAccount.color = color;
    }

    static void restoreName(EventAccount eventAccount, String eventName) {
        eventAccount.name = eventName;
    }

    static void restoreType(EventAccount eventAccount, String eventType) {
        eventAccount.type = eventType;
    }
}
