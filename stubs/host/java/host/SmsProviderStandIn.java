/*
 * Stand-in for the phone's SMS inbox (authority sms: content://sms, content://sms/#,
 * content://sms/inbox, content://sms/inbox/#), which Robolectric does not have: one in-memory SQLite
 * table with the columns of Telephony.Sms (_id, address, body, date, type, read, ...). Rows under
 * inbox have type 1. Registered by host.Hosts.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SmsProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "sms";
    private static final int INBOX_TYPE = 1;

    private static final int ALL = 1, ALL_ID = 2, INBOX = 3, INBOX_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, null, ALL);
        MATCHER.addURI(AUTHORITY, "#", ALL_ID);
        MATCHER.addURI(AUTHORITY, "inbox", INBOX);
        MATCHER.addURI(AUTHORITY, "inbox/#", INBOX_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, "
                        + "person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, "
                        + "read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, "
                        + "subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0, "
                        + "error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String where(Uri uri, String selection) {
        String where;
        switch (MATCHER.match(uri)) {
            case ALL: where = null; break;
            case ALL_ID: where = "_id=" + ContentUris.parseId(uri); break;
            case INBOX: where = "type=" + INBOX_TYPE; break;
            case INBOX_ID: where = "type=" + INBOX_TYPE + " AND _id=" + ContentUris.parseId(uri); break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selection == null || selection.isEmpty()) return where;
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getWritableDatabase().query("sms", projection, where(uri, selection), selectionArgs,
                null, null, sortOrder == null ? "date DESC" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != ALL && match != INBOX) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues v = new ContentValues(values);
        if (match == INBOX) v.put("type", INBOX_TYPE);
        if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insertOrThrow("sms", null, v);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update("sms", values, where(uri, selection), selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete("sms", where(uri, selection), selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
