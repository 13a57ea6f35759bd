/*
 * Importing runs construct, then importEvents or importReminders, then finish. The constructor
 * opens the file through FileOperationHelper; each import method walks its entries, parses each
 * with VCalEvent.parse, turns it into a batch and hands it to a DbOperationHelper. Each import
 * reports onStart, then onProgress after every written entry, then onComplete with the count, or
 * onFailure right after onStart when the file holds nothing. After finish, getCount is 0 and any
 * import ends in onFailure.
 */
package vcalendar;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import app.util2.Logger;
import vcalformat.EventBuilder;
import vcalformat.VCalEvent;

import java.io.IOException;
import java.text.ParseException;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a calendar file (a backup's Events.vcs, a .rmd of reminders, or a user's .ics) and writes
 * its entries through DbOperationHelper: events (with their alarms and attendees) into the local
 * calendar "PC Sync", reminders into the app's reminder table. Progress goes to the callback.
 *
 * A .rmd holds one VTODO per reminder row; each X-COLUMN;NAME=column:value line is one column of
 * the row, each X-ALARM;NAME=column:value line one column of the update applied after the insert.
 */
public class VCalImporter {
	public static final int ID_EVENTS = 1;
	public static final int ID_REMINDERS = 2;

	private static final String TAG = "VCalImporter";
	private static final String LOCAL_ACCOUNT = "PC Sync";
	/**
	 * Groups 1 to 5 are weeks, days, hours, minutes and seconds, each optional, so PT15M fills
	 * only group 4; the leading minus is matched but not captured, so -PT15M and PT15M read alike.
	 */
	private static final Pattern TRIGGER = Pattern.compile("-?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

	private final Context context;
	private final BackupCallback callback;
	private FileOperationHelper fileHelper;

	public VCalImporter(final Uri uri, final Context context, final BackupCallback callback) {
		this.context = context;
		this.callback = callback;
		try {
			this.fileHelper = new FileOperationHelper(uri, context);
		} catch (IOException | RuntimeException e) {
			Logger.error(TAG, "cannot read " + uri + ": " + e);
		}
	}

	/** The number of entries the file holds; 0 when it is no calendar or cannot be read. */
	public int getCount() {
		return fileHelper == null ? 0 : fileHelper.getEventCount();
	}

	/** Inserts the file's events into the local calendar; returns how many were written. */
	public int importEvents() {
		int total = getCount();
		callback.onStart(ID_EVENTS);
		if (total == 0) {
			callback.onFailure(ID_EVENTS, 0);
			return 0;
		}
		DbOperationHelper db = new DbOperationHelper(LOCAL_ACCOUNT, DbOperationHelper.INSERT_MODE, context);
		long calendarId = db.getCalendarIds().get(0);
		int done = 0;
		while (fileHelper.hasNextEvent()) {
			VCalEvent event = VCalEvent.parse(fileHelper.readNextEvent());
			// Entries that do not parse or are not VEVENT are skipped without being counted, so
			// done can end below total.
			if (event == null || !"VEVENT".equals(event.getType())) {
				continue;
			}
			DbOperationHelper.EventBatch batch = toEventBatch(event, calendarId);
			if (batch == null) {
				continue;
			}
			// The second argument is true only when no entry follows this one in the file.
			db.addEvent(batch, !fileHelper.hasNextEvent());
			callback.onProgress(ID_EVENTS, ++done, total);
		}
		callback.onComplete(ID_EVENTS, done, null);
		return done;
	}

	/** Inserts the file's reminders (VTODO entries) into the app's reminder table. */
	public int importReminders() {
		int total = getCount();
		callback.onStart(ID_REMINDERS);
		if (total == 0) {
			callback.onFailure(ID_REMINDERS, 0);
			return 0;
		}
		DbOperationHelper db = new DbOperationHelper(DbOperationHelper.INSERT_MODE, context);
		int done = 0;
		while (fileHelper.hasNextTodo()) {
			VCalEvent todo = VCalEvent.parse(fileHelper.readNextTodo());
			if (todo == null || !"VTODO".equals(todo.getType())) {
				continue;
			}
			DbOperationHelper.ReminderBatch batch = new DbOperationHelper.ReminderBatch();
			ContentValues alarm = new ContentValues();
			for (VCalEvent.Property p : todo.getProperties()) {
				// A property without a NAME parameter names no column and is dropped, and a
				// repeated NAME keeps the last value because ContentValues.put replaces it. For
				// example, X-COLUMN;NAME=Title:Dentist puts Title = Dentist into the row.
				String column = p.param("NAME");
				if (column == null) {
					continue;
				}
				if (p.name.equals("X-COLUMN")) {
					batch.getValues().put(column, p.value);
				} else if (p.name.equals("X-ALARM")) {
					alarm.put(column, p.value);
				}
			}
			// All X-ALARM lines of one entry make a single alarm, added only when at least one was
			// present.
			if (alarm.size() > 0) {
				batch.getAlarms().add(alarm);
			}
			db.addReminder(batch, !fileHelper.hasNextTodo());
			callback.onProgress(ID_REMINDERS, ++done, total);
		}
		callback.onComplete(ID_REMINDERS, done, null);
		return done;
	}

	public void finish() {
		if (fileHelper != null) {
			fileHelper.close();
			fileHelper = null;
		}
	}

	/** The event's columns, alarms and attendees; null when it has no readable start. */
	static DbOperationHelper.EventBatch toEventBatch(VCalEvent event, long calendarId) {
		VCalEvent.Property start = event.get("DTSTART");
		if (start == null) {
			return null;
		}
		DbOperationHelper.EventBatch batch = new DbOperationHelper.EventBatch();
		ContentValues v = batch.getValues();
		boolean allDay = EventBuilder.isDate(start);
		// A date or a UTC time is kept in UTC, a time with TZID in that zone, a floating time here.
		String tzId = allDay || start.param("TZID") == null && start.value.trim().endsWith("Z") ? "UTC"
				: start.param("TZID") != null ? start.param("TZID") : TimeZone.getDefault().getID();
		// In the choice above, && binds before ||. So a date is always UTC, and a value ending in
		// Z counts as UTC only when it has no TZID; the chosen ID is stored as EVENT_TIMEZONE
		// below.
		TimeZone tz = TimeZone.getTimeZone(tzId);
		long dtStart;
		Long dtEnd = null;
		try {
			dtStart = EventBuilder.parseDate(start, tz);
			VCalEvent.Property end = event.get("DTEND");
			if (end != null) {
				// DTEND is read in the zone chosen for DTSTART; its own TZID is only stored as the
				// end time zone of a timed event.
				dtEnd = EventBuilder.parseDate(end, tz);
				if (!allDay && end.param("TZID") != null) {
					v.put(Events.EVENT_END_TIMEZONE, end.param("TZID"));
				}
			}
		} catch (ParseException e) {
			// A date that fails to parse drops the whole event, which importEvents then skips.
			Logger.error(TAG, "bad date in event: " + e.getMessage());
			return null;
		}
		v.put(Events.CALENDAR_ID, calendarId);
		v.put(Events.TITLE, event.getText("SUMMARY"));
		v.put(Events.DESCRIPTION, event.getText("DESCRIPTION"));
		v.put(Events.EVENT_LOCATION, event.getText("LOCATION"));
		v.put(Events.DTSTART, dtStart);
		v.put(Events.ALL_DAY, allDay ? 1 : 0);
		v.put(Events.EVENT_TIMEZONE, tzId);
		String duration = event.getText("DURATION");
		String rrule = event.getText("RRULE");
		if (rrule != null) {
			// A repeating event keeps its length as a duration, not an end.
			if (duration == null) {
				long length = dtEnd == null ? 0 : dtEnd - dtStart;
				// With no DURATION the length comes from DTEND. A two-day all-day event, 172800000
				// ms, gives P2D, and anything under a day gives P1D; a 90-minute timed one gives
				// P5400S; with no DTEND the result is P1D or P0S.
				duration = allDay ? "P" + Math.max(1, length / 86400000L) + "D" : "P" + length / 1000 + "S";
			}
			v.put(Events.RRULE, rrule);
			v.put(Events.DURATION, duration);
		} else {
			Matcher dm = duration == null ? null : TRIGGER.matcher(duration.trim());
			// DURATION sets the end only when there is no DTEND. PT1H30M gives (0*7+0)*86400 +
			// 1*3600 + 30*60 + 0 = 5400 s, so dtEnd is dtStart plus 5400000 ms.
			if (dtEnd == null && dm != null && dm.matches()) {
				dtEnd = dtStart + ((group(dm, 1) * 7 + group(dm, 2)) * 86400L + group(dm, 3) * 3600L
						+ group(dm, 4) * 60L + group(dm, 5)) * 1000L;
			}
			if (dtEnd == null) {
				// With neither DTEND nor a readable DURATION, an all-day event lasts one day and a
				// timed one ends at its start.
				dtEnd = dtStart + (allDay ? 86400000L : 0L);
			}
			v.put(Events.DTEND, dtEnd);
		}
		String status = event.getText("STATUS");
		if ("TENTATIVE".equalsIgnoreCase(status)) {
			v.put(Events.STATUS, Events.STATUS_TENTATIVE);
		} else if ("CONFIRMED".equalsIgnoreCase(status)) {
			v.put(Events.STATUS, Events.STATUS_CONFIRMED);
		} else if ("CANCELLED".equalsIgnoreCase(status)) {
			v.put(Events.STATUS, Events.STATUS_CANCELED);
		}
		v.put(Events.AVAILABILITY, "TRANSPARENT".equalsIgnoreCase(event.getText("TRANSP"))
				? Events.AVAILABILITY_FREE : Events.AVAILABILITY_BUSY);

		for (VCalEvent.Property p : event.getProperties()) {
			if (!p.name.equals("ATTENDEE") && !p.name.equals("ORGANIZER")) {
				continue;
			}
			ContentValues a = new ContentValues();
			String email = p.value.trim();
			if (email.toLowerCase().startsWith("mailto:")) {
				// Strips a mailto: prefix in any letter case; 7 is the prefix's length.
				email = email.substring(7);
			}
			a.put(Attendees.ATTENDEE_NAME, p.param("CN"));
			a.put(Attendees.ATTENDEE_EMAIL, email);
			a.put(Attendees.ATTENDEE_STATUS, partStat(p.param("PARTSTAT")));
			a.put(Attendees.ATTENDEE_TYPE, role(p.param("ROLE")));
			String relationship = p.param("X-RELATIONSHIP");
			// X-RELATIONSHIP overrides the default and must be an integer; other text makes
			// Integer.parseInt throw NumberFormatException out of toEventBatch.
			a.put(Attendees.ATTENDEE_RELATIONSHIP, relationship != null ? Integer.parseInt(relationship)
					: p.name.equals("ORGANIZER") ? Attendees.RELATIONSHIP_ORGANIZER : Attendees.RELATIONSHIP_ATTENDEE);
			batch.getAttendees().add(a);
		}
		for (VCalEvent alarm : event.getComponents()) {
			if (!"VALARM".equals(alarm.getType()) || alarm.get("TRIGGER") == null) {
				continue;
			}
			Matcher m = TRIGGER.matcher(alarm.get("TRIGGER").value.trim());
			if (!m.matches()) {
				continue;
			}
			// The sign is dropped and seconds are cut to whole minutes: -PT1H30M gives 60 + 30 =
			// 90, P1W gives 10080 and PT90S gives 1.
			long minutes = group(m, 1) * 7 * 24 * 60 + group(m, 2) * 24 * 60 + group(m, 3) * 60 + group(m, 4)
					+ group(m, 5) / 60;
			ContentValues r = new ContentValues();
			r.put(Reminders.MINUTES, minutes);
			String method = alarm.getText("X-METHOD");
			// A numeric X-METHOD wins over ACTION; without it, only ACTION EMAIL gives email and
			// anything else gives an alert.
			r.put(Reminders.METHOD, method != null ? Integer.parseInt(method.trim())
					: "EMAIL".equalsIgnoreCase(alarm.getText("ACTION")) ? Reminders.METHOD_EMAIL : Reminders.METHOD_ALERT);
			batch.getAlarms().add(r);
		}
		// These flags are only ever set to 1 here; with no alarms or attendees the columns stay
		// unset.
		if (!batch.getAlarms().isEmpty()) {
			v.put(Events.HAS_ALARM, 1);
		}
		if (!batch.getAttendees().isEmpty()) {
			v.put(Events.HAS_ATTENDEE_DATA, 1);
		}
		return batch;
	}

	private static long group(Matcher m, int i) {
		return m.group(i) == null ? 0 : Long.parseLong(m.group(i));
	}

	private static int partStat(String value) {
		if ("ACCEPTED".equalsIgnoreCase(value)) return Attendees.ATTENDEE_STATUS_ACCEPTED;
		if ("DECLINED".equalsIgnoreCase(value)) return Attendees.ATTENDEE_STATUS_DECLINED;
		if ("NEEDS-ACTION".equalsIgnoreCase(value)) return Attendees.ATTENDEE_STATUS_INVITED;
		if ("TENTATIVE".equalsIgnoreCase(value)) return Attendees.ATTENDEE_STATUS_TENTATIVE;
		return Attendees.ATTENDEE_STATUS_NONE;
	}

	private static int role(String value) {
		// CHAIR counts as required. An unknown or missing role gives TYPE_NONE, just as an unknown
		// or missing PARTSTAT gives ATTENDEE_STATUS_NONE above.
		if ("REQ-PARTICIPANT".equalsIgnoreCase(value) || "CHAIR".equalsIgnoreCase(value)) return Attendees.TYPE_REQUIRED;
		if ("OPT-PARTICIPANT".equalsIgnoreCase(value)) return Attendees.TYPE_OPTIONAL;
		if ("RESOURCE".equalsIgnoreCase(value)) return Attendees.TYPE_RESOURCE;
		return Attendees.TYPE_NONE;
	}
}
