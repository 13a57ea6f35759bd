/*
 * Keeps process-wide static maps from sid to cid, one for calendars and one for events, shared by
 * any code in the process. Entries persist across tasks until clear() empties both maps. Hashtable
 * makes each individual call synchronized but rejects null keys and values, so a put or get with a
 * null sid, or a put with a null cid, throws NullPointerException.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.cache;

import java.util.Hashtable;
import java.util.Map;

public final class TaskCache {
    private static Map<Long, Long> calendarSid2cid = new Hashtable<Long, Long>();
    private static Map<Long, Long> eventSid2cid = new Hashtable<Long, Long>();

    private TaskCache() {
    }

    public static void clear() {
        calendarSid2cid.clear();
        eventSid2cid.clear();
    }

    /**
     * Returns null when no cid has been recorded for the sid.
     */
    public static Long getCalendarCid(Long sid) {
        return calendarSid2cid.get(sid);
    }

    public static Long getEventCid(Long sid) {
        return eventSid2cid.get(sid);
    }

    public static void putCalendarCid(Long sid, Long cid) {
        calendarSid2cid.put(sid, cid);
    }

    public static void putEventCid(Long sid, Long cid) {
        eventSid2cid.put(sid, cid);
    }
}
