/*
 * Stand-in for the vendor cloud-sync app's option provider (authority com.lenovo.leos.cloud.sync.option), which
 * the app asks whether auto sync is on for it: content://com.lenovo.leos.cloud.sync.option/dialect_toggle/<package>
 * answers one row with the column "status" (1 on, 0 off). On unless a test turns it off. register() adds it to
 * Robolectric.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncToggleProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.lenovo.leos.cloud.sync.option";

    private static final Map<String, Integer> STATUS = new HashMap<>();

    public static void register() {
        STATUS.clear();
        Robolectric.setupContentProvider(SyncToggleProviderStandIn.class, AUTHORITY);
    }

    /** Turns auto sync on or off for a package. */
    public static void setAutoSync(String packageName, boolean on) {
        STATUS.put(packageName, on ? 1 : 0);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !"dialect_toggle".equals(segments.get(0))) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"status"});
        Integer status = STATUS.get(segments.get(1));
        cursor.addRow(new Object[] {status == null ? 1 : status});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
