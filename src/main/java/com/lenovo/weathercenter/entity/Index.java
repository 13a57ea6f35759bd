/*
 * Holds a set of named weather-related scores for one record, each as a double, plus an id string
 * and a long update value, and makes the whole set Parcelable. Accessors are plain getters and
 * setters with no validation, listed alphabetically. The parcel layout follows a different order:
 * the id first, then the scores in declaration order, then the update value. writeToParcel and the
 * protected Parcel constructor must walk that layout identically, and CREATOR hands unparcelling
 * to that constructor.
 */
package com.lenovo.weathercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Index implements Parcelable {

	/**
	 * Score fields have no unset marker. They start at 0.0, so an unset score and a real zero look
	 * the same to readers. Their declaration order here is also the order in which they are
	 * parcelled.
	 */
	private double mFlightDelays;
	private double mIndoorActivity;
	private double mRunning;
	private double mJogging;
	private double mHiking;
	private double mBicycling;
	private double mGolfWeather;
	private double mTennis;
	private double mSkateboarding;
	private double mOutdoorConcert;
	private double mKiteFlying;
	private double mBeachPool;
	private double mSailing;
	private double mStargazing;
	private double mFishing;
	private double mConstruction;
	private double mSkiWeather;
	private double mHealthyHeartFitness;
	private double mMosquitoActivity;
	private double mDustDander;
	private double mSnowDays;
	private double mHunting;
	private double mArthritisPain;
	private double mAsthma;
	private double mOutdoorBarbecue;
	private double mCommonCold;
	private double mFlu;
	private double mMigraineHeadache;
	private double mLawnMowing;
	private double mOutdoorActivity;
	private double mSinusHeadache; // 头昏脑胀
	private double mFieldReadiness;
	private double mGrassGrowing;
	private double mSoilMoisture;
	private double mMorningSchoolBus;
	private double mHomeEnergyEfficiency;
	private double mFuelEconomy;
	private double mComposting;
	private double mShopping;
	private double mDriving;
	private double mThirst;
	private double mHairFrizz;
	private double mDogWalkingComfort;
	/**
	 * Last score in declaration order, and therefore the last double written before the update
	 * value.
	 */
	private double mCOPD;
	/**
	 * The only String field; although it is declared after the scores, it is the first value
	 * written to and read from the parcel.
	 */
	private String mServerId;

	/**
	 * Written as a long after all the doubles, closing the parcel layout.
	 */
	private long mLastUptime;

	/**
	 * The getters below are sorted alphabetically and return stored values unchanged, so a score
	 * that was never set returns 0.0.
	 */
	public double getArthritisPain() {
		return mArthritisPain;
	}

	public double getAsthma() {
		return mAsthma;
	}

	public double getBeachPool() {
		return mBeachPool;
	}

	public double getBicycling() {
		return mBicycling;
	}

	public double getCOPD() {
		return mCOPD;
	}

	public double getCommonCold() {
		return mCommonCold;
	}

	public double getComposting() {
		return mComposting;
	}

	public double getConstruction() {
		return mConstruction;
	}

	public double getDogWalkingComfort() {
		return mDogWalkingComfort;
	}

	public double getDriving() {
		return mDriving;
	}

	public double getDustDander() {
		return mDustDander;
	}

	public double getFieldReadiness() {
		return mFieldReadiness;
	}

	public double getFishing() {
		return mFishing;
	}

	public double getFlightDelays() {
		return mFlightDelays;
	}

	public double getFlu() {
		return mFlu;
	}

	public double getFuelEconomy() {
		return mFuelEconomy;
	}

	public double getGolfWeather() {
		return mGolfWeather;
	}

	public double getGrassGrowing() {
		return mGrassGrowing;
	}

	public double getHairFrizz() {
		return mHairFrizz;
	}

	public double getHealthyHeartFitness() {
		return mHealthyHeartFitness;
	}

	public double getHiking() {
		return mHiking;
	}

	public double getHomeEnergyEfficiency() {
		return mHomeEnergyEfficiency;
	}

	public double getHunting() {
		return mHunting;
	}

	public double getIndoorActivity() {
		return mIndoorActivity;
	}

	public double getJogging() {
		return mJogging;
	}

	public double getKiteFlying() {
		return mKiteFlying;
	}

	/**
	 * The one long among the getters, placed at its alphabetical position among the double
	 * getters.
	 */
	public long getLastUptime() {
		return mLastUptime;
	}

	public double getLawnMowing() {
		return mLawnMowing;
	}

	public double getMigraineHeadache() {
		return mMigraineHeadache;
	}

	public double getMorningSchoolBus() {
		return mMorningSchoolBus;
	}

	public double getMosquitoActivity() {
		return mMosquitoActivity;
	}

	public double getOutdoorActivity() {
		return mOutdoorActivity;
	}

	public double getOutdoorBarbecue() {
		return mOutdoorBarbecue;
	}

	public double getOutdoorConcert() {
		return mOutdoorConcert;
	}

	public double getRunning() {
		return mRunning;
	}

	public double getSailing() {
		return mSailing;
	}

	/**
	 * May return null when no id was set, both on a fresh object and after a null id has gone
	 * through the parcel.
	 */
	public String getServerId() {
		return mServerId;
	}

	public double getShopping() {
		return mShopping;
	}

	public double getSinusHeadache() {
		return mSinusHeadache;
	}

	public double getSkateboarding() {
		return mSkateboarding;
	}

	public double getSkiWeather() {
		return mSkiWeather;
	}

	public double getSnowDays() {
		return mSnowDays;
	}

	public double getSoilMoisture() {
		return mSoilMoisture;
	}

	public double getStargazing() {
		return mStargazing;
	}

	public double getTennis() {
		return mTennis;
	}

	public double getThirst() {
		return mThirst;
	}

	/**
	 * Setters store any double, including negative, NaN or infinite values; no range is checked
	 * here.
	 */
	public void setArthritisPain(double arthritisPain) {
		this.mArthritisPain = arthritisPain;
	}

	public void setAsthma(double asthma) {
		this.mAsthma = asthma;
	}

	public void setBeachPool(double beachPool) {
		this.mBeachPool = beachPool;
	}

	public void setBicycling(double bicycling) {
		this.mBicycling = bicycling;
	}

	/**
	 * The parameter name keeps the field's letters with a lowercase first character; it assigns
	 * the same field the getter reads.
	 */
	public void setCOPD(double cOPD) {
		this.mCOPD = cOPD;
	}

	public void setCommonCold(double commonCold) {
		this.mCommonCold = commonCold;
	}

	public void setComposting(double composting) {
		this.mComposting = composting;
	}

	public void setConstruction(double construction) {
		this.mConstruction = construction;
	}

	public void setDogWalkingComfort(double dogWalkingComfort) {
		this.mDogWalkingComfort = dogWalkingComfort;
	}

	public void setDriving(double driving) {
		this.mDriving = driving;
	}

	public void setDustDander(double dustDander) {
		this.mDustDander = dustDander;
	}

	public void setFieldReadiness(double fieldReadiness) {
		this.mFieldReadiness = fieldReadiness;
	}

	public void setFishing(double fishing) {
		this.mFishing = fishing;
	}

	public void setFlightDelays(double flightDelays) {
		this.mFlightDelays = flightDelays;
	}

	public void setFlu(double flu) {
		this.mFlu = flu;
	}

	public void setFuelEconomy(double fuelEconomy) {
		this.mFuelEconomy = fuelEconomy;
	}

	public void setGolfWeather(double golfWeather) {
		this.mGolfWeather = golfWeather;
	}

	public void setGrassGrowing(double grassGrowing) {
		this.mGrassGrowing = grassGrowing;
	}

	public void setHairFrizz(double hairFrizz) {
		this.mHairFrizz = hairFrizz;
	}

	public void setHealthyHeartFitness(double healthyHeartFitness) {
		this.mHealthyHeartFitness = healthyHeartFitness;
	}

	public void setHiking(double hiking) {
		this.mHiking = hiking;
	}

	public void setHomeEnergyEfficiency(double homeEnergyEfficiency) {
		this.mHomeEnergyEfficiency = homeEnergyEfficiency;
	}

	public void setHunting(double hunting) {
		this.mHunting = hunting;
	}

	public void setIndoorActivity(double indoorActivity) {
		this.mIndoorActivity = indoorActivity;
	}

	public void setJogging(double jogging) {
		this.mJogging = jogging;
	}

	public void setKiteFlying(double kiteFlying) {
		this.mKiteFlying = kiteFlying;
	}

	/**
	 * Accepts any long; nothing in this class ties it to the scores or the id.
	 */
	public void setLastUptime(long lastUptime) {
		this.mLastUptime = lastUptime;
	}

	public void setLawnMowing(double lawnMowing) {
		this.mLawnMowing = lawnMowing;
	}

	public void setMigraineHeadache(double migraineHeadache) {
		this.mMigraineHeadache = migraineHeadache;
	}

	public void setMorningSchoolBus(double morningSchoolBus) {
		this.mMorningSchoolBus = morningSchoolBus;
	}

	public void setMosquitoActivity(double mosquitoActivity) {
		this.mMosquitoActivity = mosquitoActivity;
	}

	public void setOutdoorActivity(double outdoorActivity) {
		this.mOutdoorActivity = outdoorActivity;
	}

	public void setOutdoorBarbecue(double outdoorBarbecue) {
		this.mOutdoorBarbecue = outdoorBarbecue;
	}

	public void setOutdoorConcert(double outdoorConcert) {
		this.mOutdoorConcert = outdoorConcert;
	}

	public void setRunning(double running) {
		this.mRunning = running;
	}

	public void setSailing(double sailing) {
		this.mSailing = sailing;
	}

	/**
	 * A null id is accepted and survives parcelling as null.
	 */
	public void setServerId(String serverId) {
		this.mServerId = serverId;
	}

	public void setShopping(double shopping) {
		this.mShopping = shopping;
	}

	public void setSinusHeadache(double sinusHeadache) {
		this.mSinusHeadache = sinusHeadache;
	}

	public void setSkateboarding(double skateboarding) {
		this.mSkateboarding = skateboarding;
	}

	public void setSkiWeather(double skiWeather) {
		this.mSkiWeather = skiWeather;
	}

	public void setSnowDays(double snowDays) {
		this.mSnowDays = snowDays;
	}

	public void setSoilMoisture(double soilMoisture) {
		this.mSoilMoisture = soilMoisture;
	}

	public void setStargazing(double stargazing) {
		this.mStargazing = stargazing;
	}

	public void setTennis(double tennis) {
		this.mTennis = tennis;
	}

	public void setThirst(double thirst) {
		this.mThirst = thirst;
	}

	@Override
	public int describeContents() {
		// Zero: the parcel holds only a string and primitives, never file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The id is written first because the constructor reads it first. Moving it would shift
		// every following value and assign each one to the wrong field.
		dest.writeString(mServerId);
		// The forty-four doubles follow in field declaration order, not in the alphabetical
		// accessor order. To add a score, insert its write here and its read in the constructor at
		// the same position.
		dest.writeDouble(mFlightDelays);
		dest.writeDouble(mIndoorActivity);
		dest.writeDouble(mRunning);
		dest.writeDouble(mJogging);
		dest.writeDouble(mHiking);
		dest.writeDouble(mBicycling);
		dest.writeDouble(mGolfWeather);
		dest.writeDouble(mTennis);
		dest.writeDouble(mSkateboarding);
		dest.writeDouble(mOutdoorConcert);
		dest.writeDouble(mKiteFlying);
		dest.writeDouble(mBeachPool);
		dest.writeDouble(mSailing);
		dest.writeDouble(mStargazing);
		dest.writeDouble(mFishing);
		dest.writeDouble(mConstruction);
		dest.writeDouble(mSkiWeather);
		dest.writeDouble(mHealthyHeartFitness);
		dest.writeDouble(mMosquitoActivity);
		dest.writeDouble(mDustDander);
		dest.writeDouble(mSnowDays);
		dest.writeDouble(mHunting);
		dest.writeDouble(mArthritisPain);
		dest.writeDouble(mAsthma);
		dest.writeDouble(mOutdoorBarbecue);
		dest.writeDouble(mCommonCold);
		dest.writeDouble(mFlu);
		dest.writeDouble(mMigraineHeadache);
		dest.writeDouble(mLawnMowing);
		dest.writeDouble(mOutdoorActivity);
		// Thirty-first double in the sequence. The constructor also reads mSinusHeadache as its
		// thirty-first double, and that shared position is what keeps the pairing correct.
		dest.writeDouble(mSinusHeadache);
		dest.writeDouble(mFieldReadiness);
		dest.writeDouble(mGrassGrowing);
		dest.writeDouble(mSoilMoisture);
		dest.writeDouble(mMorningSchoolBus);
		dest.writeDouble(mHomeEnergyEfficiency);
		dest.writeDouble(mFuelEconomy);
		dest.writeDouble(mComposting);
		dest.writeDouble(mShopping);
		dest.writeDouble(mDriving);
		dest.writeDouble(mThirst);
		dest.writeDouble(mHairFrizz);
		dest.writeDouble(mDogWalkingComfort);
		// Last double; the long below must stay after it because the constructor reads the long
		// last.
		dest.writeDouble(mCOPD);
		dest.writeLong(mLastUptime);
	}

	/**
	 * Android finds this public static field by name when rebuilding an Index from a parcel,
	 * including entries inside parcelled lists or arrays.
	 */
	public static final Parcelable.Creator<Index> CREATOR = new Creator<Index>() {

		@Override
		public Index createFromParcel(Parcel source) {
			// Delegates to the protected constructor, which consumes exactly what writeToParcel
			// produced.
			return new Index(source);
		}

		@Override
		public Index[] newArray(int size) {
			// Allocates a null-filled array of the requested size; no Index objects are created
			// here.
			return new Index[size];
		}
	};

	/**
	 * Reads the string id, then forty-four doubles, then the long, in the same order writeToParcel
	 * writes them. If the two sequences differ, values land in the wrong fields.
	 */
	protected Index(Parcel in) {
		this.mServerId = in.readString();
		this.mFlightDelays = in.readDouble();
		this.mIndoorActivity = in.readDouble();
		this.mRunning = in.readDouble();
		this.mJogging = in.readDouble();
		this.mHiking = in.readDouble();
		this.mBicycling = in.readDouble();
		this.mGolfWeather = in.readDouble();
		this.mTennis = in.readDouble();
		this.mSkateboarding = in.readDouble();
		this.mOutdoorConcert = in.readDouble();
		this.mKiteFlying = in.readDouble();
		this.mBeachPool = in.readDouble();
		this.mSailing = in.readDouble();
		this.mStargazing = in.readDouble();
		this.mFishing = in.readDouble();
		this.mConstruction = in.readDouble();
		this.mSkiWeather = in.readDouble();
		this.mHealthyHeartFitness = in.readDouble();
		this.mMosquitoActivity = in.readDouble();
		this.mDustDander = in.readDouble();
		this.mSnowDays = in.readDouble();
		this.mHunting = in.readDouble();
		this.mArthritisPain = in.readDouble();
		this.mAsthma = in.readDouble();
		this.mOutdoorBarbecue = in.readDouble();
		this.mCommonCold = in.readDouble();
		this.mFlu = in.readDouble();
		this.mMigraineHeadache = in.readDouble();
		this.mLawnMowing = in.readDouble();
		this.mOutdoorActivity = in.readDouble();
		this.mSinusHeadache = in.readDouble();
		this.mFieldReadiness = in.readDouble();
		this.mGrassGrowing = in.readDouble();
		this.mSoilMoisture = in.readDouble();
		this.mMorningSchoolBus = in.readDouble();
		this.mHomeEnergyEfficiency = in.readDouble();
		this.mFuelEconomy = in.readDouble();
		this.mComposting = in.readDouble();
		this.mShopping = in.readDouble();
		this.mDriving = in.readDouble();
		this.mThirst = in.readDouble();
		this.mHairFrizz = in.readDouble();
		this.mDogWalkingComfort = in.readDouble();
		this.mCOPD = in.readDouble();
		// Read last, matching the final write; anything appended after the long in writeToParcel
		// needs its read added after this line.
		this.mLastUptime = in.readLong();
	}

	/**
	 * Leaves every score at 0.0, the id null and the update value 0 until the setters run.
	 */
	public Index() {
		super();
	}
}
