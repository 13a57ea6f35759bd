/*
 * Holds one place record: a server id, a latitude and longitude pair, and names for city,
 * district, province, nation, parent city, Level2 and Level3, each in EN, CN and TW variants. It
 * also holds three Data strings and a time zone string. The record is filled through setters, read
 * through getters, and carried across Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor move the same 28 values in the same order, and that order is the
 * only link between each written slot and its field.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CityDetail implements Parcelable {

    /**
     * The explicit null and 0 initializers match Java's defaults, so a new CityDetail has every
     * string null and both coordinates at 0.
     */
    private String mServerId = null;

    /**
     * These are doubles with no range check, so setLatitude and setLongitude store any value they
     * are given, including NaN.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;

    /**
     * Each name comes as an EN, CN, TW triple. The three are stored and parcelled independently,
     * so any one can be null while the others are set.
     */
    private String mCityNameEN = null;
    private String mCityNameCN = null;
    private String mCityNameTW = null;
    private String mDistrictNameEN = null;
    private String mDistrictNameCN = null;
    private String mDistrictNameTW = null;
    private String mProvinceNameEN = null;
    private String mProvinceNameCN = null;
    private String mProvinceNameTW = null;
    private String mNationNameEN = null;
    private String mNationNameCN = null;
    private String mNationNameTW = null;
    private String mParentCityEN = null;
    private String mParentCityCN = null;
    private String mParentCityTW = null;
    private String mLevel2EN = null;
    private String mLevel2CN = null;
    private String mLevel2TW = null;
    private String mLevel3EN = null;
    private String mLevel3CN = null;
    private String mLevel3TW = null;
    /**
     * Data1 to Data3 get no handling beyond storage and parcelling in this class.
     */
    private String mData1 = null;
    private String mData2 = null;
    private String mData3 = null;

    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    private String mTimeZone = null;

    /**
     * Creates an empty record that callers fill field by field, since no constructor takes values.
     */
    public CityDetail () {}

    public String getCityNameCN() {
        return mCityNameCN;
    }

    public String getCityNameEN() {
        return mCityNameEN;
    }

    public String getCityNameTW() {
        return mCityNameTW;
    }

    public String getData1() {
        return mData1;
    }

    public String getData2() {
        return mData2;
    }

    public String getData3() {
        return mData3;
    }

    public String getDistrictNameCN() {
        return mDistrictNameCN;
    }

    public String getDistrictNameEN() {
        return mDistrictNameEN;
    }

    public String getDistrictNameTW() {
        return mDistrictNameTW;
    }

    /**
     * Returns 0 when never set, which is the same as a stored 0.
     */
    public double getLatitude() {
        return mLatitude;
    }

    public String getLevel2CN() {
        return mLevel2CN;
    }

    public String getLevel2EN() {
        return mLevel2EN;
    }

    public String getLevel2TW() {
        return mLevel2TW;
    }

    public String getLevel3CN() {
        return mLevel3CN;
    }

    public String getLevel3EN() {
        return mLevel3EN;
    }

    public String getLevel3TW() {
        return mLevel3TW;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getNationNameCN() {
        return mNationNameCN;
    }

    public String getNationNameEN() {
        return mNationNameEN;
    }

    public String getNationNameTW() {
        return mNationNameTW;
    }

    public String getParentCityCN() {
        return mParentCityCN;
    }

    public String getParentCityEN() {
        return mParentCityEN;
    }

    public String getParentCityTW() {
        return mParentCityTW;
    }

    public String getProvinceNameCN() {
        return mProvinceNameCN;
    }

    public String getProvinceNameEN() {
        return mProvinceNameEN;
    }

    public String getProvinceNameTW() {
        return mProvinceNameTW;
    }

    /**
     * Null until setServerId runs or a Parcel supplies a value.
     */
    public String getServerId() {
        return mServerId;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setCityNameCN(String cityNameCN) {
        mCityNameCN = cityNameCN;
    }

    public void setCityNameEN(String cityNameEN) {
        mCityNameEN = cityNameEN;
    }

    public void setCityNameTW(String cityNameTW) {
        mCityNameTW = cityNameTW;
    }

    public void setData1(String data1) {
        mData1 = data1;
    }

    public void setData2(String data2) {
        mData2 = data2;
    }

    public void setData3(String data3) {
        mData3 = data3;
    }

    public void setDistrictNameCN(String districtNameCN) {
        mDistrictNameCN = districtNameCN;
    }

    public void setDistrictNameEN(String districtNameEN) {
        mDistrictNameEN = districtNameEN;
    }

    public void setDistrictNameTW(String districtNameTW) {
        mDistrictNameTW = districtNameTW;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLevel2CN(String level2CN) {
        mLevel2CN = level2CN;
    }

    public void setLevel2EN(String level2EN) {
        mLevel2EN = level2EN;
    }

    public void setLevel2TW(String level2TW) {
        mLevel2TW = level2TW;
    }

    public void setLevel3CN(String level3CN) {
        mLevel3CN = level3CN;
    }

    public void setLevel3EN(String level3EN) {
        mLevel3EN = level3EN;
    }

    public void setLevel3TW(String level3TW) {
        mLevel3TW = level3TW;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setNationNameCN(String nationNameCN) {
        mNationNameCN = nationNameCN;
    }

    public void setNationNameEN(String nationNameEN) {
        mNationNameEN = nationNameEN;
    }

    public void setNationNameTW(String nationNameTW) {
        mNationNameTW = nationNameTW;
    }

    public void setParentCityCN(String parentCityCN) {
        mParentCityCN = parentCityCN;
    }

    public void setParentCityEN(String parentCityEN) {
        mParentCityEN = parentCityEN;
    }

    public void setParentCityTW(String parentCityTW) {
        mParentCityTW = parentCityTW;
    }

    public void setProvinceNameCN(String provinceNameCN) {
        mProvinceNameCN = provinceNameCN;
    }

    public void setProvinceNameEN(String provinceNameEN) {
        mProvinceNameEN = provinceNameEN;
    }

    public void setProvinceNameTW(String provinceNameTW) {
        mProvinceNameTW = provinceNameTW;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mServerId);
        // The two doubles sit between the id and the first name, and the constructor reads them at
        // the same position.
        dest.writeDouble(this.mLatitude);
        dest.writeDouble(this.mLongitude);
        dest.writeString(this.mCityNameEN);
        dest.writeString(this.mCityNameCN);
        dest.writeString(this.mCityNameTW);
        dest.writeString(this.mDistrictNameEN);
        dest.writeString(this.mDistrictNameCN);
        dest.writeString(this.mDistrictNameTW);
        dest.writeString(this.mProvinceNameEN);
        dest.writeString(this.mProvinceNameCN);
        dest.writeString(this.mProvinceNameTW);
        dest.writeString(this.mNationNameEN);
        dest.writeString(this.mNationNameCN);
        dest.writeString(this.mNationNameTW);
        dest.writeString(this.mParentCityEN);
        dest.writeString(this.mParentCityCN);
        dest.writeString(this.mParentCityTW);
        dest.writeString(this.mLevel2EN);
        dest.writeString(this.mLevel2CN);
        dest.writeString(this.mLevel2TW);
        dest.writeString(this.mLevel3EN);
        dest.writeString(this.mLevel3CN);
        dest.writeString(this.mLevel3TW);
        // The Data fields and the time zone are the last four slots, so anything appended after
        // mTimeZone in both methods leaves every earlier slot where it was.
        dest.writeString(this.mData1);
        dest.writeString(this.mData2);
        dest.writeString(this.mData3);
        dest.writeString(this.mTimeZone);
    }

    /**
     * Reads slot by slot and checks nothing. If writeToParcel swapped the EN and CN city lines,
     * the CN text would land in mCityNameEN and the EN text in mCityNameCN with no error, because
     * both slots are strings.
     */
    protected CityDetail(Parcel in) {
        this.mServerId = in.readString();
        // These are read as doubles right after the id; reading them as any other type would shift
        // every read after it.
        this.mLatitude = in.readDouble();
        this.mLongitude = in.readDouble();
        this.mCityNameEN = in.readString();
        this.mCityNameCN = in.readString();
        this.mCityNameTW = in.readString();
        this.mDistrictNameEN = in.readString();
        this.mDistrictNameCN = in.readString();
        this.mDistrictNameTW = in.readString();
        this.mProvinceNameEN = in.readString();
        this.mProvinceNameCN = in.readString();
        this.mProvinceNameTW = in.readString();
        this.mNationNameEN = in.readString();
        this.mNationNameCN = in.readString();
        this.mNationNameTW = in.readString();
        this.mParentCityEN = in.readString();
        this.mParentCityCN = in.readString();
        this.mParentCityTW = in.readString();
        this.mLevel2EN = in.readString();
        this.mLevel2CN = in.readString();
        this.mLevel2TW = in.readString();
        this.mLevel3EN = in.readString();
        this.mLevel3CN = in.readString();
        this.mLevel3TW = in.readString();
        this.mData1 = in.readString();
        this.mData2 = in.readString();
        this.mData3 = in.readString();
        // The time zone is the final read and matches the final write.
        this.mTimeZone = in.readString();
    }

    /**
     * Parcel finds this field by the name CREATOR. createFromParcel goes through the protected
     * constructor, and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CityDetail> CREATOR = new Parcelable.Creator<CityDetail>() {
        @Override
        public CityDetail createFromParcel(Parcel source) {
            return new CityDetail(source);
        }

        @Override
        public CityDetail[] newArray(int size) {
            return new CityDetail[size];
        }
    };
}
