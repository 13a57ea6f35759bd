/*
 * Resolves the server address from the app manifest's meta-data and caches it as an https URL.
 * getServerDomain picks the meta-data key by region from XuiUtilInternal.isRowRegion.
 * hasServerDomain and getServerUrl both fill the static cachedServerUrl on their first successful
 * lookup, so later calls to either return the cached value without rereading the manifest. The
 * context is static and the constructor is public, so each new instance replaces the context that
 * every instance uses.
 */
package xui.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

public class XuiServerConfig {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile XuiServerConfig instance;
    private static Context context;

    private final static String tag = "a";
    private static String cachedServerUrl;
    public XuiServerConfig(Context context){
        this.context = context;
    }

    public static XuiServerConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (XuiServerConfig.class) {
                if (instance == null) {
                    instance = new XuiServerConfig(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when the key is absent, the package has no meta-data, or the package lookup
     * throws.
     */
    public String getServerDomain() {
        String server4PlatformUser = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String metaName = "";
            // The ROW region reads "xui_server_domain_row"; every other region reads
            // "xui_server_domain".
            if (XuiUtilInternal.isRowRegion()){
                LogUtil2.logDebug(tag, "ROW BRANCH");
                metaName = "xui_server_domain_row";
                if (info != null && info.metaData != null) {
                    server4PlatformUser = info.metaData.getString(metaName);
                }
                LogUtil2.logDebug(tag, "my xui server domain is "+server4PlatformUser);
            } else{
                metaName = "xui_server_domain";
                if (info != null && info.metaData != null) {
                    server4PlatformUser = info.metaData.getString(metaName);
                }
                LogUtil2.logDebug(tag, "my xui server domain is "+server4PlatformUser);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return server4PlatformUser;
    }
    public boolean hasServerDomain(){
        if (context == null){
            return false;
        } else if (cachedServerUrl == null){
            String serverDomain = getServerDomain();
            if (serverDomain != null){
                cachedServerUrl = "https://" + serverDomain;
            }
            return serverDomain != null;
        } else{
            return true;
        }
    }

    /**
     * Returns "" without a context and null when no domain is found, so callers must handle both.
     */
    public String getServerUrl(){

        if (context == null) {
            return "";
        }

        if (cachedServerUrl != null) {
            return cachedServerUrl;
        }
        String serverDomain = getServerDomain();
        if (serverDomain != null){
            cachedServerUrl = "https://" + serverDomain;
        }
        return cachedServerUrl;
    }
}
