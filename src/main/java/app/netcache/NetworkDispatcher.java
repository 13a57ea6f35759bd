package app.netcache;

import android.content.Context;

import netrequest.CacheRequest;

import netrequest.CacheStore;

import java.util.concurrent.BlockingQueue;

import xui.sdk.util.LogUtil2;

/**
 * Single background thread that answers each queued request from cache when a fresh entry exists,
 * otherwise performs it.
 */
public class NetworkDispatcher extends Thread {
    /**
     * The queue of requests to service.
     */
    private BlockingQueue<CacheRequest> queue = null;

    /**
     * The cache to read from.
     */
    private CacheStore cache = null;

    /**
     * Used for telling us to die.
     */
    private volatile boolean quitting = false;
    private Context context = null;

    private static volatile NetworkDispatcher instance;

    public NetworkDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static NetworkDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkDispatcher.class) {
                if (instance == null)
                    instance = new NetworkDispatcher(context);
            }
        }
        return instance;
    }

    public CacheStore getCache() {
        return cache;
    }

    /**
     * Requires setup first; before it, queue is null and this throws.
     */
    public void enqueue(CacheRequest request) {
        queue.add(request);
    }

    /**
     * Call this to setup the dispatcher after construction, before firing up
     * the thread.
     */
    public void setup(BlockingQueue<CacheRequest> queue, CacheStore cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /**
     * The main run loop. Take something off the queue and see if we can
     * reply from cache.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // get the next entry point
                CacheRequest request = queue.take();

                LogUtil2.logDebug("XUINetworkDispatcher", "request.getCacheKey() = " + request.getCacheKey());
                // check if there is anything in the cache
                CacheStore.CacheEntry entry = cache.get(request.getCacheKey());

                // A miss and an expired entry both fall through to performRequest.
                if (entry == null) {
                    LogUtil2.logInfo("XUINetworkDispatcher", "the entry is not in the cache");
                } else {
                    // check if we can use the cache
                    if (request.isExpired(entry)) {
                        // continue without using the cache because the entry
                        // has expired
                        LogUtil2.logDebug("XUINetworkDispatcher", "the entry is expired");

                    } else {
                        // return from the cache
                        request.deliverCache(entry);
                        // A fresh cache hit skips the network request entirely.
                        continue;
                    }
                }
                // get the request anew
                request.start();
            } catch (InterruptedException e) {
                // when interrupted during a take, quit if we were told to
                if (quitting) {
                    // An interrupt ends the thread only when quitting is set; otherwise the loop
                    // keeps waiting for requests.
                    return;
                }
            }
        }
    }
}
