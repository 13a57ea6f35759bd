/*
 * Carries one city entry (an id, three name variants and a time-zone string) and makes it
 * Parcelable so it can be passed between Android components. The parcel layout is five strings in
 * declaration order. writeToParcel writes them, and the protected constructor that CREATOR calls
 * reads them back in the same order.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HotCity implements Parcelable {

	private String mServerId;
	private String mCityNameCN;
	private String mCityNameEN;
	private String mCityNameTW;
	private String mTimeZone;

	public String getCityNameCN() {
		return mCityNameCN;
	}

	public String getCityNameEN() {
		return mCityNameEN;
	}

	public String getCityNameTW() {
		return mCityNameTW;
	}

	public String getServerId() {
		return mServerId;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public void setCityNameCN(String cityNameCN) {
		this.mCityNameCN = cityNameCN;
	}

	public void setCityNameEN(String cityNameEN) {
		this.mCityNameEN = cityNameEN;
	}

	public void setCityNameTW(String cityNameTW) {
		this.mCityNameTW = cityNameTW;
	}

	public void setServerId(String serverId) {
		this.mServerId = serverId;
	}

	public void setTimeZone(String timeZone) {
		this.mTimeZone = timeZone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All five fields are strings, so a reordering would not fail when read back; it would
		// silently swap values, for example putting the English name into the Chinese slot. Keep
		// this sequence identical to the constructor's reads.
		dest.writeString(mServerId);
		dest.writeString(mCityNameCN);
		dest.writeString(mCityNameEN);
		dest.writeString(mCityNameTW);
		dest.writeString(mTimeZone);
	}

	public static final Parcelable.Creator<HotCity> CREATOR = new Creator<HotCity>() {

		@Override
		public HotCity createFromParcel(Parcel source) {
			return new HotCity(source);
		}

		@Override
		public HotCity[] newArray(int size) {
			return new HotCity[size];
		}
	};

	protected HotCity(Parcel in) {
		this.mServerId = in.readString();
		this.mCityNameCN = in.readString();
		this.mCityNameEN = in.readString();
		this.mCityNameTW = in.readString();
		this.mTimeZone = in.readString();
	}

	/**
	 * Every field starts null until a setter fills it.
	 */
	public HotCity() {
		super();
	}

}
