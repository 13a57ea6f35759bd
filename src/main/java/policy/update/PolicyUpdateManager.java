/*
 * Public entry point that forwards domain setting and update checks to the PolicyUpdateImpl
 * singleton, passing the context stored when this manager was first created.
 */
package policy.update;

import android.content.Context;

import java.util.Map;

/**
 * This is the policy update manager
 */
public class PolicyUpdateManager {
    private static Context appContext = null;
    private static volatile PolicyUpdateManager instance = null;

    private PolicyUpdateManager(Context mContext) {
        appContext = mContext;
    }

    /**
     * the instance of the Policy update manager
     */
    public static PolicyUpdateManager getInstance(Context mContext) {
        // Later calls return the same manager and ignore their context; PolicyUpdateImpl likewise
        // keeps only the first context it receives.
        if (instance == null) {
            synchronized (PolicyUpdateManager.class) {
                if (instance == null) {
                    instance = new PolicyUpdateManager(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * set the server's domain
     */
    public void setDomain(String mDomain) {
        // The domain applies only to checks started after this call.
        PolicyUpdateImpl.getInstance(appContext).setDomain(mDomain);
    }

    /**
     * check the policy update
     */
    public void checkUpdate(String policyId , String channel, long version, Map<String, String> params, PolicyCallback callback) {
        PolicyUpdateImpl.getInstance(appContext).checkUpdate(policyId , channel, version, params, callback);
    }


}
