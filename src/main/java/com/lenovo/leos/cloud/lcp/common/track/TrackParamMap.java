/*
 * Holds up to five numbered key/value pairs plus a free-form map of extras for one tracking event.
 */
package com.lenovo.leos.cloud.lcp.common.track;

import java.util.HashMap;
import java.util.Map;

public class TrackParamMap {

    private Map<String, String> extraParam;
    private String[] paramKey;
    private String[] paramValue;

    public TrackParamMap() {
        this.paramKey = new String[5];
        this.paramValue = new String[5];
        this.extraParam = new HashMap<String, String>();

    }

    public Map<String, String> getExtraParam() {
        return extraParam;
    }

    public String[] getParamKey() {
        return paramKey;
    }

    public String[] getParamValue() {
        return paramValue;
    }

    /**
     * Slots 1..5 map to indexes 0..4; any other n is ignored without error, and a repeated n
     * overwrites the earlier pair.
     */
    public void put(int n, String key, String value) {
        if (n > 0 && n < 6) {
            paramKey[n - 1] = key;
            paramValue[n - 1] = value;
        }
    }

    public void putExtra(String key, String value) {
        extraParam.put(key, value);
    }

}
