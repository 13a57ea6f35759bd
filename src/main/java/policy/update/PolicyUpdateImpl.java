/*
 * Singleton that validates a policy check and turns it into a PolicyRequest, then enqueues it on
 * NetworkDispatcher. The request is wired with the application context, the dispatcher's cache, a
 * main-looper Handler, the current domain and this instance as its tag.
 */
package policy.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.netcache.NetworkDispatcher;
import xui.sdk.util.XuiServerConfig;

/**
 * This is the policy update implement
 */
public class PolicyUpdateImpl {
    /**
     * Set only by the constructor, so the context from the first getInstance call is used for all
     * later checks.
     */
    private static Context appContext = null;
    private static volatile PolicyUpdateImpl instance = null;
    private String domain = null;

    private PolicyUpdateImpl(Context mContext) {
        appContext = mContext;
    }

    /**
     * use for get the instance of the policy update
     */
    public static PolicyUpdateImpl getInstance(Context mContext) {
        // Double-checked locking on a volatile field creates at most one instance; contexts passed
        // in later calls are ignored.
        if (instance == null) {
            synchronized (PolicyUpdateImpl.class) {
                if (instance == null) {
                    instance = new PolicyUpdateImpl(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * use for set the policy domain
     */
    public void setDomain(String mDomain) {
        domain = mDomain;
    }


    /**
     * this is the method for check the policy update
     */
    public void checkUpdate(String policyId , String channel, long version, Map<String, String> params, PolicyCallback callback) {
        // Checks run in order: a missing server domain reports 6004, then a null policyId reports
        // 6006. Either one returns without enqueuing, and a null callback is allowed.
        if(!XuiServerConfig.getInstance(appContext).hasServerDomain()){
            if (callback != null) {
                callback.onError(6004, "the server domain is empty");
            }
            return;
        }
        if (policyId == null) {
            if (callback != null) {
                callback.onError(6006, "the key param is null");
            }
            return;
        }
        PolicyRequest req = new PolicyRequest();
        req.context = appContext;
        req.policyId = policyId;
        req.channel =channel;
        req.version = version;
        req.callback = callback;
        req.extraParams = params;
        req.setHandler(new Handler(Looper.getMainLooper()));
        req.cache = NetworkDispatcher.getInstance(appContext).getCache();
        req.tag = this;
        req.domain = domain;
        NetworkDispatcher.getInstance(appContext).enqueue(req);
    }


}
