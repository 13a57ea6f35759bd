/*
 * Stand-in for com.android.calendarcommon2.EventRecurrence (outside code, not served here): the parts
 * of an RRULE the app reads, parsed by lib-recur (org.dmfs:lib-recur). freq runs from 1 (secondly) to
 * 7 (yearly); a weekday is a bit from 0x10000 (Sunday) to 0x400000 (Saturday).
 */
package com.android.calendarcommon2;

import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;

import java.util.List;

public class EventRecurrence {
    public Time startDate;
    public int freq;
    public String until;
    public int count;
    public int interval;
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] bymonth;
    public int bymonthCount;

    public static class InvalidFormatException extends RuntimeException {
        public InvalidFormatException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public void parse(String recur) {
        RecurrenceRule rule = toRule(recur);
        // lib-recur orders Freq from YEARLY to SECONDLY.
        freq = 7 - rule.getFreq().ordinal();
        until = rule.getUntil() == null ? null : rule.getUntil().toString();
        count = rule.getCount() == null ? 0 : rule.getCount();
        interval = rule.getInterval();
        List<RecurrenceRule.WeekdayNum> days = rule.hasPart(RecurrenceRule.Part.BYDAY) ? rule.getByDayPart() : null;
        bydayCount = days == null ? 0 : days.size();
        byday = new int[bydayCount];
        bydayNum = new int[bydayCount];
        for (int i = 0; i < bydayCount; i++) {
            byday[i] = 0x10000 << days.get(i).weekday.ordinal();
            bydayNum[i] = days.get(i).pos;
        }
        bymonthday = part(rule, RecurrenceRule.Part.BYMONTHDAY);
        bymonthdayCount = bymonthday.length;
        bymonth = part(rule, RecurrenceRule.Part.BYMONTH);
        bymonthCount = bymonth.length;
    }

    /** Maps a Time weekDay (0 = Sunday) to its weekday bit. */
    public static int timeDay2Day(int day) {
        if (day < 0 || day > 6) {
            throw new RuntimeException("bad day of week: " + day);
        }
        return 0x10000 << day;
    }

    static RecurrenceRule toRule(String recur) {
        try {
            return new RecurrenceRule(recur, RecurrenceRule.RfcMode.RFC2445_LAX);
        } catch (InvalidRecurrenceRuleException | RuntimeException e) {
            throw new InvalidFormatException("bad rule: " + recur, e);
        }
    }

    private static int[] part(RecurrenceRule rule, RecurrenceRule.Part part) {
        List<Integer> values = rule.hasPart(part) ? rule.getByPart(part) : null;
        int[] result = new int[values == null ? 0 : values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
