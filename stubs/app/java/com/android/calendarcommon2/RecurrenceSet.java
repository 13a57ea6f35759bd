/*
 * Stand-in for com.android.calendarcommon2.RecurrenceSet (outside code, not served here): an event's
 * RRULE, RDATE, EXRULE and EXDATE, the rules parsed by lib-recur. A date list is comma-separated
 * RFC 5545 date-times, optionally led by "TZID;" (floating values are read in that zone, else in the
 * default zone).
 */
package com.android.calendarcommon2;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.RecurrenceRule;

import java.util.TimeZone;

public class RecurrenceSet {
    final RecurrenceRule rrule;
    final RecurrenceRule exrule;
    final long[] rdates;
    final long[] exdates;

    public RecurrenceSet(String rruleStr, String rdateStr, String exruleStr, String exdateStr) {
        rrule = rruleStr == null ? null : EventRecurrence.toRule(rruleStr);
        exrule = exruleStr == null ? null : EventRecurrence.toRule(exruleStr);
        rdates = parseDates(rdateStr);
        exdates = parseDates(exdateStr);
    }

    public boolean hasRecurrence() {
        return rrule != null || rdates.length > 0;
    }

    private static long[] parseDates(String list) {
        if (list == null || list.isEmpty()) {
            return new long[0];
        }
        TimeZone tz = TimeZone.getDefault();
        int semi = list.indexOf(';');
        if (semi >= 0) {
            tz = TimeZone.getTimeZone(list.substring(0, semi));
            list = list.substring(semi + 1);
        }
        String[] parts = list.split(",");
        long[] result = new long[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = DateTime.parse(tz, parts[i].trim()).getTimestamp();
            }
        } catch (RuntimeException e) {
            throw new EventRecurrence.InvalidFormatException("bad date list: " + list, e);
        }
        return result;
    }
}
