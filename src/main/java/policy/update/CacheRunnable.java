/*
 * Posted by PolicyRequest.deliverCache. If the cached version is greater than the request's
 * version, the callback gets code 1, that version and the content; otherwise it gets code 0, the
 * request's version and empty text.
 */
package policy.update;

import netrequest.CacheStore.CacheEntry;

class CacheRunnable implements Runnable {
    final CacheEntry cacheEntry;
    final PolicyRequest request;

    CacheRunnable(PolicyRequest request, CacheEntry cacheEntry) {
        this.request = request;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public void run() {
        if (cacheEntry.version > request.version) {
            if (request.callback != null) {
                request.callback.onSuccess(1, cacheEntry.version, new String(cacheEntry.content));
            }
        } else {
            if (request.callback != null) {
                request.callback.onSuccess(0, request.version, "");
            }
        }

    }
}
