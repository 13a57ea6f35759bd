/*
 * A plain mutable bean for one snapshot of weather values: server id, PM2.5, PM10 and AQI
 * readings, temperature, humidity, weather codes, a day flag and a time zone. Each getter and
 * setter pair passes its value through unchanged. Numeric fields start at sentinels rather than
 * zero, so a partly filled instance shows -1 or -273 for anything no setter touched. Nothing is
 * checked or converted.
 */
package com.lenovo.weathercenter.entity;

/**
 * 小部件当前城市的天气信息
 */
public class WidgetWeatherInfo {

	private String mServerId = null;

	/**
	 * Starts at -1, as do the PM10, AQI, humidity and weather-code fields, so an unset reading
	 * differs from a real 0.
	 */
	private int mValuePM25 = -1;

	private int mValuePM10 = -1;

	private int mValueAQI = -1;

	/**
	 * Starts at -273 rather than 0, as do the max and min temperatures, so an unset temperature is
	 * distinguishable from a real zero reading.
	 */
	private int mTemperature = -273;

	private int mHumidity = -1;

	private int mWeatherID = -1;

	private int mMaxTemperature = -273;

	private int mMinTemperature = -273;

	private int mWeatherIdDay = -1;

	private int mWeatherIdNight = -1;

	/**
	 * Defaults to true, so an instance that was never told otherwise reports daytime.
	 */
	private boolean isday = true;

	private String mTimeZone = null;

	public int getHumidity() {
		return mHumidity;
	}

	public int getMaxTemperature() {
		return mMaxTemperature;
	}

	public int getMinTemperature() {
		return mMinTemperature;
	}

	public String getServerId() {
		return mServerId;
	}

	public int getTemperature() {
		return mTemperature;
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

	public int getWeatherID() {
		return mWeatherID;
	}

	public int getWeatherIdDay() {
		return mWeatherIdDay;
	}

	public int getWeatherIdNight() {
		return mWeatherIdNight;
	}

	public boolean isIsday() {
		return isday;
	}

	public void setHumidity(int humidity) {
		mHumidity = humidity;
	}

	public void setIsday(boolean isday) {
		this.isday = isday;
	}

	public void setMaxTemperature(int maxTemperature) {
		mMaxTemperature = maxTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		mMinTemperature = minTemperature;
	}

	public void setServerId(String serverId) {
		mServerId = serverId;
	}

	public void setTemperature(int temperature) {
		mTemperature = temperature;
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

	public void setWeatherID(int weatherID) {
		mWeatherID = weatherID;
	}

	public void setWeatherIdDay(int weatherIdDay) {
		mWeatherIdDay = weatherIdDay;
	}

	public void setWeatherIdNight(int weatherIdNight) {
		mWeatherIdNight = weatherIdNight;
	}

	public String getmTimeZone() {
		return mTimeZone;
	}

	public void setmTimeZone(String mTimeZone) {
		this.mTimeZone = mTimeZone;
	}
}
