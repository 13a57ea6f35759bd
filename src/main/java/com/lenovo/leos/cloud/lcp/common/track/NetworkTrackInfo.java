/*
 * An immutable record of one network probe. It holds the network type, the status string, and the
 * time the probe was made.
 */
package com.lenovo.leos.cloud.lcp.common.track;

/**
 * 一次网络探测的结果：网络类型、可达状态和探测时间。
 */
public class NetworkTrackInfo {

    private final String type;
    private final String status;
    /**
     * Taken from the wall clock when the object is created, not when it is read.
     */
    private final long time = System.currentTimeMillis();

    public NetworkTrackInfo(String type, String status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }
}
