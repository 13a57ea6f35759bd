/*
 * An unchanging record of one task result to report, built by AsyncTaskEventTrackUtil.track. Its
 * time is taken when the object is created, and isNeedCheck compares that time with the cached
 * network probe to decide whether to probe again.
 */
package com.lenovo.leos.cloud.lcp.common.track;

public class TaskEventTrackInfo {

    private long time = System.currentTimeMillis();

    private String event;
    private int cost;
    private int number;
    private int resultCode;
    private String urlStr;
    private String rootCauseMsg;

    public TaskEventTrackInfo(String event, int resultCode, int cost, int number, String failedURL, String rootCause) {
        this.event = event;
        this.resultCode = resultCode;
        this.cost = cost;
        this.number = number;
        urlStr = failedURL;
        rootCauseMsg = rootCause;
    }
    
    public int getCost() {
        return cost;
    }
    
    public String getEvent() {
        return event;
    }
    
    /**
     * Returned as a String because it goes into a string-valued parameter slot.
     */
    public String getNumber() {
        return String.valueOf(number);
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public String getRootCauseMsg() {
        return rootCauseMsg;
    }
    
    public long getTime() {
        return time;
    }
    
    public String getUrlStr() {
        return urlStr;
    }
}
