/*
 * Presents a hotel booking card as eight labelled fields (name, check-in and check-out time,
 * address, phone, guest, room type, cancellation) on top of the generic card data held by
 * CardBase. Each getter passes one key array to the inherited find method and returns the
 * DataEntry it yields; the rest of the class treats a null result as "field absent". The
 * Parcelable CREATOR and the Parcel constructor let the card travel between Android components,
 * with CardBase reading the parcel. toDebugString and toString only read fields through the
 * getters and never change the card.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardHotel extends CardBase{
    // Key
    public final static String [] KEY_HOTEL_NAME = { "酒店名称" };
    public final static String [] KEY_HOTEL_CHECKIN_TIME = { "入住时间" };
    public final static String [] KEY_HOTEL_CHECKOUT_TIME = { "离店时间" };
    public final static String [] KEY_HOTEL_ADDRESS = { "酒店地址" };
    public final static String [] KEY_HOTEL_CONTACT = { "酒店电话" };
    public final static String [] KEY_HOTEL_GUEST = { "入住人" };
    public final static String [] KEY_HOTEL_ROOMTYPE = { "房间类型" };
    public final static String [] KEY_HOTEL_CANCEL = { "退订" };

    // Method
    public final DataEntry getHotelAddress(){
        return find(KEY_HOTEL_ADDRESS);
    }

    /**
     * Unlike the other getters this one is not final, so a subclass may override how the
     * cancellation entry is found.
     */
    public DataEntry getHotelCancel() {
        return find(KEY_HOTEL_CANCEL);
    }

    public final DataEntry getHotelCheckinTime(){
        return find(KEY_HOTEL_CHECKIN_TIME);
    }

    public final DataEntry getHotelCheckoutTime(){
        return find(KEY_HOTEL_CHECKOUT_TIME);
    }

    public final DataEntry getHotelContact(){
        return find(KEY_HOTEL_CONTACT);
    }

    public final DataEntry getHotelGuest(){
        return find(KEY_HOTEL_GUEST);
    }

    public final DataEntry getHotelName(){
        return find(KEY_HOTEL_NAME);
    }

    public final DataEntry getHotelRoomType(){
        return find(KEY_HOTEL_ROOMTYPE);
    }
    
    /**
     * Android calls this creator to rebuild a CardHotel from a Parcel and to size arrays; both
     * paths go through the helper methods below.
     */
    public static final Parcelable.Creator<CardHotel> CREATOR
    = new Parcelable.Creator<CardHotel>() {

        @Override
        public CardHotel createFromParcel(Parcel source) {
            return createCard(source);
        }

        @Override
        public CardHotel[] newArray(int size) {
            return createArray(size);
        }

        public CardHotel createCard(Parcel parcel) {
            return new CardHotel(parcel);
        }

        public CardHotel[] createArray(int size) {
            return new CardHotel[size];
        }
    };

    /**
     * CardHotel declares only static fields, so the whole parcel is read by CardBase(parcel);
     * anything added here would also need matching write and read steps.
     */
    public CardHotel(Parcel parcel) {
        super(parcel);
    }
    
    public CardHotel() {
        
    }
    
    /**
     * Builds a multi-line dump in which hotel name, check-in time and address always get a line,
     * showing their key-array label and "空" when absent, while check-out, contact, guest and room
     * type appear only when found. With only an address entry present, the output is "DataEntry:",
     * a blank line, "入住时间"-style placeholder lines for name and check-in, then the address line
     * and a final newline.
     */
    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataEntry:");
        // This newline and the one appended after the name lookup give a blank line between the
        // header and the first field.
        sb.append("\n");
        DataEntry hotelName = getHotelName();
        sb.append("\n");
        if (hotelName != null) {
            // The getter is called again for key and value, so find runs up to three times per
            // field; the local variable only serves the null check.
            sb.append(getHotelName().getKey()).append(":").append(getHotelName().getValue());
        } else {
            sb.append(KEY_HOTEL_NAME[0]).append(":").append("空");
        }
        DataEntry checkinTime = getHotelCheckinTime();
        sb.append("\n");
        if (checkinTime != null) {
            sb.append(getHotelCheckinTime().getKey()).append(":").append(getHotelCheckinTime().getValue());
        } else {
            sb.append(KEY_HOTEL_CHECKIN_TIME[0]).append(":").append("空");
        }
        
        // Optional fields put their own leading newline inside the null check, so a missing one
        // leaves no empty line.
        if (getHotelCheckoutTime() != null) {
            sb.append("\n");
            sb.append(getHotelCheckoutTime().getKey())
                    .append(":")
                    .append(getHotelCheckoutTime().getValue());
        }

        DataEntry address = getHotelAddress();
        sb.append("\n");
        if (address != null) {
            sb.append(getHotelAddress().getKey())
                    .append(":")
                    .append(getHotelAddress().getValue());
        } else {
            sb.append(KEY_HOTEL_ADDRESS[0]).append(":").append("空");
        }
        
        if (getHotelContact()!= null) {
            sb.append("\n");
            sb.append(getHotelContact().getKey())
                    .append(":")
                    .append(getHotelContact().getValue());
        }
        
        if (getHotelGuest() != null) {
            sb.append("\n");
            sb.append(getHotelGuest().getKey())
                    .append(":")
                    .append(getHotelGuest().getValue());
        }
        
        if (getHotelRoomType() != null) {
            sb.append("\n");
            sb.append(getHotelRoomType().getKey())
                    .append(":")
                    .append(getHotelRoomType().getValue());
        }
        
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Appends the CardBase text, then "CardHotel" and one tab-started line listing each found
     * field as "|key:value" in declaration order, skipping absent fields entirely without
     * placeholders.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        
        sb.append("CardHotel");
        sb.append("\n");
        
        sb.append("DataEntry:");
        sb.append("\t");
        if (getHotelName() != null) {
            sb.append("|").append(getHotelName().getKey()).append(":").append(getHotelName().getValue());
        }
        if (getHotelCheckinTime() != null) {
            sb.append("|").append(getHotelCheckinTime().getKey())
                    .append(":").append(getHotelCheckinTime().getValue());
        }
        if (getHotelCheckoutTime()!= null) {
            sb.append("|").append(getHotelCheckoutTime().getKey())
                    .append(":").append(getHotelCheckoutTime().getValue());
        }
        if (getHotelAddress() != null) {
            sb.append("|").append(getHotelAddress().getKey())
                    .append(":").append(getHotelAddress().getValue());
        }
        if (getHotelContact() != null) {
            sb.append("|").append(getHotelContact().getKey())
                    .append(":").append(getHotelContact().getValue());
        }
        if (getHotelGuest() != null) {
            sb.append("|").append(getHotelGuest().getKey())
                    .append(":").append(getHotelGuest().getValue());
        }
        if (getHotelRoomType() != null) {
            sb.append("|").append(getHotelRoomType().getKey())
                    .append(":").append(getHotelRoomType().getValue());
        }
        
        sb.append("\n");
        return sb.toString();
    }
}
