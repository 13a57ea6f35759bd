/*
 * Sends analytics events to a content provider on a dedicated background thread. init must run
 * first: it caches the ContentResolver and starts a HandlerThread, and getInstance returns null
 * until it has. The track methods and recordEvent turn an event name and a string map into
 * ContentValues, and postEvent queues them on the handler. On that thread, insertEvent picks a URI
 * by Target, adds a timestamp and an optional counter, and inserts. All state is static and shared
 * by the single instance.
 */
package analytics.ue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import app.util2.Logger;

import java.util.HashMap;
import java.util.Map;

public final class UeAnalytics {
    private static ContentResolver contentResolver;
    /**
     * Running counter written as EventCount while eventCountEnabled is set. Both init and release
     * reset it to zero.
     */
    private static int eventCount;
    private static volatile UeAnalytics instance;
    private static volatile boolean initialized;

    private static Handler handler;
    private static HandlerThread handlerThread;
    /**
     * Starts false, so EventCount is added only once this flag is switched on.
     */
    private static volatile boolean eventCountEnabled = false;

    private UeAnalytics() {
    }

    public static UeAnalytics getInstance() {
        // Before init the resolver and handler are unset, so this returns null rather than an
        // instance, and callers must check for it.
        if (!initialized) {
            Logger.d("UeAnalyze::Init::Invoke init(context) first!");
            return null;
        } else if (instance == null) {
            // Double-checked locking. Because instance is volatile, other threads see only a fully
            // built object.
            synchronized (UeAnalytics.class) {
                if (instance == null) {
                    instance = new UeAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with the initialized flag, so concurrent calls start only one HandlerThread.
     * Any later call does nothing until release clears the flag.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            Logger.d("context is null");
        } else if (!initialized) {
            eventCount = 0;
            initialized = true;
            try {
                contentResolver = context.getContentResolver();
                handlerThread = new HandlerThread("onEvent");
                handlerThread.start();
                // The Handler is bound to the new thread's Looper, so posted events run one at a
                // time, off the caller's thread.
                handler = new Handler(handlerThread.getLooper());
            } catch (Exception e) {
                Logger.warn("UeAnalyzeException:" + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the handler thread. The callback, if any, gets the insert outcome on that same
     * thread.
     */
    private void dispatchEvent(Target target, ContentValues contentValues, ResultCallback resultCallback) {
        boolean insertEvent = insertEvent(target, contentValues);
        if (resultCallback != null) {
            resultCallback.onResult(insertEvent);
        }
    }

    private boolean insertEvent(Target target, ContentValues contentValues) {
        String str;
        // Each Target maps to its own provider path. The default branch, with the bare authority,
        // is reached only for a target outside the three listed.
        switch (target) {
            case APP: str = "content://com.lenovo.ue.device.provider/app"; break;
            case FW: str = "content://com.lenovo.ue.device.provider/platform"; break;
            case SPL: str = "content://com.lenovo.ue.device.provider/special"; break;
            default: str = "content://com.lenovo.ue.device.provider"; break;
        }

        try {
            if (eventCountEnabled) {
                eventCount++;
                contentValues.put("EventCount", Integer.valueOf(eventCount));
            }
            long currentTimeMillis = System.currentTimeMillis();
            // A timestamp supplied by the caller in the map wins. Otherwise the current epoch
            // milliseconds are added.
            if (!contentValues.containsKey("timestamp")) {
                contentValues.put("timestamp", Long.valueOf(currentTimeMillis));
            }

            contentResolver.insert(Uri.parse(str), contentValues);
            return true;
        } catch (IllegalArgumentException e) {
            Logger.warn("no UE installed", e);

        } catch (SecurityException e2) {
            Logger.warn("no permission", e2);

        }
        return false;
    }

    /**
     * quitSafely delivers messages already due and then stops the looper. getInstance returns null
     * again until init runs.
     */
    public synchronized void release() {
        initialized = false;
        eventCount = 0;
        handlerThread.quitSafely();
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    public enum Target {
        APP,
        FW,
        SPL
    }

    public void track(String event) {
        trackWithParams(event, new HashMap<>());
    }

    public void trackWithParams(String event, Map<String, String> map) {
        trackWithParamsAndCallback(event, map, null);
    }

    public void trackWithParamsAndCallback(String event, Map<String, String> map, ResultCallback resultCallback) {
        recordEvent(Target.APP, event, map, resultCallback);
    }

    public void trackWithCallback(String event, ResultCallback resultCallback) {
        trackWithParamsAndCallback(event, new HashMap<>(), resultCallback);
    }

    /**
     * contentValues goes to the worker by reference, so changing it after this call can change
     * what gets inserted.
     */
    public void postEvent(Target target, ContentValues contentValues, ResultCallback resultCallback) {

        handler.post(
                () -> dispatchEvent(target, contentValues, resultCallback)
        );
    }

    /**
     * The name goes under the key Event, then each map entry is copied over it. A map key named
     * Event replaces the name, and one named timestamp replaces the generated time. For example,
     * event "open" with {screen=home} inserts Event=open, screen=home and timestamp=now.
     */
    public void recordEvent(Target target, String event, Map<String, String> map, ResultCallback resultCallback) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("Event", event);
        map.forEach(contentValues::put);
        postEvent(target, contentValues, resultCallback);
    }
}
