/*
 * Stand-in for the phone's contacts provider (android.provider.ContactsContract, authority
 * com.android.contacts), which Robolectric does not have: contacts, raw contacts and data rows on an
 * in-memory SQLite database, with the URIs the app reads: contacts[/#], contacts/#/entities,
 * raw_contacts[/#], raw_contacts/#/entity, data[/#], data/phones and data/emails. Each raw contact
 * gets a contact of its own; a name row (vnd.android.cursor.item/name) gives the display name.
 * Registered by host.Hosts.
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
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_ENTITIES = 3, RAW_CONTACTS = 4,
            RAW_CONTACT_ID = 5, RAW_CONTACT_ENTITY = 6, DATA = 7, DATA_ID = 8, PHONES = 9, EMAILS = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/entities", CONTACT_ENTITIES);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#/entity", RAW_CONTACT_ENTITY);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
    }

    private static final String NAME_TYPE = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, "
            + "data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, "
            + "data13 TEXT, data14 TEXT, data15 TEXT";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, "
                        + "photo_id INTEGER, photo_file_id INTEGER, starred INTEGER NOT NULL DEFAULT 0, "
                        + "has_phone_number INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                        + "account_name TEXT, account_type TEXT, display_name TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, "
                        + "mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, "
                        + "is_super_primary INTEGER NOT NULL DEFAULT 0, " + DATA_COLUMNS + ")");
                db.execSQL("CREATE VIEW data_view AS SELECT d.*, d._id AS data_id, r.contact_id AS contact_id, "
                        + "c.display_name AS display_name, c.photo_id AS photo_id, c.photo_file_id AS photo_file_id, "
                        + "r.account_name AS account_name, r.account_type AS account_type "
                        + "FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id "
                        + "JOIN contacts c ON c._id = r.contact_id WHERE r.deleted = 0");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = null;
        String arg = null;
        switch (MATCHER.match(uri)) {
            case CONTACTS: table = "contacts"; break;
            case CONTACT_ID: table = "contacts"; where = "_id=?"; arg = uri.getLastPathSegment(); break;
            case CONTACT_ENTITIES: table = "data_view"; where = "contact_id=?"; arg = uri.getPathSegments().get(1); break;
            case RAW_CONTACTS: table = "raw_contacts"; break;
            case RAW_CONTACT_ID: table = "raw_contacts"; where = "_id=?"; arg = uri.getLastPathSegment(); break;
            case RAW_CONTACT_ENTITY: table = "data_view"; where = "raw_contact_id=?"; arg = uri.getPathSegments().get(1); break;
            case DATA: table = "data_view"; break;
            case DATA_ID: table = "data_view"; where = "_id=?"; arg = uri.getLastPathSegment(); break;
            case PHONES: table = "data_view"; where = "mimetype=?";
                arg = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE; break;
            case EMAILS: table = "data_view"; where = "mimetype=?";
                arg = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        List<String> args = new ArrayList<>();
        if (where != null) {
            args.add(arg);
            if (selection != null && !selection.isEmpty()) {
                where = where + " AND (" + selection + ")";
            }
        } else {
            where = selection;
        }
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        Cursor c = helper.getWritableDatabase().query(table, projection, where, args.toArray(new String[0]),
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                if (v.getAsLong("contact_id") == null) {
                    // A raw contact stored without a contact_id gets a new contact of its own in
                    // this stub, while the real provider aggregates raw contacts into existing
                    // contacts whose names and details match.
                    v.put("contact_id", db.insertOrThrow("contacts", "display_name", new ContentValues()));
                }
                id = db.insertOrThrow("raw_contacts", null, v);
                break;
            case DATA:
                // has_phone_number on the contact stays 0 here when a phone row is added, while
                // the real provider sets it.
                id = db.insertOrThrow("data", null, v);
                // Only data1 of an inserted name row sets the display name in this stub, and
                // updating or deleting that row leaves the name as it was; the real provider
                // recomputes the display name on such changes.
                showName(db, v);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** A name row names its raw contact and that contact. */
    private static void showName(SQLiteDatabase db, ContentValues v) {
        if (!NAME_TYPE.equals(v.getAsString("mimetype"))) {
            return;
        }
        Object[] args = {v.getAsString("data1"), v.getAsLong("raw_contact_id")};
        db.execSQL("UPDATE raw_contacts SET display_name=? WHERE _id=?", args);
        db.execSQL("UPDATE contacts SET display_name=? WHERE _id=(SELECT contact_id FROM raw_contacts WHERE _id=?)", args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = byId(uri, selection);
        int n = helper.getWritableDatabase().update(table, values, where, selectionArgs);
        if (n > 0) getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are removed outright here; the real provider, when the caller is not a sync
        // adapter, only marks a raw contact as deleted.
        int n = db.delete(table(uri), byId(uri, selection), selectionArgs);
        db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
        if (n > 0) getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return n;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS: case RAW_CONTACT_ID: return "raw_contacts";
            case DATA: case DATA_ID: return "data";
            // Contacts URIs cannot be updated or deleted in this stub, though the real provider
            // allows both.
            default: throw new IllegalArgumentException("Cannot change " + uri);
        }
    }

    private static String byId(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match != RAW_CONTACT_ID && match != DATA_ID) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the real provider answers the MIME type of each URI, such as the
        // contacts directory type.
        return null;
    }
}
