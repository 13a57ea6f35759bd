package app.netcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import netrequest.CacheRequest;

import java.util.concurrent.PriorityBlockingQueue;

import xui.sdk.util.LogUtil2;

import xui.sdk.util.XuiUtilInternal;

public class NetworkCacheManager {

    private Context context = null;
    private final PriorityBlockingQueue<CacheRequest> requestQueue = new PriorityBlockingQueue<CacheRequest>();
    private SharedPrefsCache cache = null;

    private static volatile NetworkCacheManager instance;

    public NetworkCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static NetworkCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkCacheManager.class) {
                if (instance == null)
                    instance = new NetworkCacheManager(context);
            }
        }
        return instance;
    }

    /**
     * Starts the dispatcher thread once; later calls (a new Application in the same process, as in
     * tests) find the cache set and return. Setup must precede start so run finds the queue and
     * cache set.
     */
    public synchronized void start() {
        if (cache != null) {
            return;
        }

        if (!XuiUtilInternal.hasStVersion()) {
            LogUtil2.setLogLevel(Log.INFO);
        }

        // init request entry point
        RequestHelper.init(context);
        // 创建一个 SharedPreferences 对象来保存缓存数据
        SharedPreferences customPrefs = XuiUtilInternal.getPrefsCompat(context, "xuicache",
                context.MODE_PRIVATE);
        // Instantiate the cache
        cache = new SharedPrefsCache(customPrefs);

        // setup the network dispatcher
        NetworkDispatcher
                .getInstance(context)
                .setup(requestQueue, cache);

        // start the dispatcher thread
        NetworkDispatcher
                .getInstance(context)
                .start();
    }
}
