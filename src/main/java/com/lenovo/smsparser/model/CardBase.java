/*
 * Holds a parsed message card as three string maps (title, subtitle, data) plus matching metadata,
 * and exposes them as one flat key/value view. getAllData merges the maps on every call, find
 * looks labels up in that merged view, and subclasses build their typed getters on find.
 * writeToParcel and the Parcel constructor carry the metadata and the three maps in one shared
 * order that subclasses reuse unchanged.
 */
package com.lenovo.smsparser.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CardBase implements Parcelable {
    private static final String KEY_UNDEFINED = "未定义";

    private static String REGEX = "(加[\\s\\S]*号)";
    private static Pattern RIDOF = Pattern.compile(REGEX);
    private static final long serialVersionUID = 10;

    private long timeStamp;
    public int isChoose;
    private LeSmsEntity parent;
    public long standParseTime;
    public long standaloneParseTime;
    private String mSign;
    private int matchedId;
    public int cardType;
    private String formattedType;
    public String from;
    public String uuid;
    public Map<String, String> mTitle;
    public Map<String, String> mSubTitle;
    public Map<String, String> data;

    public CardBase() {
        // Uses -1 as the unset marker for the matched id, the timestamp and both parse times.
        matchedId = -1;
        timeStamp = -1L;
        standParseTime = -1;
        standaloneParseTime = -1;
        isChoose = 0;
    }

    public void addData(Map<String, String> map) {
        // Creates an insertion-ordered map on first use; keys already present are overwritten by
        // the incoming values.
        if (data == null) data = new LinkedHashMap<>();
        data.putAll(map);
    }

    public int describeContents() {
        return 0;
    }

    public DataEntry find(String string) {
        // Returns null when the label is absent; a present label whose value is null still yields
        // an entry with a null value. The merged map is rebuilt on each call.
        DataEntry dataEntry = new DataEntry();
        if (getAllData() != null && getAllData().containsKey(string)) {
            dataEntry.setKey(string);
            dataEntry.setValue(getAllData().get(string));
            return dataEntry;
        }
        return null;
    }

    public DataEntry find(String[] keys) {
        // Tries labels in array order and returns the first match; e.g. with labels {A, B} and
        // only B present, A misses and B's entry is returned. An empty array returns null.
        for (String key : keys) {
            if (find(key) != null) {
                return find(key);
            }
        }
        return null;
    }

    public Map<String, String> getAllData() {
        // Builds a fresh LinkedHashMap on each call, so edits to the result do not reach the
        // card's own maps.
        Map<String, String> allData = new LinkedHashMap<>();

        // title
        if (mTitle != null && mTitle.size() > 0) {
            // Only the first title entry is used. If its value is empty, the title key is stored
            // as the value of a fixed Status key instead.
            Map.Entry<String, String> temp = mTitle.entrySet().iterator().next();
            if (temp != null) {
                String title_key = temp.getKey();
                String title_value = temp.getValue();
                if (TextUtils.isEmpty(title_value)) {
                    allData.put("Status", title_key);
                } else {
                    allData.put(title_key, title_value);
                }
            }
        }

        // subTitle
        if (mSubTitle != null && mSubTitle.size() > 0) {
            // Title, then subtitle, then data: later putAll calls overwrite equal keys, so data
            // wins over subtitle and subtitle over the title entry.
            allData.putAll(mSubTitle);
        }

        // data
        if (data != null && data.size() > 0) {
            allData.putAll(data);
        }

        return allData;
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public int getMatchedId() {
        return matchedId;
    }

    String getSign() {
        return mSign;
    }

    public Map<String, String> getSubTitle() {
        return mSubTitle;
    }

    public Map<String, String> getTitle() {
        return mTitle;
    }

    public String getUUID() {
        return uuid;
    }

    public void setFormattedType(String str) {
        formattedType = str;
    }

    public void setMatchedId(int n) {
        matchedId = n;
    }

    public void setParent(LeSmsEntity smsEntity) {
        parent = smsEntity;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public void setSubTitle(Map<String, String> subTitle) {
        mSubTitle = subTitle;
    }

    public void setTitle(Map<String, String> title) {
        mTitle = title;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Cardbase, Type: ");
        sb.append(cardType);
        sb.append(" Matched ID: ");
        sb.append(matchedId);

        sb.append("title:");
        sb.append(getTitle());
        sb.append("\t");

        sb.append("subtitle:");
        sb.append(getSubTitle());
        sb.append("\t");

        if (data != null && data.size() > 0) {
            Set<Map.Entry<String, String>> sets = data.entrySet();
            for (Map.Entry<String, String> entry : sets) {
                sb.append("  |  ");
                sb.append(entry.getKey()).append(":").append(entry.getValue());
            }
        }

        sb.append("\n");
        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int pkgFlags) {
        // The read order in the Parcel constructor must mirror this sequence exactly; parent is
        // not written, so it is null after unparcelling.
        parcel.writeInt(cardType);
        parcel.writeInt(matchedId);
        parcel.writeLong(timeStamp);
        parcel.writeString(formattedType);
        parcel.writeString(from);
        parcel.writeLong(standParseTime);
        parcel.writeLong(standaloneParseTime);
        parcel.writeString(mSign);
        parcel.writeInt(isChoose);
        parcel.writeString(uuid);
        // title subtile data
        parcel.writeMap(mTitle);
        parcel.writeMap(mSubTitle);
        parcel.writeMap(data);
    }

    protected CardBase(Parcel in) {
        cardType = in.readInt();
        matchedId = in.readInt();
        timeStamp = in.readLong();
        formattedType = in.readString();
        from = in.readString();
        standParseTime = in.readLong();
        standaloneParseTime = in.readLong();
        mSign = in.readString();
        isChoose = in.readInt();
        uuid = in.readString();
        // readHashMap returns plain HashMaps, so insertion order is not kept across a round trip,
        // and the title entry getAllData takes first follows HashMap iteration order.
        mTitle = in.readHashMap(getClass().getClassLoader());
        mSubTitle = in.readHashMap(getClass().getClassLoader());
        data = in.readHashMap(getClass().getClassLoader());
    }

    public static final Creator<CardBase> CREATOR = new Creator<CardBase>() {
        @Override
        public CardBase createFromParcel(Parcel in) {
            return new CardBase(in);
        }

        @Override
        public CardBase[] newArray(int size) {
            return new CardBase[size];
        }
    };

    /**
     * Non-static inner class, so each instance is tied to an enclosing CardBase; find fills key
     * and value through the setters.
     */
    public class DataEntry {
        private String key;
        private String value;

        public DataEntry() {
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
