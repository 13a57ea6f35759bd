/*
 * Runs one policy update for a policy id in two stages. First, start sends a signed GET to the
 * check endpoint, and PolicyResponseHandler turns the JSON reply into a PolicyCacheEntry via
 * parseResponse. When a download is warranted, requestPolicy either posts an unexpired cached
 * entry or fetches the content from the returned URL. The md5 and cacheEntry fields carry state
 * between the stages: parseResponse sets md5, the handler fills cacheEntry, and
 * StringResponseListener checks the downloaded text against md5 and stores it under policyId.
 * Results reach the PolicyCallback either from the listeners or through runnables passed to post.
 */
package policy.update;

import android.os.Build;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.netcache.RequestHelper;
import netrequest.CacheRequest;
import netrequest.CacheStore;
import netrequest.CacheStore.CacheEntry;
import netrequest.FailureListener;
import netrequest.JsonResponseListener;
import netrequest.NetworkCallback;
import xui.sdk.util.LogUtil2;
import xui.sdk.util.XuiServerConfig;
import xui.sdk.util.XuiUtilInternal;

/**
 * This is the policy update request
 */
public class PolicyRequest extends CacheRequest {
    private String pathV1 = "/api/v1/check-policy-update";
    private String pathV3 = "/api/v3/check-policy-update";
    private String pathV4 = "/api/v4/check-policy-update";
    private String pathV5 = "/api/v5/check-policy-update";
    /**
     * Full check URL used by sendPolicyRequest; the download URL is passed to requestPolicy
     * separately.
     */
    public String url;
    /**
     * Expected hash of the downloaded policy, written by parseResponse when the check reply
     * contains data.md5.
     */
    public String md5;
    /**
     * Entry written to cache: rawData, expireTime and version come from the check reply, and
     * content comes from a verified download.
     */
    public CacheEntry cacheEntry = new CacheEntry();
    public String policyId;
    public Map<String, String> extraParams;
    /**
     * Set by PolicyUpdateImpl.checkUpdate before the request is enqueued.
     */
    public CacheStore cache;
    /**
     * May be null; the listeners and runnables in this package check it before each use.
     */
    public PolicyCallback callback;

    /**
     * Chooses the endpoint by SDK level: the v5 path on Android Q and newer, the v1 path
     * otherwise, appended to the configured server URL.
     */
    public PolicyRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            url = XuiServerConfig.getInstance(context).getServerUrl() + pathV5;
        } else {
            url = XuiServerConfig.getInstance(context).getServerUrl() + pathV1;
        }
    }

    private Response.Listener<String> newStringListener(final PolicyCallback callback) {
        return new StringResponseListener(callback);
    }

    private class StringResponseListener implements Response.Listener<String> {
        PolicyCallback callback;

        public StringResponseListener(PolicyCallback mCallback) {
            callback = mCallback;
        }

        @Override
        public void onResponse(String response) {
            // Without a callback nothing happens, not even caching.
            if (callback != null) {
                String fileMD5 = XuiUtilInternal.md5(response);
                // equalsIgnoreCase accepts hex digits in either case. If md5 is still null because
                // the check reply had none, the result is false and the download is rejected.
                if (fileMD5.equalsIgnoreCase(md5)) {
                    // Stores the text's bytes, in the platform default charset, under policyId and
                    // reports code 1 with the version copied from the check reply.
                    cacheEntry.content = response.toString().getBytes();
                    cache.put(getCacheKey(), cacheEntry);
                    callback.onSuccess(1, cacheEntry.version, response);
                } else {
                    // A mismatched download also drops any cached entry for this policy, so it
                    // cannot be served from cache later.
                    cache.remove(getCacheKey());
                    callback.onError(6002, "the content md5 fail" + fileMD5);
                }
            }
            return;
        }
    }

    /**
     * Maps request errors to callback codes. The first matching type in this order wins, and an
     * error of none of these types is reported with code 6002.
     */
    public class ErrorListener implements Response.ErrorListener {
        private PolicyCallback callback;

        public ErrorListener(PolicyCallback mCallback) {
            callback = mCallback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (callback == null || error == null) {
                return;
            }
            // NoConnectionError is tested before NetworkError because Volley defines it as a
            // subclass, and the NetworkError branch would otherwise catch it.
            if (error instanceof NoConnectionError) {
                callback.onError(6000, error.toString());
            } else if (error instanceof NetworkError) {
                // When there is an HTTP response, the callback gets the HTTP status code itself as
                // the error code.
                if (error.networkResponse != null) {
                    callback.onError(error.networkResponse.statusCode, error.networkResponse.toString());
                } else {
                    callback.onError(6002, error.toString());
                }
            } else if (error instanceof TimeoutError) {
                callback.onError(6001, error.toString());
            } else if (error instanceof ServerError) {
                callback.onError(6002, error.toString());
            } else if(error instanceof ParseError){
                callback.onError(6007, error.toString());
            } else {
                callback.onError(6002, error.toString());
            }

        }
    }

    private Runnable createEmptyRunnable() {
        return new FailRunnable(this);
    }

    private Response.ErrorListener createErrorListener(PolicyCallback callback) {
        return new PolicyRequest.ErrorListener(callback);
    }

    private Response.Listener<JSONObject> createJsonListener(final NetworkCallback callback) {
        return new JsonResponseListener(callback);
    }

    private Runnable createCacheRunnable(CacheEntry cacheEntry) {
        return new CacheRunnable(this, cacheEntry);
    }

    private Response.ErrorListener createFailureListener(final NetworkCallback callback) {
        return new FailureListener(callback);
    }


    /**
     * Serves the cached entry when it is present and not expired; a missing or expired entry falls
     * through to a download from url.
     */
    final void requestPolicy(long version, String url) {
        CacheEntry entry = cache.get(getCacheKey());
        if (entry == null) {
            LogUtil2.logWarn("XUIPolicyRequest", "entry is null");
        } else {
            if (!isExpired(entry)) {
                deliverCache(entry);
                return;
            }
        }
        fetchPolicy(url);
    }

    /**
     * 下载策略内容，url为空时回调错误
     */
    private void fetchPolicy(String url) {
        // A missing URL is reported asynchronously, as error 6002 through FailRunnable.
        if (url == null) {
            post(createEmptyRunnable());
            return;
        }
        PolicyStringRequest jsonRequest = new PolicyStringRequest(this, Request.Method.GET, url, newStringListener(callback), createErrorListener(callback));
        // Volley's own response cache is bypassed; results are kept in cache instead.
        jsonRequest.setShouldCache(false);
        RequestHelper.submit(jsonRequest, tag);
    }

    /**
     * 向后台检查策略更新
     * 参数：policyId, channel, version，${extraParams}
     */
    private void sendPolicyRequest(final NetworkCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("policyId", policyId);
        params.put("version", Long.toString(version));
        params.put("channel", channel);
        // Extra parameters are added after the base ones, so a key such as version replaces the
        // value set above.
        if (extraParams != null) {
            Iterator<String> it = extraParams.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                params.put(key, extraParams.get(key));
            }
        }
        XuiUtilInternal.addCommonParams(context, params, this.domain);
        // The URL is the endpoint, then the encoded query with the common parameters added, then
        // the signature parameter appended directly after it.
        String xuiurl = this.url + "?" + XuiUtilInternal.buildQueryString(params) + XuiUtilInternal.getSignParam(context, this.domain);
        LogUtil2.logDebug("XUIPolicyRequest", "policyurl = " + xuiurl);
        // The callback, a PolicyResponseHandler when called from start, is handed to both the
        // success and the failure listener.
        PolicyJsonRequest jsonRequest = new PolicyJsonRequest(this, Request.Method.GET, xuiurl, null, createJsonListener(callback), createFailureListener(callback));
        jsonRequest.setShouldCache(false);
        RequestHelper.submit(jsonRequest, tag);
    }

    @Override
    public String getCacheKey() {
        // The check data and the downloaded content are cached under this one key per policy id.
        return policyId;
    }

    @Override
    public void deliverCache(CacheEntry cacheEntry) {
        LogUtil2.logDebug("XUIPolicyRequest", "Send cache......");
        // Delivery goes through post rather than calling the callback here; CacheRunnable then
        // chooses code 1 or code 0 by version.
        post(createCacheRunnable(cacheEntry));
    }

    /**
     * 把服务器返回的策略字符串内容转换为PolicyCacheEntry
     * 返回内容缺少"status"时返回null
     */
    final PolicyCacheEntry parseResponse(String jsonData) {
        // A JSON syntax error in the constructor leaves entry null. An exception thrown later
        // returns the partly filled entry.
        PolicyCacheEntry entry = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            entry = new PolicyCacheEntry();
            // The raw reply text is kept so it can be stored as rawData in the cache.
            entry.data = jsonData.getBytes();
            if (json.isNull("status")) {
                return null;
            }
            entry.status = json.getInt("status");
            // A nonzero status reads only the error message and the access interval.
            if (entry.status != 0) {
                entry.errorMessage = "unknown error";
                if (!json.isNull("errorMessage")) {
                    entry.errorMessage = json.getString("errorMessage");
                }
                parseAccessInterval(json, entry);
                return entry;
            }
            parseAccessInterval(json, entry);

            if (!json.isNull("timestamp")) {
                String dateStr = json.getString("timestamp");
                entry.serverTime = XuiUtilInternal.parseDateAsEpoch(dateStr);
            }
            // Without hasUpdate, the entry keeps hasUpdate false and no data fields are read.
            if (!json.isNull("hasUpdate")) {
                entry.hasUpdate = json.getBoolean("hasUpdate");
                if (!entry.hasUpdate) {
                    return entry;
                }
                if (!json.isNull("data")) {
                    JSONObject data = json.getJSONObject("data");
                    if (!data.isNull("policyId")) {
                        entry.policyId = data.getString("policyId");
                    }
                    if (!data.isNull("url")) {
                        entry.url = data.getString("url");
                    }
                    if (!data.isNull("md5")) {
                        entry.md5 = data.getString("md5");
                        // Also sets the request's md5 field, which the later download is checked
                        // against.
                        md5 = entry.md5;
                    }
                    if (!data.isNull("encrypted")) {
                        entry.encrypted = data.getBoolean("encrypted");
                    }

                    if (!data.isNull("version")) {
                        entry.version = data.getLong("version");
                    }
                    if (!data.isNull("downloadCondition")) {
                        entry.downloadCondition = data.getString("downloadCondition");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    private void parseAccessInterval(JSONObject json, PolicyCacheEntry entry) {
        long now = System.currentTimeMillis();
        try {
            if (!json.isNull("accessInterval")) {
                // The interval is in seconds, so 300 gives an expiry 300000 ms after now. A
                // missing value gives 0, an expiry of exactly now.
                entry.accessInterval = json.getInt("accessInterval");
            } else {
                entry.accessInterval = 0;
            }
            entry.expireTime = entry.lastCheckTime = now + entry.accessInterval * 1000;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // The update check is sent first; PolicyResponseHandler decides from its reply whether to
        // download.
        sendPolicyRequest(new PolicyResponseHandler(this));
    }

    @Override
    public boolean isExpired(CacheEntry cacheEntry) {
        // The comparison is strict, so an entry whose expireTime equals the current millisecond
        // still counts as fresh.
        return cacheEntry.expireTime < System.currentTimeMillis();
    }

    public void updateCache(PolicyCacheEntry entry) {
        // A zero interval leaves the cache untouched. Otherwise the raw check reply and its expiry
        // are stored, with version and content left as they are in cacheEntry.
        if (entry.accessInterval > 0) {
            cacheEntry.rawData = entry.data;
            cacheEntry.expireTime = entry.expireTime;
            cache.put(getCacheKey(), cacheEntry);
        }
    }
}
