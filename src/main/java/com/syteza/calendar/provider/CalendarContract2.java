/*
 * Defines the content URIs and constant tables for the calendar content provider under the
 * authority com.syteza.app.calendar, with one nested class per table or view. Only CalendarAlarms
 * has behaviour. Its static helpers read and insert rows of the calendar_alarms table through a
 * ContentResolver, and they schedule a wake-up broadcast to AlarmReceiver. The helpers share no
 * state beyond the table URI and enforce no call order, so a caller that wants a single row per
 * event, type and time has to check hasAlarm before calling insertAlarm.
 */
package com.syteza.calendar.provider;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.format.DateUtils;

import com.syteza.calendar.alerts.AlarmReceiver;
import app.util.DeviceVersion;
import app.util2.Logger;

public final class CalendarContract2 {
	
	/**
	 * Bare authority URI with no path; scheduleAlarm appends an alarm time to it as an id to build
	 * each alarm intent's data.
	 */
	public static final Uri authorityUri = Uri.parse("content://" + "com.syteza.app.calendar");
	
	/**
	 * Every member is static, so an instance carries no state.
	 */
	public CalendarContract2() {}
	
	/**
	 * Shares the reminder lead-time table with implementers; because Event2 implements it, the
	 * table is also reachable as Event2.reminderMinutesOptions.
	 */
	public interface ReminderMinutes {
		
		/**
		 * Sixteen lead times in minutes, ascending from 0 to 10080 (one week); the INDEX_
		 * constants in ReminderConstants are positions in this array, for example index 9 gives 60
		 * and index 15 gives 10080.
		 */
		public static final int[] reminderMinutesOptions = new int[] {
			0,
			1, 
			5, 
			10, 
			15, 
			20, 
			25, 
			30, 
			45,
			60, 
			120, 
			180, 
			720, 
			1440, 
			2880, 
			10080 };
	}

	/********************************************************************************************************/
	/**
	 * Content URIs of the event table and its typed event views.
	 */
	public static final class Event2 implements BaseColumns, ReminderMinutes {
		
		/**
		 * Base event path; the typed views below extend it, and the analytical types sit one level
		 * deeper under /event/analytical/.
		 */
		public static final Uri eventUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event");
		
		public static final Uri reminderUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/reminder");
		
		/**
		 * Event table of Course
		 */
		public static final Uri curriculumUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/curriculum");
		
		/**
		 * Event table of Card
		 */
		public static final Uri cardUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/card");
		
		/**
		 * Event table of Flight
		 */
		public static final Uri flightUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/flight");
		
		/**
		 * Event table of Remember Day.
		 */
		public static final Uri rememberUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/remember");
		
		/**
		 * Event table of CountDown.
		 */
		public static final Uri countdownUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/countdown");
		
		/**
		 * Event table of Past time.
		 */
		public static final Uri pasttimeUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/pasttime");
		
		/**
		 * Event table of Plane Ticket.
		 */
		public static final Uri planeTicketUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/analytical/plane_ticket");
		
		/**
		 * Event table of Credit Card.
		 */
		public static final Uri creditCardUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/analytical/credit_card");
		
		/**
		 * Event table of Train.
		 */
		public static final Uri trainUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/analytical/train");
		
		/**
		 * Event table of Health Check.
		 */
		public static final Uri healthCheckUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/analytical/health_check");
		
		/**
		 * Event table of Hotel.
		 */
		public static final Uri hotelUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/event/analytical/hotel");
	}
	
	/********************************************************************************************************/
	/**
	 * Content URI of the todo table.
	 */
	public static final class Todo implements BaseColumns {
		
		public static final Uri todoUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/todo");
	}
	
	/********************************************************************************************************/
	/**
	 * Content URI of the birthday table.
	 */
	public static final class Birthday implements BaseColumns {
		
		public static final Uri birthdayUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/birthday");
		
	}
	
	/*****************************************************************************************************/
	public static final class Category implements BaseColumns {
		
		public static final Uri categoryUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/category");
		
		/**
		 * Not final, so any code can reassign it and the new value is seen across the whole
		 * process.
		 */
		public static String defaultCategory = "DefaultCategory";
		
	}
	
	/*****************************************************************************************************/
	public static final class CalendarAlarms implements BaseColumns {
		
		public static final Uri calendarAlarmsUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/calendar_alarms");
		
		/**
		 * Returns the earliest alarm time at or after {@code now}, or -1 if there is none.
		 */
		public static long getNextAlarmTime(final ContentResolver cr, final long now) {
			// The time goes in as a decimal string because ContentResolver selection arguments are
			// strings.
			String iso8601 = Long.toString(now);
			long nextAlarmTime = -1;
			// Sorting ascending makes the first row the earliest match, and >= keeps an alarm that
			// falls exactly at now.
			final Cursor c = cr.query(calendarAlarmsUri, new String[] {
					"alarm_time"
			}, "alarm_time>=?", new String[] {
					iso8601
			}, "alarm_time ASC");
			try {
				// A null cursor or an empty result leaves the -1 sentinel in place.
				if ((c != null) && (c.moveToFirst())) {
					nextAlarmTime = c.getLong(0);
				}
			} finally {
				if (c != null) {
					// Closing in finally releases the cursor even if reading the value throws.
					c.close();
				}
			}
			return nextAlarmTime;
		}
		
		/**
		 * Returns true only when at least one row matches the event id, type and alarm time
		 * exactly; a null cursor counts as no match.
		 */
		public static boolean hasAlarm(final ContentResolver cr, final long id, final int type, final long alarmtime) {
			String[] projection = new String[] {
				"alarm_time"
			};
			
			Cursor cursor = null;
			boolean found = false;
			
			try {
				// All three values are bound as strings; the projection is irrelevant here because
				// only the row count is read.
				cursor = cr.query(calendarAlarmsUri, projection, "event_id=? AND event_type=? AND alarm_time=?", new String[] {
						Long.toString(id), Integer.toString(type), Long.toString(alarmtime)
				}, null);
				
				int count = 0;
				if (cursor != null) {
					count = cursor.getCount();
				}
				
				if (count > 0) {
					found = true;
				}
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return found;
		}
		
		/**
		 * Inserts a fresh row with alarm_state and is_snooze set to 0 and returns whatever URI the
		 * provider reports; it does no duplicate check, so calling it twice for the same values
		 * asks for two rows.
		 */
		public static Uri insertAlarm(final ContentResolver cr, final long id, final int type, final long alarmtime) {
			ContentValues values = new ContentValues();
			values.put("event_id", id);
			values.put("event_type", type);
			values.put("alarm_time", alarmtime);
			values.put("alarm_state", 0);
			values.put("is_snooze", 0);
			
			return cr.insert(calendarAlarmsUri, values);
		}
		
		@SuppressLint("NewApi")
		public static void scheduleAlarm(Context context, AlarmManager manager, long alarmtime) {
			Logger.debug("CalendarAlarms", "yykkmm Schedule alarm at " + alarmtime + " " + DateUtils.formatDateTime(context, alarmtime, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
			if (manager == null) {
				// Falls back to the system AlarmManager when the caller passes none.
				manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			}

			Intent intent = new Intent("com.syteza.calendar.intent.action.LECALENDAR_EVENT_REMINDER");
			intent.setClass(context, AlarmReceiver.class);
			intent.setData(ContentUris.withAppendedId(CalendarContract2.authorityUri, alarmtime));
			// Repeats the time as an extra so the receiver can read it without parsing the URI.
			intent.putExtra("alarm_time", alarmtime);
			// Lets the broadcast reach the app even when its package is in the stopped state.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

			// For the same alarm time, FLAG_UPDATE_CURRENT reuses the existing PendingIntent and
			// replaces its extras, so that time is not registered twice; FLAG_IMMUTABLE stops
			// other holders from filling in the intent.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Without an AlarmManager nothing is scheduled, and the method returns without
			// reporting an error.
			if (manager == null) {
				return;
			}

			// Uses the most precise API the device supports: the idle variant fires even in doze,
			// setExact fires on time but may be held while idle, and set lets the system batch the
			// alarm.
			if (DeviceVersion.supportsIdleExactAlarms()) {
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
						alarmtime, sender);
			} else {
				if (DeviceVersion.supportsExactAlarms()) {
					manager.setExact(AlarmManager.RTC_WAKEUP,
							alarmtime, sender);
				} else {
					manager.set(AlarmManager.RTC_WAKEUP, alarmtime, sender);
				}
			}
		}
	}

	
	
	/*****************************************************************************************************/
	public static final class CalendarReminders implements BaseColumns {
		
		public static final Uri calendarRemindersUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/calendar_reminders");
		

	}
	
	/*****************************************************************************************************/
	public static final class Advertisement implements BaseColumns {
		
		public static final Uri advertisementUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/advertisement");
		
	}
	
	/*****************************************************************************************************/
	public static final class RnAdvertisement implements BaseColumns {
		
		public static final Uri rnAdvUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/rn_adv");
		
	}
	
	/*****************************************************************************************************/
	public static final class Snooze implements BaseColumns {

		public static final Uri snoozeUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/snooze");
	}
	
	/********************************************************************************************************/
	/**
	 * Content URI of the sync table.
	 */
	public static final class Sync implements BaseColumns {
		
		public static final Uri syncUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/sync");
	}
	
	/********************************************************************************************************/
	/**
	 * Content URI of the color theme table and its color palettes.
	 */
	public static final class ColorTheme implements BaseColumns {
		
		public static final Uri colorThemeUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/color_theme");
		
		/**
		 * Each palette holds five ARGB colour ints.
		 */
		public static final int[] palette1 = { 0xFF9EC73D, 0xFF00D8F1, 0xFFFF8518, 0xFF606AC1, 0xFF0097A7 };
		
		public static final int[] palette2 = { 0xFFF85D3D, 0xFFA1B93A, 0xFFF86436, 0xFFCCA362, 0xFFFCA04B };
		
		public static final int[] palette3 = { 0xFF9EC73D, 0xFFFFAC4A, 0xFFFF601A, 0xFFFFA169, 0xFFA8CE73 };
		
		public static final int[] palette4 = { 0xFFCAE18D, 0xFF91F4FF, 0xFFFFD3AB, 0xFFB9C0FF, 0xFF00ACC1 };
		
		public static final int[] palette5 = { 0xFFFF4301, 0xFF018C9C, 0xFFF8AD7C, 0xFFB9C0FF, 0xFFFFFFFF  };
		
	}
	
	/********************************************************************************************************/
	/**
	 * Content URI of the image theme table and its colors.
	 */
	public static final class ImageTheme implements BaseColumns {
		
		public static final Uri imageThemeUri = Uri.parse("content://" + "com.syteza.app.calendar" + "/image_theme");
		
		/**
		 * Twelve ARGB colour ints.
		 */
		public static final int[] imageThemeColors = {
			0xFF88C0F9,
			0xFF9DA8ED,
			0xFF96CF64,
			0xFF67C7A3,
			0xFFFA9289,
			0xFF8CC88C,
			0xFFBCD565,
			0xFF80CFF7,
			0xFFBCA4FF,
			0xFFF2B646,
			0xFF86A6F5,
			0xFFD997E4
		};
		
		/**
		 * These four fields all refer to the same array object as imageThemeColors, so writing an
		 * element through any one of them changes it for all.
		 */
		public static final int[] defaultColors = imageThemeColors;
		
		public static final int[] lightColors = defaultColors;
		
		public static final int[] darkColors = lightColors;
		
		public static final int[] accentColors = darkColors;
		
	}
}
