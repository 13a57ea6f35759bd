/*
 * Holds one forecast record as plain fields with getters and setters, and flattens it into an
 * Android Parcel so it can be passed between components or processes. writeToParcel and the
 * protected Parcel constructor must stay in lockstep: both walk the same seventeen fields in
 * declaration order. CREATOR routes unparcelling through that constructor. Two integer fields
 * start at marker values rather than zero, and those markers travel through the parcel unchanged
 * unless a setter overwrote them.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Forecast implements Parcelable {
	private String mServerId;
	private long mForecastDate;
	private String mPublishTime;
	private long mSunRiseTime;
	private long mSunSetTime;
	private int mMaxTemperature = -273; // -273 marks a temperature that has not been set
	/**
	 * Starts at the same unset marker as the maximum; the two bounds are set independently, so
	 * either one may still hold -273 while the other is filled in.
	 */
	private int mMinTemperature = -273;
	private int mWeatherIdDay;
	private int mWeatherIdNight;
	private int mWindDirectionDay;
	/**
	 * Wind power is a double while direction is an int; each is parcelled with the matching typed
	 * call, so changing a type here means changing both parcel methods.
	 */
	private double mWindPowerDay;
	private int mWindDirectionNight;
	private double mWindPowerNight;
	private int mAirQualityForcast = -1; // -1 marks an air quality that has not been set
	private String mMoreDaysLink;
	private String mTodayLink;
	private long mLastUptime;

	public int getAirQualityForcast() {
		return mAirQualityForcast;
	}

	public long getForcastDate() {
		return mForecastDate;
	}

	public long getLastUptime() {
		return mLastUptime;
	}

	public int getMaxTemperature() {
		return mMaxTemperature;
	}

	public int getMinTemperature() {
		return mMinTemperature;
	}

	public String getMoreDaysLink() {
		return mMoreDaysLink;
	}

	public String getPublishTime() {
		return mPublishTime;
	}

	public String getServerId() {
		return mServerId;
	}

	public long getSunRiseTime() {
		return mSunRiseTime;
	}

	public long getSunSetTime() {
		return mSunSetTime;
	}

	public String getTodayLink() {
		return mTodayLink;
	}

	public int getWeatherIdDay() {
		return mWeatherIdDay;
	}

	public int getWeatherIdNight() {
		return mWeatherIdNight;
	}

	public int getWindDirectionDay() {
		return mWindDirectionDay;
	}

	public int getWindDirectionNight() {
		return mWindDirectionNight;
	}

	public double getWindPowerDay() {
		return mWindPowerDay;
	}

	public double getWindPowerNight() {
		return mWindPowerNight;
	}

	public void setAirQualityForcast(int airQualityForcast) {
		this.mAirQualityForcast = airQualityForcast;
	}

	public void setForcastDate(long forecastDate) {
		this.mForecastDate = forecastDate;
	}
	
	public void setLastUptime(long lastUptime) {
		this.mLastUptime = lastUptime;
	}

	public void setMaxTemperature(int maxTemperature) {
		this.mMaxTemperature = maxTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		this.mMinTemperature = minTemperature;
	}

	public void setMoreDaysLink(String moreDaysLink) {
		this.mMoreDaysLink = moreDaysLink;
	}

	public void setPublishTime(String publishTime) {
		this.mPublishTime = publishTime;
	}

	public void setServerId(String serverId) {
		this.mServerId = serverId;
	}

	public void setSunRiseTime(long sunRiseTime) {
		this.mSunRiseTime = sunRiseTime;
	}

	public void setSunSetTime(long sunSetTime) {
		this.mSunSetTime = sunSetTime;
	}

	public void setTodayLink(String todayLink) {
		this.mTodayLink = todayLink;
	}

	public void setWeatherIdDay(int weatherIdDay) {
		this.mWeatherIdDay = weatherIdDay;
	}

	public void setWeatherIdNight(int weatherIdNight) {
		this.mWeatherIdNight = weatherIdNight;
	}

	public void setWindDirectionDay(int windDirectionDay) {
		this.mWindDirectionDay = windDirectionDay;
	}

	public void setWindDirectionNight(int windDirectionNight) {
		this.mWindDirectionNight = windDirectionNight;
	}

	public void setWindPowerDay(double windPowerDay) {
		this.mWindPowerDay = windPowerDay;
	}

	public void setWindPowerNight(double windPowerNight) {
		this.mWindPowerNight = windPowerNight;
	}

	@Override
	public int describeContents() {
		// Zero: none of the flattened fields are file descriptors, so no special content flag is
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel layout. The constructor below reads the same sequence, so
		// any insert, removal or type change here must be mirrored there, or later fields are read
		// from the wrong positions. Null strings are written as null and read back as null.
		dest.writeString(mServerId);
		dest.writeLong(mForecastDate);
		dest.writeString(mPublishTime);
		dest.writeLong(mSunRiseTime);
		dest.writeLong(mSunSetTime);
		// Unset temperatures go out as -273 and come back as -273, so the receiving side still
		// sees the marker.
		dest.writeInt(mMaxTemperature);
		dest.writeInt(mMinTemperature);
		dest.writeInt(mWeatherIdDay);
		dest.writeInt(mWeatherIdNight);
		dest.writeInt(mWindDirectionDay);
		dest.writeDouble(mWindPowerDay);
		dest.writeInt(mWindDirectionNight);
		dest.writeDouble(mWindPowerNight);
		dest.writeInt(mAirQualityForcast);
		dest.writeString(mMoreDaysLink);
		dest.writeString(mTodayLink);
		dest.writeLong(mLastUptime);
	}

	/**
	 * Android finds this public static field by name to rebuild instances; single objects go
	 * through the protected constructor, and arrays are allocated for bulk reads.
	 */
	public static final Parcelable.Creator<Forecast> CREATOR = new Creator<Forecast>() {
		@Override
		public Forecast createFromParcel(Parcel source) {
			return new Forecast(source);
		}

		@Override
		public Forecast[] newArray(int size) {
			// Array slots start as null; only createFromParcel produces Forecast objects.
			return new Forecast[size];
		}
	};

	/**
	 * Rebuilds a forecast by reading fields in exactly the order writeToParcel wrote them. The
	 * initialisers for the temperature and air-quality markers are replaced by whatever values
	 * were parcelled.
	 */
	protected Forecast(Parcel in) {
		this.mServerId = in.readString();
		this.mForecastDate = in.readLong();
		this.mPublishTime = in.readString();
		this.mSunRiseTime = in.readLong();
		this.mSunSetTime = in.readLong();
		this.mMaxTemperature = in.readInt();
		this.mMinTemperature = in.readInt();
		this.mWeatherIdDay = in.readInt();
		this.mWeatherIdNight = in.readInt();
		this.mWindDirectionDay = in.readInt();
		this.mWindPowerDay = in.readDouble();
		this.mWindDirectionNight = in.readInt();
		this.mWindPowerNight = in.readDouble();
		this.mAirQualityForcast = in.readInt();
		this.mMoreDaysLink = in.readString();
		this.mTodayLink = in.readString();
		this.mLastUptime = in.readLong();
	}

	/**
	 * Leaves every field at its declared default until the setters fill them: null strings, zero
	 * for the longs, doubles and weather and wind ints, -273 for both temperatures and -1 for air
	 * quality.
	 */
	public Forecast() {
		super();
	}

	@Override
	public String toString() {
		// Shows only the server id, forecast date and publish time; a null id or publish time
		// prints as the text null.
		return "id = " + mServerId + " / forcastDate = " + mForecastDate + " / publish time = " + mPublishTime;
	}

}
