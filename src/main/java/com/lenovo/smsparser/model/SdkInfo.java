package com.lenovo.smsparser.model;

/**
 * Container of SDK info.
 */
public class SdkInfo {
    /**
     * Empty and zero defaults keep toString from printing null until a field is reassigned.
     */
    public String mappingTag = "";

    // Version of SDK
    public String sdkVersion = "";

    // DB init time
    public long dbInitTime = 0;

    @Override
    public String toString() {
        return "mappingTag :" + mappingTag + "\n" +
                "sdkVersion :" + sdkVersion + "\n" +
                "dbInitTime :" + dbInitTime;
    }

}
