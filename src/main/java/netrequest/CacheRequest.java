package netrequest;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicLong;

import xui.sdk.util.XuiUtilInternal;

/**
 * A request that NetworkDispatcher answers from the cache while its entry is fresh, or else starts.
 * Requests leave the queue in the order they were made.
 */
public abstract class CacheRequest implements Comparable<CacheRequest> {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long sequence = SEQUENCE.getAndIncrement();
    private Handler handler;
    public Context context;
    public String channel;
    public long version;
    public Object tag;
    public String domain;

    public abstract String getCacheKey();

    public abstract void deliverCache(CacheStore.CacheEntry cacheEntry);

    public abstract boolean isExpired(CacheStore.CacheEntry cacheEntry);

    public abstract void start();

    /** The handler that post runs the results on. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** A download whose condition names wifi goes ahead only on Wi-Fi; any other goes ahead. */
    public boolean isDownloadAllowed(String downloadCondition) {
        if (downloadCondition != null && downloadCondition.toLowerCase().contains("wifi")) {
            return XuiUtilInternal.isWifiConnected(context);
        }
        return true;
    }

    @Override
    public int compareTo(CacheRequest other) {
        return Long.compare(sequence, other.sequence);
    }
}
