/*
 * Holds process-wide static state for syncing reminders, birthdays and schedules. clientAddCache
 * maps a CidType, which pairs a cid with a content type, to arbitrary data, so the same cid used
 * for a reminder and for a birthday stays as two separate entries. Two public maps link CRC
 * strings to cids, and UpdateEx3List collects SyncMetadata. None of these collections are
 * synchronized, and the getter hands out the live map, not a copy. clear() empties all four
 * collections, while clearAddCache empties only the add cache.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport;

import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CalendarSupportTaskCache {
    
    private static Map<CidType, Object> clientAddCache = new HashMap<CidType, Object>();
    public static Map<String, Long> Crc2LeReminderCid = new HashMap<String, Long>();
    public static Map<String, Long> Crc2BirthDayCid = new HashMap<String, Long>();

    public static List<SyncMetadata> UpdateEx3List = new ArrayList<SyncMetadata>();
    
    private CalendarSupportTaskCache(){
    }

    public static Map<CidType, Object> getClientAddCache() {
        return clientAddCache;
    }

    /**
     * Putting a key equal to an existing one, meaning the same cid and the same type, replaces the
     * earlier data.
     */
    public static void putClientAdd(CidType cid, Object data) {
        clientAddCache.put(cid, data);
    }
    
    public static void clearAddCache(){
        clientAddCache.clear();
    }
    
    public static void clear(){
        clearAddCache();
        Crc2LeReminderCid.clear();
        Crc2BirthDayCid.clear();
        UpdateEx3List.clear();
    }

    /**
     * Map key whose equality and hash use both the cid and the type; a null cid is allowed and
     * compares equal only to another null cid.
     */
    public static class CidType {
        /**
         * Expected values for the type field; the constructor does not check the value it is
         * given.
         */
        public static final int CONTENT_TYPE_REMINDER = 1;
        public static final int CONTENT_TYPE_BIRTHDAY = 2;
        public static final int CONTENT_TYPE_SCHEDULE = 3;
        Long cid;
        int type;

        public CidType(Long cid, int type) {
            this.cid = cid;
            this.type = type;
        }

        public Long getCid() {
            return cid;
        }

        public int getType() {
            return type;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Worked example: cid 5L with type 1 gives (31*1 + 5) * 31 + 1 = 1117; a null cid
            // contributes 0.
            result = prime * result + ((cid == null) ? 0 : cid.hashCode());
            result = prime * result + type;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing exact classes means an instance of a subclass never equals a plain
            // CidType.
            if (getClass() != obj.getClass())
                return false;
            CidType other = (CidType) obj;
            if (cid == null) {
                if (other.cid != null)
                    return false;
            } else if (!cid.equals(other.cid))
                return false;
            if (type != other.type)
                return false;
            return true;
        }

    }
}
