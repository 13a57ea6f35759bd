/*
 * Decides what to do with a parsed update-check reply for one PolicyRequest. An unparsable reply
 * or a nonzero status becomes error 6002, and a disallowed downloadCondition becomes error 6005;
 * for the last two the reply is also cached through updateCache. A region-specific special policy
 * id with an update is downloaded whatever its version. Otherwise only a version newer than the
 * request's triggers requestPolicy, and anything else reports code 0 with the current version and
 * caches the reply.
 */
package policy.update;

import netrequest.NetworkCallback;
import xui.sdk.util.XuiUtilInternal;

class PolicyResponseHandler implements NetworkCallback {
    final PolicyRequest request;

    PolicyResponseHandler(PolicyRequest request) {
        this.request = request;
    }

    @Override
    public void onError(int status, String message) {
        if (request.callback != null) {
            request.callback.onError(status, message);
        }
    }

    @Override
    public void onSuccess(String data) {
        PolicyCacheEntry entry = request.parseResponse(data);
        if (entry == null) {
            if (request.callback != null) {
                request.callback.onError(6002, "no json format");
            }
            return;
        }
        if (entry.status != 0) {
            if (request.callback != null) {
                request.callback.onError(6002, entry.errorMessage);
            }
            request.updateCache(entry);
            return;
        }
        if (!request.isDownloadAllowed(entry.downloadCondition)) {
            if (request.callback != null) {
                request.callback.onError(6005, "Forbidden,need the wifi network");
            }
            request.updateCache(entry);
            return;
        }
        // Before each requestPolicy call, the reply's data, expiry and version are copied into
        // cacheEntry so the download listener caches and reports them.
        if(XuiUtilInternal.isRowRegion()) {
            // The special id checked depends on the region; a match skips the version comparison
            // below.
            if (entry.policyId != null && entry.hasUpdate && entry.policyId.equals("xlog_row_control_special")) {
                request.cacheEntry.rawData = entry.data;
                request.cacheEntry.expireTime = entry.expireTime;
                request.cacheEntry.version = entry.version;
                request.requestPolicy(entry.version, entry.url);
                return;
            }
        }else{
            if (entry.policyId != null && entry.hasUpdate && entry.policyId.equals("xlog_control_special")) {
                request.cacheEntry.rawData = entry.data;
                request.cacheEntry.expireTime = entry.expireTime;
                request.cacheEntry.version = entry.version;
                request.requestPolicy(entry.version, entry.url);
                return;
            }
        }

        if ((entry.hasUpdate) && (entry.version > request.version)) {
            if (entry.version > request.version) {
                request.cacheEntry.rawData = entry.data;
                request.cacheEntry.expireTime = entry.expireTime;
                request.cacheEntry.version = entry.version;
                request.requestPolicy(entry.version, entry.url);
            }
            return;
        }

        if (request.callback != null) {
            request.callback.onSuccess(0, request.version, "");
        }
        request.updateCache(entry);
    }

}
