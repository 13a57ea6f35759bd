/*
 * Keeps, per user, two maps from cid keys to sid values, one for calendars and one for events,
 * inside a single cached CalendarDatabase serialized to a private app file. Every accessor first
 * calls checkInit, which loads the file on first use. It also replaces the cache with an empty
 * database when the stored user differs from the caller's user, ignoring case. Changes stay in
 * memory until persist writes the whole object back. clearData deletes the file and drops the
 * cache, so the next access starts over.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.dao.privatedata;

import android.content.Context;

import com.lenovo.leos.cloud.lcp.common.util.IOUtil;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Calendar数据库，实现了标识的对应<br>
 * Java-Object-Persistence<br>
 */
public final class PrivateDBHelper {

    private final static String        persisitFileName = "calendarDatabase.obj";

    /**
     * The single cached database; it is null until first access and again after clearData.
     */
    private static CalendarDatabase db;

    private PrivateDBHelper() {
    }

    /**
     * It runs inside the synchronized static accessors and takes the same class lock, which Java
     * allows reentrantly. Example: the file holds user "a"; a call for "A" keeps it, while a call
     * for "b" swaps in an empty database. That drops a's maps from memory, though the file keeps
     * them until the next persist.
     */
    private static void checkInit(String currentUser) {
        synchronized (PrivateDBHelper.class) {
            if (null == db) {
                init(currentUser);
            }
            if (db == null || db.currentUser == null
                    || !db.currentUser.equalsIgnoreCase(currentUser)) {
                db = new CalendarDatabase(currentUser);
            }
        }
    }

    public static void clearData() throws Exception {
        synchronized (PrivateDBHelper.class) {
            try {
                ContextUtil.getContext().deleteFile(persisitFileName);
            } finally {
                // Reset in finally, so the cache is dropped even if deleting the file throws.
                db = null;
            }
        }
    }

    public static synchronized void delCalendarSID(String currentUser, Long sid) {
        checkInit(currentUser);
        db.tCalendar.remove(sid);
    }

    public static synchronized void delEventSID(String currentUser, Long cid) {
        checkInit(currentUser);
        db.tEvent.remove(cid);
    }

    /**查询Calendar的CID*/
    public static synchronized Long getCalendarCID(String currentUser, Long sid) {
        checkInit(currentUser);
        // The reverse lookup by value scans every entry, so it is linear in map size. The first
        // matching key in iteration order wins if several cids share one sid, and a null sid
        // throws NullPointerException.
        for (Map.Entry<Long, Long> e: db.tCalendar.entrySet()) {
            if (sid.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    public static synchronized Map<Long, Long> getCalendarData(String currentUser) {
        checkInit(currentUser);
        // Returns the stored map itself, so a caller's changes alter the database and are written
        // by the next persist.
        return db.tCalendar;
    }

    /**查询Calendar的SID*/
    public static synchronized Long getCalendarSID(String currentUser, Long cid) {
        checkInit(currentUser);
        return db.tCalendar.get(cid);
    }

    /**查询Event的CID*/
    public static synchronized Long getEventCID(String currentUser, Long sid) {
        checkInit(currentUser);
        for (Map.Entry<Long, Long> e: db.tEvent.entrySet()) {
            if (sid.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    public static synchronized Map<Long, Long> getEventData(String currentUser) {
        checkInit(currentUser);
        return db.tEvent;
    }

    /**查询Event的SID*/
    public static synchronized Long getEventSID(String currentUser, Long cid) {
        checkInit(currentUser);
        return db.tEvent.get(cid);
    }

    private static void init(String currentUser) {
        Context context = ContextUtil.getContext();
        ObjectInputStream oin = null;
        FileInputStream is = null;
        try {
            is = context.openFileInput(persisitFileName);
            oin = new ObjectInputStream(is);
            db = (CalendarDatabase) oin.readObject();
        } catch (Exception e) {
            db = new CalendarDatabase(currentUser);
        } finally {
            IOUtil.close(is);
            IOUtil.close(oin);
        }
    }

    public static void persist() throws Exception {
        // There is nothing to write if nothing was loaded, for example right after clearData.
        if (db == null) {
            return;
        }
        Context context = ContextUtil.getContext();
        ObjectOutputStream oout = null;
        FileOutputStream os = null;
        try {
            // MODE_PRIVATE replaces the previous file, and the whole database is written each
            // time.
            os = context.openFileOutput(persisitFileName, Context.MODE_PRIVATE);
            oout = new ObjectOutputStream(os);
            oout.writeObject(db);
        } finally {
            IOUtil.close(oout);
            IOUtil.close(os);
        }
    }

    /**添加Calendar的标识*/
    public static synchronized void setCalendarSID(String currentUser, Long cid, Long sid) {
        checkInit(currentUser);
        // put replaces any sid stored earlier for the same cid.
        db.tCalendar.put(cid, sid);
    }

    public  static synchronized void setEventSID(String currentUser, Long cid, Long sid) {
        checkInit(currentUser);
        db.tEvent.put(cid, sid);
    }

}
