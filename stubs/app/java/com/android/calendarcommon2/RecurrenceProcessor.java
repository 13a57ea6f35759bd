/*
 * Stand-in for com.android.calendarcommon2.RecurrenceProcessor (outside code, not served here): expands
 * a RecurrenceSet from a start time with lib-recur's iterator and returns the occurrence times from
 * rangeStart to rangeEnd (both included), sorted, without duplicates.
 */
package com.android.calendarcommon2;

import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import java.util.TimeZone;
import java.util.TreeSet;

public class RecurrenceProcessor {

    public long[] expand(Time dtStart, RecurrenceSet set, long rangeStart, long rangeEnd) throws DateException {
        long start = dtStart.toMillis();
        TimeZone tz = dtStart.getTimeZone();
        TreeSet<Long> times = new TreeSet<>();
        try {
            addRule(times, set.rrule, start, tz, rangeStart, rangeEnd);
            for (long t : set.rdates) {
                if (t >= rangeStart && t <= rangeEnd) {
                    times.add(t);
                }
            }
            TreeSet<Long> excluded = new TreeSet<>();
            addRule(excluded, set.exrule, start, tz, rangeStart, rangeEnd);
            for (long t : set.exdates) {
                excluded.add(t);
            }
            times.removeAll(excluded);
        } catch (RuntimeException e) {
            throw new DateException("cannot expand from " + start + ": " + e);
        }
        long[] result = new long[times.size()];
        int i = 0;
        for (long t : times) {
            result[i++] = t;
        }
        return result;
    }

    private static void addRule(TreeSet<Long> times, RecurrenceRule rule, long start, TimeZone tz,
                                long rangeStart, long rangeEnd) {
        if (rule == null) {
            return;
        }
        RecurrenceRuleIterator it = rule.iterator(start, tz);
        it.fastForward(rangeStart);
        while (it.hasNext()) {
            long t = it.nextMillis();
            // A rangeEnd of -1 stops the loop at once and gives no occurrences, whereas the
            // platform's RecurrenceProcessor reads -1 as no upper bound.
            if (t > rangeEnd) {
                break;
            }
            times.add(t);
        }
    }
}
