/*
 * Maps reminder lead times in minutes to short codes and to positions in the provider's
 * reminderMinutesOptions array. minutesToCode turns minutes into a position in minuteOptions, and
 * minuteOptions turns that position into an options index. Every field is public, static and
 * mutable.
 */
package com.syteza.calendar.reminder;

public class ReminderConstants {

	/**
	 * Not used by anything else in this class.
	 */
	public static int UNSET = -1;
	
	// Indices into the reminder minutes options list.
	public static int UNSPECIFIED = 0;
	/**
	 * For example, INDEX_30_MINUTES = 7 selects reminderMinutesOptions[7], which is 30.
	 */
	public static int INDEX_5_MINUTES = 2;
	public static int INDEX_10_MINUTES = 3;
	public static int INDEX_15_MINUTES = 4;
	public static int INDEX_30_MINUTES = 7;
	public static int INDEX_60_MINUTES = 9;
	public static int INDEX_120_MINUTES = 10;
	public static int INDEX_180_MINUTES = 11;
	public static int INDEX_1440_MINUTES = 13;
	public static int INDEX_2880_MINUTES = 14;
	public static int INDEX_10080_MINUTES = 15;
	
	// Positions within minuteOptions.
	public static int ZERO_MINUTES = 0;
	/**
	 * These codes are positions in minuteOptions, not minute counts.
	 */
	public static int MINUTES_5 = 1;
	public static int MINUTES_15 = 2;
	public static int MINUTES_30 = 3;
	public static int MINUTES_60 = 4;
	public static int MINUTES_120 = 5;
	public static int MINUTES_180 = 6;
	public static int MINUTES_1440 = 7;
	public static int MINUTES_2880 = 8;
	public static int MINUTES_10080 = 9;
	
	/**
	 * Copies the INDEX_ values when the class initialises, so reassigning an INDEX_ field later
	 * does not change this array.
	 */
	public static int[] minuteOptions = new int[] {
			UNSPECIFIED,
			INDEX_5_MINUTES,
			INDEX_15_MINUTES,
			INDEX_30_MINUTES,
			INDEX_60_MINUTES,
			INDEX_120_MINUTES,
			INDEX_180_MINUTES,
			INDEX_1440_MINUTES,
			INDEX_2880_MINUTES,
			INDEX_10080_MINUTES
	};
	
	/**
	 * Round trip: 30 minutes gives MINUTES_30 = 3, minuteOptions[3] is 7, and
	 * reminderMinutesOptions[7] is 30 again.
	 */
	public static int minutesToCode(int minutes) {
        switch (minutes) {
            case 0: return ZERO_MINUTES;
            case 5: return MINUTES_5;
            case 15: return MINUTES_15;
            case 30: return MINUTES_30;
            case 60: return MINUTES_60;
            case 120: return MINUTES_120;
            case 180: return MINUTES_180;
            case 1440: return MINUTES_1440;
            case 2880: return MINUTES_2880;
            case 10080: return MINUTES_10080;
            // Any value not listed, such as 10, 45 or -1, falls back to the 15-minute code, which
            // is 2.
            default: return MINUTES_15;
        }
    }
}
