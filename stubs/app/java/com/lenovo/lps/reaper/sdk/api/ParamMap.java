/*
 * Stand-in for the vendor analytics SDK's ParamMap (com.lenovo.lps.reaper.sdk): five numbered slots (1 to 5)
 * and free extras, with the members the app calls.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {

    private final String[] keys = new String[5];
    private final String[] values = new String[5];
    private final Map<String, String> extras = new HashMap<String, String>();

    /** index 1..5; others are ignored. */
    public void put(int index, String key, String value) {
        if (index >= 1 && index <= 5) {
            keys[index - 1] = key;
            values[index - 1] = value;
        }
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void putExtras(Map<String, String> map) {
        if (map != null) {
            extras.putAll(map);
        }
    }

    public Map<String, String> getExtraParams() {
        return extras;
    }
}
