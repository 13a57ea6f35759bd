/*
 * Pulls one point in time out of a text message by running precompiled regular expressions over it
 * and merging the earliest date found with the earliest time of day found. Each date-bearing match
 * adds a local-midnight timestamp to one list, and each hour or minute match adds an hour/minute
 * value to another. Both lists are sorted, and their first entries are written onto midnight of
 * the supplied reference time, so any part the text leaves out (year, month, day or time) comes
 * from that reference. isToday compares a timestamp with the wall clock by local calendar day.
 */
package com.lenovo.smsparser.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTimeParser {
	/**
	 * Filled once in the static block below; parseDateTime fetches each pattern by key, so the key
	 * strings there and here must stay identical.
	 */
	private static Map<String,Pattern> patterns = new TreeMap<String,Pattern>();

	/**
	 * The array index order is tied to the put calls in the static block, so reordering entries
	 * would give keys the wrong pattern.
	 */
	private static String[] regexes = {
			// "2015年12月23日"、"2017-01-01"、"2017-1-1"等，注意"2017-01-0000000"不应该被识别
			"(?<![-\\\\/\\d])(\\d\\d|20\\d\\d)\\s*([-\\\\/年])\\s*(0\\d|1[012]|\\d)\\s*([-\\\\/月])\\s*([012]\\d|3[01]|\\d)\\s*(?![-\\\\/\\d])(日){0,1}",
			// "8月11日"、"8月11号"等
			"(?<![-\\\\/\\d年])(0\\d|1[012]|\\d)\\s*[-\\\\/月]\\s*([012]\\d|3[01]|\\d)\\s*(?![-\\\\/\\d])(日){0,1}",
			// "11日"、"11号"等
			"(?<![-\\\\/\\d月])([012]\\d|3[01]|\\d)\\s*[日号]",
			// "11日6时"
			"(?<![-\\\\/\\d月])([012]\\d|3[01]|\\d)\\s*日\\s*([012]\\d|\\d)\\s*时(?!\\s*\\d)",
			// "11日6时20分"、"11日18:25"
			"(?<![-\\\\/\\d月])([012]\\d|3[01]|\\d)\\s*日\\s*([012]\\d|\\d)\\s*[时:]\\s*([0-5]\\d|\\d)(\\s*分){0,1}",
			// "20:25"、"5:18"
			"([012]\\d|\\d)\\s*[时:：]\\s*([0-5]\\d|\\d)\\s*(分){0,1}",
			// "20151231"
			"(?<!\\d)(\\d\\d|20\\d\\d)(0\\d|1[012])([012]\\d|3[01])(?!\\d)",
			// "【某某软件】"
			"[\\[【]([^【^】^\\[^\\]]+)[\\]】]"
	};
	static {
		patterns.put("YMD", Pattern.compile(regexes[0]));
		patterns.put("MD",  Pattern.compile(regexes[1]));
		patterns.put("D", 	Pattern.compile(regexes[2]));
		patterns.put("Dh",  Pattern.compile(regexes[3]));
		patterns.put("Dhm", Pattern.compile(regexes[4]));
		patterns.put("hm",  Pattern.compile(regexes[5]));
		patterns.put("YMDallnum", Pattern.compile(regexes[6]));
		patterns.put("name", Pattern.compile(regexes[7]));
	}
	
	public static long parseDateTime(String sms, long currentTimeMS) {
		ArrayList<Long> dayTimes = new ArrayList<Long>();
		ArrayList<Long> hmsTimes = new ArrayList<Long>();
		
		Matcher M = patterns.get("YMD").matcher(sms);
		while (M.find()) {
			// When the year separator is "-", "/" or "\", the month separator must be the same
			// one, so "2017-1/5" is skipped; with "年" as the year separator the check does not
			// apply.
			if (("-".equals(M.group(2)) || "/".equals(M.group(2)) || "\\".equals(M.group(2))) && !M.group(2).equals(M.group(4))) {
				continue;
			}
			Calendar cal = Calendar.getInstance();
			// Clearing zeroes every field, so the stored value is local midnight of the matched
			// date.
			cal.clear();
			int year = Integer.valueOf(M.group(1));
			// A two-digit year gets the current century added: in 2024, 2024 / 100 * 100 = 2000,
			// so "15" becomes 2015.
			if (M.group(1).length() == 2) {
				year += Calendar.getInstance().get(Calendar.YEAR) / 100 * 100;
			}
			cal.set(Calendar.YEAR, year);
			// Calendar months are zero-based, so "12" is stored as 11.
			cal.set(Calendar.MONTH, Integer.valueOf(M.group(3)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(M.group(5)));
			dayTimes.add(cal.getTimeInMillis());
		}
		
		M = patterns.get("YMDallnum").matcher(sms);
		while (M.find()) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			int year = Integer.valueOf(M.group(1));
			if (M.group(1).length() == 2) {
				year += Calendar.getInstance().get(Calendar.YEAR) / 100 * 100;
			}
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, Integer.valueOf(M.group(2)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(M.group(3)));
			dayTimes.add(cal.getTimeInMillis());
		}
			
		M = patterns.get("MD").matcher(sms);
		while (M.find()) {
			Calendar cal = Calendar.getInstance();
			// Month and day come from the match, while the year comes from the reference time; the
			// default lenient Calendar rolls an impossible day such as "2月30日" into the next
			// month.
			cal.setTimeInMillis(currentTimeMS);
			cal.set(Calendar.HOUR_OF_DAY, 	0);
			cal.set(Calendar.MINUTE, 		0);
			cal.set(Calendar.SECOND, 		0);
			cal.set(Calendar.MILLISECOND, 	0);
			cal.set(Calendar.MONTH, Integer.valueOf(M.group(1)) - 1);
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(M.group(2)));
			dayTimes.add(cal.getTimeInMillis());
		}
			
		// One text can match several patterns; "11日6时20分" matches D, Dhm and hm. Duplicates
		// are harmless because only the smallest value of each list is used.
		M = patterns.get("D").matcher(sms);
		while (M.find()) {
			Calendar cal = Calendar.getInstance();
			// Only the day changes, so the year and month are those of the reference time.
			cal.setTimeInMillis(currentTimeMS);
			cal.set(Calendar.HOUR_OF_DAY, 	0);
			cal.set(Calendar.MINUTE, 		0);
			cal.set(Calendar.SECOND, 		0);
			cal.set(Calendar.MILLISECOND, 	0);
			cal.set(Calendar.DAY_OF_MONTH, 	Integer.valueOf(M.group(1)));
			dayTimes.add(cal.getTimeInMillis());
		}
			
		M = patterns.get("Dh").matcher(sms);
		while (M.find()) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(currentTimeMS);
			cal.set(Calendar.HOUR_OF_DAY, 	0);
			cal.set(Calendar.MINUTE, 		0);
			cal.set(Calendar.SECOND, 		0);
			cal.set(Calendar.MILLISECOND, 	0);
			cal.set(Calendar.DAY_OF_MONTH, 	Integer.valueOf(M.group(1)));
			dayTimes.add(cal.getTimeInMillis());
			// After clear() the hour is stored as an offset from local midnight of the epoch day;
			// it is only read back through HOUR_OF_DAY and MINUTE further down, so the date part
			// is irrelevant.
			cal.clear();
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(M.group(2)));
			hmsTimes.add(cal.getTimeInMillis());
		}
			
		M = patterns.get("Dhm").matcher(sms);
		while (M.find())
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(currentTimeMS);
			cal.set(Calendar.HOUR_OF_DAY, 	0);
			cal.set(Calendar.MINUTE, 		0);
			cal.set(Calendar.SECOND, 		0);
			cal.set(Calendar.MILLISECOND, 	0);
			cal.set(Calendar.DAY_OF_MONTH, 	Integer.valueOf(M.group(1)));
			dayTimes.add(cal.getTimeInMillis());
			cal.clear();
			cal.set(Calendar.HOUR_OF_DAY, 	Integer.valueOf(M.group(2)));
			cal.set(Calendar.MINUTE, 		Integer.valueOf(M.group(3)));
			hmsTimes.add(cal.getTimeInMillis());
		}
			
		M = patterns.get("hm").matcher(sms);
		while (M.find()) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// Also matches full-width "：" and "时", so "5时18分" gives 05:18.
			cal.set(Calendar.HOUR_OF_DAY, 	Integer.valueOf(M.group(1)));
			cal.set(Calendar.MINUTE, 		Integer.valueOf(M.group(2)));
			hmsTimes.add(cal.getTimeInMillis());
		}
			
		// Ascending order puts the earliest date and the earliest time of day at index 0, so
		// "12月1日...12月5日" resolves to the 1st.
		Collections.sort(dayTimes);
		Collections.sort(hmsTimes);
		
		// The result starts at midnight of the reference day and keeps whichever fields the
		// matches do not overwrite.
		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(currentTimeMS);
		endCal.set(Calendar.HOUR_OF_DAY, 	0);
		endCal.set(Calendar.MINUTE, 		0);
		endCal.set(Calendar.SECOND, 		0);
		endCal.set(Calendar.MILLISECOND, 	0);
		
		if (dayTimes.size() + hmsTimes.size() == 0) {
			// -1 signals that no date or time pattern matched at all.
			return -1;
		}
		
		if (dayTimes.size() > 0) {
			long t = dayTimes.get(0);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(t);
			
			// Year, month and day are copied separately so the time fields set later are not
			// disturbed.
			endCal.set(Calendar.YEAR, 			cal.get(Calendar.YEAR));
			endCal.set(Calendar.MONTH, 			cal.get(Calendar.MONTH));
			endCal.set(Calendar.DAY_OF_MONTH, 	cal.get(Calendar.DAY_OF_MONTH));
		}
		
		if (hmsTimes.size() == 0) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// With no time in the text, the result stays at midnight of the chosen day.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			hmsTimes.add(cal.getTimeInMillis());
		}
		
		{
			long t = hmsTimes.get(0);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(t);
			
			// Only hour and minute are copied; seconds and milliseconds stay zero from the
			// midnight setup.
			endCal.set(Calendar.HOUR_OF_DAY, 	cal.get(Calendar.HOUR_OF_DAY));
			endCal.set(Calendar.MINUTE, 		cal.get(Calendar.MINUTE));
		}
		
		// Example: "12月5日 20:25" with a reference in November 2016 matches MD (Dec 5 2016) and hm
		// (20:25), giving Dec 5 2016 20:25 local time.
		return endCal.getTimeInMillis();
	}
	
	public static boolean isToday(long smsTime)
	{
		return isSameDay(smsTime, System.currentTimeMillis());
	}
	
	private static boolean isSameDay(long time1, long time2)
	{
		long diff = time1 - time2;
		// Times a full day or more apart can't share a calendar day, so only closer pairs need the
		// local-day comparison.
		if (diff < 86400000L && diff > -86400000L)
		{
			return localDayIndex(time1) == localDayIndex(time2);
		}

		return false;
	}

	/**
	 * 计算给定时间(local)在距离1970年1月1日有多少天
	 */
	private static long localDayIndex(long utcTime)
	{
		// Adding the zone offset in force at that instant (daylight saving included) makes the
		// division count local days rather than UTC days.
		long l = utcTime + TimeZone.getDefault().getOffset(utcTime);
		return l / 86400000L;
	}
}
