package app.netcache;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import netrequest.CacheStore;

import xui.sdk.util.LogUtil2;

@SuppressLint("CommitPrefEdits")
public class SharedPrefsCache implements CacheStore {

    private SharedPreferences prefs;

    /**
     * Construct a shared preferences cache.
     * 
     * @param prefs backing preferences
     */
    public SharedPrefsCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public CacheEntry get(String key) {
        CacheEntry entry = null;
        // if the key exists, retrieve it
        if (prefs.contains(key)) {
            entry = new CacheEntry();
            entry.id = prefs.getString(key + "_id", "");
            entry.expireTime = prefs.getLong(key + "_ttl", 0);
            // Absent fields default to empty id, zero expireTime and version -1.
            entry.version = prefs.getLong(key + "_ver", -1);
            // Bytes round-trip through String with the default charset, so only valid text returns
            // unchanged.
            entry.rawData = (prefs.getString(key, "")).getBytes();
            entry.content = (prefs.getString(key + "_content", "")).getBytes();
        }
        return entry;
    }

    @Override
    public void put(String key, CacheEntry entry) {
        if (entry != null && prefs != null) {
            // store the id, expire time, version, raw data and content values under
            // the same key prefix.
            SharedPreferences.Editor editor = prefs.edit();
            // The stored id is the key itself, not entry.id.
            editor.putString(key + "_id", key);
            editor.putLong(key + "_ttl", entry.expireTime);
            editor.putLong(key + "_ver", entry.version);
            // Null raw data leaves any earlier value under the key in place.
            if (entry.rawData != null) {
                LogUtil2.logDebug("XUISharedPreferenceCache", "entry.rawData != null ");
                editor.putString(key, new String(entry.rawData));
            }
            if (entry.content != null) {
                LogUtil2.logDebug("XUISharedPreferenceCache", "entry.content != null ");
                editor.putString(key + "_content", new String(entry.content));
            }
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    @Override
    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.remove(key + "_id");
        editor.remove(key + "_ttl");
        editor.remove(key + "_ver");
        editor.remove(key + "_content");
        editor.commit();
    }
}
