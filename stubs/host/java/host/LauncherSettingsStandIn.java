/*
 * Stand-in for the launcher's exported settings provider (content://com.syteza.launcher.settings.export):
 * call("getValue", {name}) answers {value} from an in-memory map that tests fill with put().
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class LauncherSettingsStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.syteza.launcher.settings.export";
    private static final Map<String, String> VALUES = new HashMap<>();

    public static void put(String name, String value) {
        VALUES.put(name, value);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"getValue".equals(method) || extras == null || !VALUES.containsKey(extras.getString("name"))) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString("value", VALUES.get(extras.getString("name")));
        return result;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
