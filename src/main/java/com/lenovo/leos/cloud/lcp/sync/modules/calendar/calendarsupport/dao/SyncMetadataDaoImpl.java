/*
 * Stores per-user sync metadata rows (local cid, server sid, type, optional ex1–ex5) through a
 * ContentResolver on one fixed sync table URI, converting between Cursor rows and SyncMetadata
 * objects. Reads map each row with parseFromCursor, and writes build ContentValues with
 * syncMetadataToContentValues. The static SyncMetadata.HasExColumn flag decides whether both
 * conversions touch the ex columns, and getTableState sets it when the table has an ex1 column, so
 * getTableState should run before other calls on a table that has those columns. insert first
 * looks for a row with the same username, type and sid.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.sync.modules.calendar.calendarsupport.dao.vo.SyncMetadata;
import com.lenovo.leos.cloud.lcp.wrap.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncMetadataDaoImpl implements SyncMetadataDao {
    private static final String SYNC_URI = "content://com.syteza.app.calendar/sync";
    private static final String TAG = "LcpCalendarTask";
    private Uri syncUri = Uri.parse(SYNC_URI);
    /**
     * The resolver is taken when the DAO is constructed, so ContextUtil must already return a
     * context by then.
     */
    private ContentResolver resolver = ContextUtil.getContext().getContentResolver();

    /**
     * A failing close is logged, not thrown, so this can sit in finally blocks without hiding the
     * method's real result.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Returns the _id of the first row matching the record's username, type and sid, or 0 when
     * there is none or the query fails; insert relies on 0 meaning no duplicate.
     */
    private long findDupData(SyncMetadata metadata) {
        Cursor cursor = null;
        long id = 0;
        try {
            // Type and sid are bound as strings, e.g. type 2 and sid 1001 become "2" and "1001".
            String[] selectionArgs = new String[]{metadata.getUserName(), String.valueOf(metadata.getType()), String.valueOf(metadata.getSid())};
            cursor = resolver.query(syncUri, null, "username = ? AND type = ? AND sid = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
        } catch (Exception e) {
            Log.d(TAG, "查询冗余私有数据失败:" + metadata.toString(), e);
        } finally {
            closeCursor(cursor);
        }
        return id;
    }

    /**
     * Reads the cursor's current row; ex1–ex5 are read only when HasExColumn is set, since
     * getColumnIndexOrThrow throws on a table without them.
     */
    private SyncMetadata parseFromCursor(Cursor cursor) {
        SyncMetadata syncMetadata = new SyncMetadata();
        syncMetadata.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        syncMetadata.setCid(cursor.getLong(cursor.getColumnIndexOrThrow("cid")));
        syncMetadata.setSid(cursor.getLong(cursor.getColumnIndexOrThrow("sid")));
        syncMetadata.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("username")));
        syncMetadata.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        if (SyncMetadata.HasExColumn) {
            syncMetadata.setEx1(cursor.getString(cursor.getColumnIndexOrThrow("ex1")));
            syncMetadata.setEx2(cursor.getString(cursor.getColumnIndexOrThrow("ex2")));
            syncMetadata.setEx3(cursor.getString(cursor.getColumnIndexOrThrow("ex3")));
            syncMetadata.setEx4(cursor.getString(cursor.getColumnIndexOrThrow("ex4")));
            syncMetadata.setEx5(cursor.getString(cursor.getColumnIndexOrThrow("ex5")));
        }
        return syncMetadata;
    }

    private ContentValues syncMetadataToContentValues(SyncMetadata syncMetadata) {
        ContentValues contentValues = new ContentValues();
        // _id is written only for positive ids, so a new record with id 0 lets the provider assign
        // its own key.
        if (syncMetadata.getId() > 0) {
            contentValues.put("_id", Long.valueOf(syncMetadata.getId()));
        }
        contentValues.put("cid", Long.valueOf(syncMetadata.getCid()));
        contentValues.put("sid", Long.valueOf(syncMetadata.getSid()));
        contentValues.put("username", syncMetadata.getUserName());
        contentValues.put("type", Integer.valueOf(syncMetadata.getType()));
        if (SyncMetadata.HasExColumn) {
            contentValues.put("ex1", syncMetadata.getEx1());
            contentValues.put("ex2", syncMetadata.getEx2());
            contentValues.put("ex3", syncMetadata.getEx3());
            contentValues.put("ex4", syncMetadata.getEx4());
            contentValues.put("ex5", syncMetadata.getEx5());
        }
        return contentValues;
    }

    public int deleteAll() {
        return resolver.delete(syncUri, null, null);
    }

    public void deleteById(long id) {
        Uri withAppendedId = ContentUris.withAppendedId(syncUri, id);
        if (withAppendedId != null) {
            try {
                resolver.delete(withAppendedId, null, null);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Probes the table with an unfiltered query: 0 when the query returns null or throws, 1 when
     * the table exists without an ex1 column, 2 when ex1 is present, in which case it also sets
     * the shared HasExColumn flag used by the row conversions.
     */
    public int getTableState() {
        int i = 0;
        Cursor cursor = null;
        try {
            cursor = resolver.query(syncUri, null, null, null, null);
            if (cursor == null) {
                closeCursor(cursor);
                return i;
            }
            i = 1;
            if (cursor.getColumnIndex("ex1") == -1) {
                closeCursor(cursor);
                return i;
            }
            i = 2;
            SyncMetadata.HasExColumn = true;
            closeCursor(cursor);
        } catch (Exception e) {
            Log.i(TAG, "no sync talbe:" + e.toString());
            closeCursor(cursor);
        } catch (Throwable th) {
            closeCursor(cursor);
            throw th;
        }
        return i;
    }

    /**
     * Counts all rows regardless of user; unlike the other queries, an exception from the resolver
     * is passed on to the caller.
     */
    public int getTotalCount() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(syncUri, null, null, null, null);
            int count = cursor != null ? cursor.getCount() : 0;
            return count;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * If findDupData finds a matching row, e.g. _id 7, the record's id becomes 7, that row is
     * updated and 7 is returned. Otherwise a new row is inserted and the id parsed from the
     * returned URI is returned, or 0 if the insert throws. The result of the update is not
     * checked.
     */
    public long insert(SyncMetadata syncMetadata) {
        long findDupData = findDupData(syncMetadata);
        if (findDupData > 0) {
            syncMetadata.setId(findDupData);
            update(syncMetadata);
        } else {
            ContentValues syncMetadataToContentValues = syncMetadataToContentValues(syncMetadata);
            try {
                findDupData = ContentUris.parseId(resolver.insert(syncUri, syncMetadataToContentValues));
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return findDupData;
    }

    /**
     * Returns null when the cursor is null or the query throws, and an empty list when the table
     * has no rows; init in the helper tells these two cases apart.
     */
    public List<SyncMetadata> queryAllSyncList() {
        Cursor cursor = null;
        List<SyncMetadata> list = null;
        try {
            cursor = resolver.query(syncUri, null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(parseFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            LogUtil.d("Table SyncMetadata does not exist");
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Follows the same null-versus-empty contract as queryAllSyncList, but is filtered to one
     * username.
     */
    public List<SyncMetadata> queryByUserName(String userName) {
        Cursor cursor = null;
        List<SyncMetadata> list = null;
        try {
            String[] selectionArgs = new String[]{userName};
            cursor = resolver.query(syncUri, null, "username=?", selectionArgs, null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    list.add(parseFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            LogUtil.d("Table SyncMetadata does not exist");
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Updates the row addressed by the record's id and returns the provider's affected-row count,
     * or 0 if the update throws.
     */
    public int update(SyncMetadata syncMetadata) {
        Uri withAppendedId = ContentUris.withAppendedId(syncUri, syncMetadata.getId());
        if (withAppendedId == null) {
            return 0;
        }
        try {
            return resolver.update(withAppendedId, syncMetadataToContentValues(syncMetadata), null, null);
        } catch (Exception e) {
            LogUtil.e(e);
            return 0;
        }
    }
}
