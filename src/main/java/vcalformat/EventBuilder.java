/*
 * Maps one calendar-provider event onto a VEVENT for export and reads DTSTART/DTEND values back
 * for import. build reads the event row at its current position, then walks the attendee and
 * reminder cursors from their first row. It adds, in a fixed order, text fields, dates, duration,
 * rule, status, transparency, one ORGANIZER or ATTENDEE per attendee row and one VALARM per
 * reminder that has minutes. addDate writes dates and parseDate reads them with the same two
 * patterns and the same UTC or TZID zone choice. Every method is static and no state is kept.
 */
package vcalformat;

import android.database.Cursor;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import vcalendar.DbOperationHelper;

/**
 * Turns one event of the system calendar (its row, reminders and attendees, as
 * {@link DbOperationHelper.EventInfo}) into a VEVENT, and reads the dates of one back.
 */
public final class EventBuilder {

	/** The event cannot be written: no event, or no start time. */
	public static class BuildException extends Exception {
		public BuildException(String message) {
			super(message);
		}
	}

	/**
	 * The trailing Z of a UTC time is not part of DATE_TIME; addDate appends it and parseDate
	 * strips it.
	 */
	private static final String DATE = "yyyyMMdd";
	private static final String DATE_TIME = "yyyyMMdd'T'HHmmss";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private EventBuilder() {
	}

	public static VCalEvent build(DbOperationHelper.EventInfo ei) throws BuildException {
		if (ei == null) {
			throw new BuildException("no event");
		}
		// This cursor is read where it stands, so the caller must already have moved it onto the
		// event's row.
		Cursor row = ei.getEventRow();
		// A missing column or an SQL NULL both give null here, so either one makes build throw.
		String start = text(row, Events.DTSTART);
		if (start == null) {
			throw new BuildException("event without start");
		}
		boolean allDay = "1".equals(text(row, Events.ALL_DAY));
		String tz = text(row, Events.EVENT_TIMEZONE);
		String endTz = text(row, Events.EVENT_END_TIMEZONE);

		VCalEvent event = new VCalEvent("VEVENT");
		addText(event, "SUMMARY", text(row, Events.TITLE));
		addText(event, "DESCRIPTION", text(row, Events.DESCRIPTION));
		addText(event, "LOCATION", text(row, Events.EVENT_LOCATION));
		// A DTSTART that is not a number throws NumberFormatException, not BuildException.
		addDate(event, "DTSTART", Long.parseLong(start), allDay, tz);
		String end = text(row, Events.DTEND);
		if (end != null) {
			// With no end zone, the end is written in the start's zone.
			addDate(event, "DTEND", Long.parseLong(end), allDay, endTz != null ? endTz : tz);
		}
		String duration = text(row, Events.DURATION);
		if (duration != null && !duration.isEmpty()) {
			event.add("DURATION", duration);
		}
		String rrule = text(row, Events.RRULE);
		if (rrule != null && !rrule.isEmpty()) {
			event.add("RRULE", rrule);
		}
		// These are Events.STATUS_TENTATIVE, STATUS_CONFIRMED and STATUS_CANCELED; a null or other
		// value writes no STATUS line.
		String status = text(row, Events.STATUS);
		if ("0".equals(status)) {
			event.add("STATUS", "TENTATIVE");
		} else if ("2".equals(status)) {
			event.add("STATUS", "CANCELLED");
		} else if ("1".equals(status)) {
			event.add("STATUS", "CONFIRMED");
		}
		// 1 is Events.AVAILABILITY_FREE; busy, tentative or missing all give OPAQUE.
		event.add("TRANSP", "1".equals(text(row, Events.AVAILABILITY)) ? "TRANSPARENT" : "OPAQUE");

		Cursor attendees = ei.getAttendeeRows();
		for (boolean more = attendees.moveToFirst(); more; more = attendees.moveToNext()) {
			// A LinkedHashMap keeps the parameters in insertion order, which VCalEvent.toString
			// writes as is.
			Map<String, String> params = new LinkedHashMap<String, String>();
			String name = text(attendees, Attendees.ATTENDEE_NAME);
			if (name != null && !name.isEmpty()) {
				// Inner quotes are dropped so the name cannot close the quoted value early;
				// VCalEvent.parseLine keeps colons and semicolons inside quotes as part of the
				// parameter.
				params.put("CN", "\"" + name.replace("\"", "") + "\"");
			}
			params.put("PARTSTAT", partStat(text(attendees, Attendees.ATTENDEE_STATUS)));
			params.put("ROLE", role(text(attendees, Attendees.ATTENDEE_TYPE)));
			String relationship = text(attendees, Attendees.ATTENDEE_RELATIONSHIP);
			params.put("X-RELATIONSHIP", relationship == null ? "0" : relationship);
			// 2 is Attendees.RELATIONSHIP_ORGANIZER; that row becomes an ORGANIZER line with the
			// same parameters an attendee gets.
			boolean organizer = "2".equals(relationship);
			String email = text(attendees, Attendees.ATTENDEE_EMAIL);
			event.add(organizer ? "ORGANIZER" : "ATTENDEE", params, "mailto:" + (email == null ? "" : email));
		}

		Cursor reminders = ei.getReminders();
		for (boolean more = reminders.moveToFirst(); more; more = reminders.moveToNext()) {
			String minutes = text(reminders, Reminders.MINUTES);
			if (minutes == null) {
				continue;
			}
			String method = text(reminders, Reminders.METHOD);
			VCalEvent alarm = new VCalEvent("VALARM");
			alarm.add("ACTION", "2".equals(method) ? "EMAIL" : "DISPLAY");
			// Reminders store minutes before start, so 15 gives -PT15M.
			alarm.add("TRIGGER", "-PT" + minutes + "M");
			// The method (Reminders.METHOD_*) itself, which ACTION tells only in part.
			alarm.add("X-METHOD", method == null ? "0" : method);
			event.addComponent(alarm);
		}
		return event;
	}

	/**
	 * The time of a DTSTART/DTEND property: a date (midnight UTC), a UTC time (Z), or a local time
	 * in its TZID, else in the given zone.
	 */
	public static long parseDate(VCalEvent.Property p, TimeZone fallback) throws ParseException {
		String value = p.value.trim();
		// The date case wins when the value has exactly 8 characters or VALUE=DATE; only its first
		// 8 characters are read, as midnight UTC.
		if (value.length() == 8 || "DATE".equalsIgnoreCase(p.param("VALUE"))) {
			return format(DATE, UTC).parse(value.substring(0, 8)).getTime();
		}
		TimeZone tz = fallback;
		// A trailing Z takes priority over any TZID.
		if (value.endsWith("Z")) {
			tz = UTC;
			value = value.substring(0, value.length() - 1);
		} else if (p.param("TZID") != null) {
			// An unknown TZID makes TimeZone.getTimeZone return GMT, not the fallback zone.
			tz = TimeZone.getTimeZone(p.param("TZID"));
		}
		return format(DATE_TIME, tz).parse(value).getTime();
	}

	/**
	 * Uses the same test as parseDate's date case, so a caller can tell an all-day value before
	 * parsing it.
	 */
	public static boolean isDate(VCalEvent.Property p) {
		return p.value.trim().length() == 8 || "DATE".equalsIgnoreCase(p.param("VALUE"));
	}

	/**
	 * All-day gives VALUE=DATE and the UTC day; a null or "UTC" zone gives a time ending in Z; any
	 * other zone gives TZID and the wall time in that zone.
	 */
	private static void addDate(VCalEvent event, String name, long millis, boolean allDay, String tz) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (allDay) {
			params.put("VALUE", "DATE");
			event.add(name, params, format(DATE, UTC).format(millis));
		} else if (tz == null || "UTC".equals(tz)) {
			event.add(name, params, format(DATE_TIME, UTC).format(millis) + "Z");
		} else {
			params.put("TZID", tz);
			event.add(name, params, format(DATE_TIME, TimeZone.getTimeZone(tz)).format(millis));
		}
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each call gets a fresh one; Locale.US keeps the
	 * digits ASCII on any device locale.
	 */
	private static SimpleDateFormat format(String pattern, TimeZone tz) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(tz);
		return f;
	}

	private static void addText(VCalEvent event, String name, String value) {
		if (value != null && !value.isEmpty()) {
			event.add(name, VCalStrings.escape(value));
		}
	}

	/**
	 * Attendees.ATTENDEE_STATUS values; 3 (invited) maps to NEEDS-ACTION, and 0, null or unknown
	 * values map to NONE.
	 */
	private static String partStat(String status) {
		if ("1".equals(status)) return "ACCEPTED";
		if ("2".equals(status)) return "DECLINED";
		if ("3".equals(status)) return "NEEDS-ACTION";
		if ("4".equals(status)) return "TENTATIVE";
		return "NONE";
	}

	private static String role(String type) {
		if ("1".equals(type)) return "REQ-PARTICIPANT";
		if ("2".equals(type)) return "OPT-PARTICIPANT";
		if ("3".equals(type)) return "RESOURCE";
		return "NON-PARTICIPANT";
	}

	/**
	 * getColumnIndex gives -1 for a column outside the projection, which is treated like SQL NULL.
	 */
	private static String text(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		return index < 0 || c.isNull(index) ? null : c.getString(index);
	}
}
