/*
 * Wraps calls to the account service obtained from LcpConfigHub: service tickets, user id, name
 * and status, device id, registration location and account pages. Each ticket request goes through
 * a per-realm STRecord held in a shared static map. The record fetches from the server when the
 * caller asks, when no fetch time is recorded, when the signed-in user name differs from the one
 * it stored, or when the last fetch is over six hours old; otherwise it asks the service for its
 * cached ticket. Fetch times and the last user name go to SharedPreferences through LsfPreference,
 * so they survive restarts. Overloads without a Context take it from Context4BindServiceUtil's
 * reference.
 */
package com.lenovo.leos.cloud.lcp.wrap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.leos.cloud.lcp.LcpConfigHub;
import com.lenovo.leos.cloud.lcp.common.util.LogUtil;
import com.lenovo.leos.cloud.lcp.common.util.TimeSpan;
import com.lenovo.leos.cloud.lcp.common.util.lsf.LenovoPsService;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用层通过lsf进行帐号相关的调用，这里进行调用模板封装
 */
public class LsfWrapper {
    static final String TAG = "LsfWrapper";
    /**
     * One STRecord per realm string, created lazily by stRecord(); records are never removed, so
     * their timestamps persist in memory for the process lifetime.
     */
    static Map<String, STRecord> STRecords = new HashMap<String, STRecord>();
    /**
     * Cache key for currentUserRegisterLocation: the user name the location was fetched for,
     * compared in getRegistLogcation.
     */
    private static String currentUserName = null;
    private static  String currentUserRegisterLocation = null;;

    /**
     * Lowest-level ticket fetch used by STRecord; it only times and logs the service call and does
     * no caching of its own.
     */
    static String _getST(Context context, String realm, boolean fromServer) {
        TimeSpan span = TimeSpan.start();
        String st = LcpConfigHub.init().getLenovoPsService().getST(context, realm, fromServer);
        span.stop();
        Log.d(TAG, "LsfWrapper._getST fromserver:" + fromServer + " timecost \t" + span.wholeSpan() + " \trealm:" + realm);
        return st;
    }

    public static void asyncGetST(Activity activity, String realm, LenovoPsService.LsfOnAuthenListener callback, boolean goingToServer) {
        // Clearing the realm's fetch time while logged out makes the first synchronous getST after
        // this login flow go to the server, because needRefresh returns true for a zero timestamp.
        if (!isUserLogin(activity)) stRecord(realm).resetTime();
        LenovoPsService service = LcpConfigHub.init().getLenovoPsService();
        service.getStData(activity, realm, callback, goingToServer);
    }

    public static void asyncGetST(Activity activity, String realm, LenovoPsService.LsfOnAuthenListener callback, boolean goingToServer, Bundle bundle) {
        if (!isUserLogin(activity)) stRecord(realm).resetTime();
        LenovoPsService service = LcpConfigHub.init().getLenovoPsService();
        service.asyncGetST(activity, realm, callback, goingToServer, bundle);
    }

    public static void asyncRegisterLogin(Activity activity, String realm, LenovoPsService.LsfOnAuthenListener callback, boolean goingToServer, Bundle bundle) {
        if (!isUserLogin(activity)) stRecord(realm).resetTime();
        LenovoPsService service = LcpConfigHub.init().getLenovoPsService();
        service.asyncAutoRegisterLogin(activity, realm, callback, goingToServer, bundle);

    }

    public static String getCachedST(Context context, String realm) {
        return getST(context, realm, false);
    }

    public static String getCachedST(String realm) {
        return getCachedST(Context4BindServiceUtil.getReference().get(), realm);
    }

    public static String getDeviceId(Context context) {
        return LcpConfigHub.init().getLenovoPsService().getDeviceId(context);
    }

    public static String getDeviceId() {
        return getDeviceId(Context4BindServiceUtil.getReference().get());
    }

    public static String getLastErrorString() {
        return LcpConfigHub.init().getLenovoPsService().getLastErrorString();

    }

    /**
     * Returns the location cached for the user name stored in LsfPreference, refetching only when
     * that name changes. If the service call throws, both cached fields keep their old values, so
     * the next call tries again; before any successful fetch this returns null.
     */
    public static String getRegistLogcation(String app_name, String channel) {
        String userName = getUserName();
        if(currentUserName == null || !currentUserName.equals(userName)) {
            try {
                currentUserRegisterLocation =LcpConfigHub.init().getLenovoPsService().getRegistLogcation(app_name, channel);
                currentUserName = userName;
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
        return currentUserRegisterLocation;
    }

    /**
     * Ticket requests for a realm are serialized on that realm's STRecord, so concurrent callers
     * for one realm wait on each other while different realms proceed in parallel.
     */
    public static String getST(Context context, String realm, boolean fromServer) {
        STRecord record = stRecord(realm);
        return record.getSeriveTicket(context, fromServer);
    }

    public static String getST(String realm, boolean fromServer) {
        return getST(Context4BindServiceUtil.getReference().get(), realm, fromServer);
    }

    public static String getST_App(Context context) {
        return getCachedST(context, "contact.cloud.lps.lenovo.com");
    }

    public static String getST_App() {
        return getST_App(Context4BindServiceUtil.getReference().get());
    }

    public static String getST_CallLog(Context context) {
        return getCachedST(context, "sms.cloud.lps.lenovo.com");
    }

    public static String getST_CallLog() {
        return getST_CallLog(Context4BindServiceUtil.getReference().get());
    }

    public static String getST_Contact(Context context) {
        return getCachedST(context, "contact.cloud.lps.lenovo.com");
    }

    public static String getST_Contact() {
        return getST_Contact(Context4BindServiceUtil.getReference().get());
    }

    public static String getST_Sms(Context context) {
        return getCachedST(context, "sms.cloud.lps.lenovo.com");
    }

    public static String getST_Sms() {
        return getST_Sms(Context4BindServiceUtil.getReference().get());
    }

    public static String getServerST(Context context, String realm) {
        return getST(context, realm, true);
    }

    public static String getServerST(String realm) {
        return getServerST(Context4BindServiceUtil.getReference().get(), realm);
    }

    public static String getServerST_App(Context context) {
        return getServerST(context, "contact.cloud.lps.lenovo.com");
    }

    public static String getServerST_App() {
        return getServerST_App(Context4BindServiceUtil.getReference().get());
    }

    public static String getServerST_CallLog(Context context) {
        return getServerST(context, "sms.cloud.lps.lenovo.com");
    }

    public static String getServerST_CallLog() {
        return getServerST_CallLog(Context4BindServiceUtil.getReference().get());
    }

    public static String getServerST_Contact(Context context) {
        return getServerST(context, "contact.cloud.lps.lenovo.com");
    }

    public static String getServerST_Contact() {
        return getServerST_Contact(Context4BindServiceUtil.getReference().get());
    }

    public static String getServerST_Sms(Context context) {
        return getServerST(context, "sms.cloud.lps.lenovo.com");
    }

    public static String getServerST_Sms() {
        return getServerST_Sms(Context4BindServiceUtil.getReference().get());
    }

    public static void getUkiInfo(LenovoPsService.Callback callback) {
        LcpConfigHub.init().getLenovoPsService().getUkiInfo(callback);
    }

    public static void getUkiInfo(Activity activity, LenovoPsService.Callback callback) {
        LcpConfigHub.init().getLenovoPsService().getUkiInfo(activity, callback);
    }

    /**
     * Returns "0" if the service throws. Each call also writes the whole current stack trace to
     * the debug log, which costs one log line per frame.
     */
    public static String getUserId(Context context) {
        TimeSpan span = TimeSpan.start();
        String id = "0";
        try {
            id = LcpConfigHub.init().getLenovoPsService().getUserId(context);
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
        span.stop();
        Log.d(TAG, "LsfWrapper.getUserId timecost \t" + span.wholeSpan());
        printCallStack();
        return id;
    }

    public static String getUserId() {
        return getUserId(Context4BindServiceUtil.getReference().get());
    }

    public static String getUserLpust() {
        return LsfPreference.lastUserToken();
    }

    public static String getUserName(Context context) {
        TimeSpan span = TimeSpan.start();
        String username = "";
        try {
            username = LcpConfigHub.init().getLenovoPsService().getUserName(context);
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
        span.stop();
        return username;
    }

    /**
     * Unlike getUserName(Context), this reads the name last saved in preferences rather than
     * asking the service, so it can lag behind the signed-in account.
     */
    public static String getUserName() {
        return LsfPreference.lastUserName();
    }

    /**
     * Any exception from the service yields LENOVOUSER_OFFLINE, so isUserLogin reports false when
     * the status cannot be read.
     */
    public static int getUserStatus(Context context) {
        TimeSpan span = TimeSpan.start();
        int stat = LenovoPsService.LENOVOUSER_OFFLINE;
        try {
            stat = LcpConfigHub.init().getLenovoPsService().getStatus(context);
        } catch (Exception ex) {
            LogUtil.e(ex);
        }

        span.stop();
        return stat;
    }

    public static int getUserStatus() {
        return getUserStatus(Context4BindServiceUtil.getReference().get());
    }

    public static boolean isUserLogin(Context context) {
        int stat = getUserStatus(context);
        return stat == LenovoPsService.LENOVOUSER_ONLINE;
    }

    public static boolean isUserLogin() {
        return isUserLogin(Context4BindServiceUtil.getReference().get());
    }

    public static void printCallStack() {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stackElements) {
            Log.d(TAG, element.toString());
        }
    }

    /**
     * Removes only the stored token and user name; per-realm ticket fetch times stay in
     * preferences.
     */
    public static void removeUserInfo() {
        LsfPreference.cleanAllPref(); //删除本地保存的所有
    }

    public static void setUserLpust(String token) {
        LsfPreference.setLastUserToken(token);
    }

    public static void setUserName(String userName) {
        LsfPreference.setLastUserName(userName);
    }

    public static void showAccountPage(Activity activity, String realm) {
        if (!isUserLogin(activity)) stRecord(realm).resetTime();
        LenovoPsService service = LcpConfigHub.init().getLenovoPsService();
        service.showAccountPage(activity, realm);
    }

    public static void showAccountPage(Activity activity) {
        showAccountPage(activity, "contact.cloud.lps.lenovo.com");
    }


    /**
     * Synchronized so two threads asking for a new realm at once share a single record instead of
     * each creating one and overwriting the map entry.
     */
    static synchronized STRecord stRecord(String realm) {
        STRecord result = STRecords.get(realm);
        if (result == null) {
            result = new STRecord(realm);
            STRecords.put(realm, result);
        }
        return result;
    }

    /**
     * Tracks, for one realm, when a server ticket was last accepted and for which user;
     * needRefresh uses both to decide when the cached ticket must be replaced.
     */
    static class STRecord {
        /**
         * 6 h × 60 min × 60 s × 1000 ms = 21,600,000 ms.
         */
        static long REFRESH_SPAN_MILLISEC = 6 * 60 * 60 * 1000;
        /**
         * Server replies of this length or shorter are returned to the caller but not recorded as
         * a successful fetch.
         */
        static int MIN_LPSUST_LENGTH = 10;
        String reamId;
        long timestamp = 0;
        String userName = "";
        TimeStratege timestratege;

        /**
         * Field initializers (timestamp 0, userName "") run before this body, so the values
         * TimeStratege loads from preferences are what the record starts with.
         */
        public STRecord(String realmId) {
            this.reamId = realmId;
            timestratege = new TimeStratege(realmId);
        }

        /**
         * Returns null without calling the service when no user is logged in, and clears the fetch
         * time so the next logged-in call fetches from the server.
         */
        public synchronized String getSeriveTicket(Context context, boolean fromServer) {
            String sv = null;

            if (LsfWrapper.isUserLogin(context)) {
                if (fromServer) {
                    sv = getServiceTicketFromServer(context);
                } else if (needRefresh(context)) {
                    sv = getServiceTicketFromServer(context);
                } else {
                    sv = LsfWrapper._getST(context, this.reamId, false);
                }
            } else {
                resetTime();
            }

            return sv;
        }

        /**
         * Example: a 40-character ticket sets timestamp to now and saves it with the current user
         * name. A 10-character reply is still returned, but timestamp is not updated, so a zero
         * timestamp keeps forcing server fetches.
         */
        String getServiceTicketFromServer(Context context) {
            String sv;
            sv = LsfWrapper._getST(context, this.reamId, true);

            if (sv != null && sv.length() > MIN_LPSUST_LENGTH) {
                this.timestamp = this.timestratege.currentTime();
                this.userName = LsfWrapper.getUserName(context);
                this.timestratege.persistTime(this.reamId, this.timestamp);
                this.timestratege.persistUser(this.userName);
            }

            return sv;
        }

        /**
         * Side effect: when the service's current user name is empty, the stored name is empty, or
         * the two differ, the fetch time is reset before the age check. Any of these therefore
         * forces a refresh.
         */
        boolean needRefresh(Context context) {
            String puserName = LsfWrapper.getUserName(context);

            if ((!TextUtils.isEmpty(puserName) && !puserName.equals(userName)) || (TextUtils.isEmpty(puserName))
                    || TextUtils.isEmpty(userName)) {
                resetTime();
            }

            if (0 == timestamp) {
                return true;
            }

            // The absolute value means a clock set backwards also counts as age. Example: a fetch
            // 7 hours ago gives 25,200,000 > 21,600,000, so a refresh is needed; at 5 hours it is
            // not.
            long diff = Math.abs(this.timestratege.currentTime() - this.timestamp);

            return diff > REFRESH_SPAN_MILLISEC;
        }

        /**
         * Clears the time in memory and in preferences, so a restarted process does not reload an
         * old fetch time for this realm.
         */
        public synchronized void resetTime() {
            timestamp = 0;
            timestratege.persistTime(this.reamId, 0);
        }

        /**
         * Inner class of STRecord: its constructor loads the stored fetch time and user name
         * straight into the enclosing record's fields, and its persist methods write those fields.
         */
        class TimeStratege {
            public TimeStratege(String realmId) {
                // Reads the key prefixed by the realm; an unreadable preference gives 0, which
                // needRefresh treats as "never fetched".
                timestamp = LsfPreference.lastGetSTTime(realmId);
                userName = LsfPreference.lastUserName();
            }

            TimeStratege() {
            }

            /**
             * Wall-clock milliseconds, matching the values saved in preferences across restarts.
             */
            public long currentTime() {
                return System.currentTimeMillis();
            }

            public void persistTime(String realmId, long timepstamp) {
                // Stores the enclosing record's timestamp field under the record's own realm key;
                // the arguments are not used.
                LsfPreference.setLastGetSTTime(reamId, timestamp);
            }

            public void persistUser(String userName) {
                // Writes STRecord's userName field, so callers set that field before calling this.
                LsfPreference.setLastUserName(STRecord.this.userName);
            }
        }


        /**
         * Measures time with the boot-relative clock and keeps nothing in preferences, starting
         * each record with no fetch time and no user.
         */
        class ElapsedTimeStratege extends TimeStratege {
            public ElapsedTimeStratege(String realmId) {
                super();
                timestamp = 0;
                userName = "";
            }

            @Override
            public long currentTime() {
                return SystemClock.elapsedRealtime();
            }

            @Override
            public void persistTime(String realmId, long timepstamp) {

            }

            @Override
            public void persistUser(String userName) {

            }
        }
    }

    /**
     * Every key is prefixed with the package name and stored in a private file named
     * "<package>.lsf_wrapper_pref". Read and write failures are only logged, and reads then fall
     * back to the given default.
     */
    public static class LsfPreference {
        static String PREFERENCE_NAME = "lsf_wrapper_pref";
        static String PREF_LAST_GETST_TIME = "lsf_wrapper_last_getst_time";
        ;
        static String PREF_LAST_USER_NAME = "lsf_wrapper_last_username";
        static String PREF_LAST_USER_TOKEN = "lsf_wrapper_last_token";
        static String packageName;

        public static void cleanAllPref() {
            remove(PREF_LAST_USER_TOKEN);
            remove(PREF_LAST_USER_NAME);
        }

        /**
         * Per-realm key, for example "<package>.<realm>.lsf_wrapper_last_getst_time"; 0 when
         * absent or unreadable.
         */
        public static long lastGetSTTime(String realmId) {
            return read(realmId + "." + PREF_LAST_GETST_TIME, 0L);
        }

        static SharedPreferences getPreference() throws PackageManager.NameNotFoundException {

            return ContextUtil.getContext().getSharedPreferences(packageName() + "." + PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }


        public static String lastUserName() {
            return read(PREF_LAST_USER_NAME, "");
        }

        public static String lastUserToken() {
            return read(PREF_LAST_USER_TOKEN, "");
        }

        /**
         * Cached after the first lookup that finds a context; while ContextUtil has none, it stays
         * unset and is looked up again on the next call.
         */
        public static String packageName() {
            if (TextUtils.isEmpty(packageName)) {
                Context context = ContextUtil.getContext();
                if (context != null) packageName = context.getPackageName();
            }
            return packageName;
        }

        /**
         * Returns defaultValue both when the key is missing and when any exception occurs, such as
         * having no context or a value stored under another type.
         */
        static String read(String key, String defaultValue) {
            try {
                String nkey = packageName() + "." + key;
                return getPreference().getString(nkey, defaultValue);
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method readint:" + key);
            }

            return defaultValue;
        }

        static int readInt(String key, int defaultValue) {
            try {
                String nkey = packageName() + "." + key;
                return getPreference().getInt(nkey, defaultValue);
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method readint:" + key);
            }

            return defaultValue;
        }

        /**
         * commit() writes synchronously on the calling thread; exceptions are logged and the key
         * stays as it was.
         */
        static void remove(String key) {
            try {
                String nkey = packageName() + "." + key;
                SharedPreferences.Editor editor = getPreference().edit();
                editor.remove(nkey);
                editor.commit();
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method save int:" + key);
            }

        }

        static void save(String key, int value) {
            try {
                String nkey = packageName() + "." + key;
                SharedPreferences.Editor editor = getPreference().edit();
                editor.putInt(nkey, value);
                editor.commit();
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method save int:" + key);
            }

        }

        /**
         * timepstamp is a long, so this selects save(String, long) and stores with putLong,
         * matching the getLong in read(String, long).
         */
        public static void setLastGetSTTime(String realmId, long timepstamp) {
            save(realmId + "." + PREF_LAST_GETST_TIME, timepstamp);
        }

        /**
         * Selects the String overload of save, matching read(String, String) in lastUserName.
         */
        public static void setLastUserName(String userName) {
            save(PREF_LAST_USER_NAME, userName);
        }

        public static void setLastUserToken(String token) {
            save(PREF_LAST_USER_TOKEN, token);
        }

        /**
         * The type must match how the key was written: reading a value stored with another type
         * throws, which is caught here, so the call returns defaultValue.
         */
        static long read(String key, long defaultValue) {
            try {
                String nkey = packageName() + "." + key;
                return getPreference().getLong(nkey, defaultValue);
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method readint:" + key);
            }
            return defaultValue;
        }

        static void save(String key, String s) {
            try {
                String nkey = packageName() + "." + key;
                SharedPreferences.Editor editor = getPreference().edit();
                editor.putString(nkey, s);
                editor.commit();
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method save int:" + key);
            }
        }

        static void save(String key, long value) {
            try {
                String nkey = packageName() + "." + key;
                SharedPreferences.Editor editor = getPreference().edit();
                editor.putLong(nkey, value);
                editor.commit();
            } catch (Exception e) {
                LogUtil.d(TAG, "Unexcepted Exception in method save int:" + key);
            }
        }
    }
}
