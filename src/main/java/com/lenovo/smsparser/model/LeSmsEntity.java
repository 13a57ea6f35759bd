/*
 * Carries one SMS (id, number, body, date) together with the cards parsed from it, and moves them
 * between processes as a Parcelable. writeToParcel and the Parcel constructor share one field
 * order, and setCardBases ties each card back to this entity through setParent.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LeSmsEntity implements Parcelable {
    private String msgId;
    private String number;
    private String body;
    private long date;

    private CardBase[] mCardBases;

    protected LeSmsEntity(Parcel in) {
        // Must read msgId, number, body, date and the card array in exactly the order
        // writeToParcel writes them; a mismatch would shift every later value.
        msgId = in.readString();
        number = in.readString();
        body = in.readString();
        date = in.readLong();
        // CardBase's class loader is used to resolve each element's own CREATOR, e.g.
        // CardTrain.CREATOR, so subclasses come back with their real type.
        Parcelable[] parcelables = in.readParcelableArray(CardBase.class.getClassLoader());
        // A null card array written by writeToParcel reads back as null, and the early return
        // leaves mCardBases null too.
        if (parcelables == null) {
            return;
        }
        // Cards are stored directly, so setParent is not called for them here; only setCardBases
        // links cards to this entity.
        mCardBases = new CardBase[parcelables.length];
        for(int i = 0; i < parcelables.length ; i++) {
            mCardBases[i] = (CardBase) parcelables[i];
        }

    }

    public String getMsgId() {
        return msgId;
    }

    public String getNumber() {
        return number;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
       this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public CardBase[] getCardBases() {
        return mCardBases;
    }

    public CardBase getCardBase() {
        // Returns the first card, or null for both a null and an empty array.
        if(mCardBases != null && mCardBases.length > 0) {
            return mCardBases[0];
        }
        return null;
    }

    public void setCardBases(CardBase[] cardBases) {
        // Keeps the caller's array itself, not a copy; a null element would throw
        // NullPointerException at setParent.
        mCardBases = cardBases;
        if(mCardBases != null && mCardBases.length > 0) {
            for(CardBase cardBase: mCardBases){
                cardBase.setParent(this);
            }
        }
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }


    public void setNumber(String number) {
        this.number = number;
    }

    public LeSmsEntity(){
        super();
    }


    @Override
    public String toString() {
        return "msgId   :" + msgId + "\n" + "msgBody :" + body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(number);
        dest.writeString(body);
        dest.writeLong(date);
        dest.writeParcelableArray(mCardBases,0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeSmsEntity> CREATOR = new Creator<LeSmsEntity>() {
        @Override
        public LeSmsEntity createFromParcel(Parcel source) {
            return readLeSmsEntity(source);
        }

        @Override
        public LeSmsEntity[] newArray(int size) {
            return newLeSmsEntityArray(size);
        }

        private LeSmsEntity readLeSmsEntity(Parcel in) {
            return new LeSmsEntity(in);
        }

        private LeSmsEntity[] newLeSmsEntityArray(int size) {
            return new LeSmsEntity[size];
        }
    };

}
