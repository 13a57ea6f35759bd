/*
 * Resolves a service id to an array of base URLs from a fixed table built once in the static
 * initializer. It can replace the scheme and host of each URL with the value of a system property.
 * Each public getter passes a fixed id to getServerAddress. That method maps the short aliases
 * through getSid, looks the id up, and then applies the host override. Ids not in the table yield
 * an empty array rather than null.
 */
package com.lenovo.leos.cloud.lcp.common.util;

import java.util.HashMap;
import java.util.Map;

public final class LDSUtil {

    private static final String TAG = "LDSUtil";

    /** Setting that points every address at another host. */
    public static final String SERVER_HOST_PROPERTY = "lcp.server.host";

    /**
     * Keyed by service id, each value is the array of base URLs for that service; the map is
     * filled only in the static block.
     */
    private static final Map<String, String[]> MODULE_SERVER_URL_MAP = new HashMap<String, String[]>();
    static {
        MODULE_SERVER_URL_MAP.put("rpim001", new String[] {
            "https://pimapi.cloud.example/pimapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpms001", new String[] {
            "https://pimapi.cloud.example/smsapi/"
        });

        MODULE_SERVER_URL_MAP.put("rmms001", new String[] {
            "https://pimapi.cloud.example/mmsapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpms001", new String[] {
            "https://pimapi.cloud.example/smsapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpca001", new String[] {
            "https://pimapi.cloud.example/appapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpcp001", new String[] {
            "https://pimapi.cloud.example/photoapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpdo001", new String[] {
            "https://pimapi.cloud.example/docapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpat001", new String[] {
            "https://pimapi.cloud.example/active/"
        });

        MODULE_SERVER_URL_MAP.put("rpng001", new String[] {
            "https://pimapi.cloud.example/netdisk/"
        });

        MODULE_SERVER_URL_MAP.put("rpcf001", new String[] {
            "https://pimapi.cloud.example/fileapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpcd002", new String[] {
            "https://pimapi.cloud.example/calapi/"
        });

        MODULE_SERVER_URL_MAP.put("rpco001", new String[] {
            "https://pimapi.cloud.example/appconfig/"
        });
        
        MODULE_SERVER_URL_MAP.put("rdisk001", new String[] {
            "https://cos.storage.example"
        });
        MODULE_SERVER_URL_MAP.put("rdisk002", new String[] {
            "https://air.storage.example"
        });
        MODULE_SERVER_URL_MAP.put("rdisk003", new String[] {
            "https://iocos.storage.example"
        });
        
        MODULE_SERVER_URL_MAP.put("rpay001", new String[] {
            "https://pay.cloud.example/"
        });
        MODULE_SERVER_URL_MAP.put("russ001", new String[] {
            "https://uss.cloud.example/"
        });
    }

    private LDSUtil() {
    }

    public static String[] getActivitiesServer() {
        return getServerAddress("rpat001");
    }

    public static String[] getAppCDNServer() {
        return getServerAddress("racdn001");
    }

    public static String[] getAppConfigServer() {
        return getServerAddress("rpco001");
    }

    public static String[] getAppServer() {
        return getServerAddress("rpca001");
    }

    public static String[] getCalendarsServer() {
        return getServerAddress("rpcd002");
    }

    public static String[] getCalllogServer() {
        return getServerAddress("rpms001");
    }

    public static String[] getContactServer() {
        return getServerAddress("rpim001");
    }

    /**
     * Looks up the id after alias mapping, so "pay" and "uss" find the entries stored under
     * rpay001 and russ001. When the lookup misses it returns a new empty array, so overrideHost's
     * loop and the callers need no null check.
     */
    private static String[] getDefaultServerAddress(String moduleId) {
        String[] server = MODULE_SERVER_URL_MAP.get(getSid(moduleId));
        if(server != null){
        	return server;
        }else{
        	return new String[0];
        }
    }

    public static String[] getDirFileServer() {
        return getServerAddress("rpcf001");
    }

    public static String[] getDocServer() {
        return getServerAddress("rpdo001");
    }

    public static String[] getMmsServer() {
        return getServerAddress("rmms001");
    }

    public static String[] getNetDiskServer() {
        return getServerAddress("rpng001");
    }

    public static String[] getCosServer() {
        return getServerAddress("rdisk001");
    }

    public static String[] getAirServer() {
        return getServerAddress("rdisk002");
    }
    
    public static String[] getIocosServer() {
        return getServerAddress("rdisk003");
    }

    public static String[] getPhotoServer() {
        return getServerAddress("rpcp001");
    }

    /**
     * When the host property is unset, the array returned is the one stored in the map, so writing
     * into it changes what later calls return.
     */
    public static String[] getServerAddress(String moduleId) {
		String[] server = getDefaultServerAddress(moduleId);
        return overrideHost(server);
    }

    /**
     * The system property "lcp.server.host" (e.g. "http://127.0.0.1:8080"), when set, takes the place of
     * the scheme and host of every address; the path stays.
     */
    private static String[] overrideHost(String[] server) {
        // The property is read on every call, so setting or clearing it affects the next lookup
        // without a restart.
        String host = System.getProperty(SERVER_HOST_PROPERTY);
        if (host == null || host.length() == 0) {
            return server;
        }
        String[] result = new String[server.length];
        for (int i = 0; i < server.length; i++) {
            // URI.create throws IllegalArgumentException for a string that is not a valid URI.
            java.net.URI uri = java.net.URI.create(server[i]);
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            // The property value is joined directly before a path that begins with a slash, so it
            // should not end with one of its own.
            result[i] = host + path;
        }
        return result;
    }

    // Maps the short aliases "pay" and "uss" to their service ids.
    private static String getSid(String key) {
        if ("pay".equals(key))
            return "rpay001";
        else if ("uss".equals(key))
            return "russ001";
        else
            return key;
    }

    public static String[] getSmsServer() {
        return getServerAddress("rpms001");
    }

}
