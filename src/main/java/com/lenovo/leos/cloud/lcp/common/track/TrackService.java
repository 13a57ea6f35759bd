/*
 * Declares the tracking operations: turning reporting on and off, initializing, setting the user,
 * and recording page, click, task, user-action and advice events.
 */
package com.lenovo.leos.cloud.lcp.common.track;

public interface TrackService {
    
    void disableReport();
    
    void enableReport();    
    
    String getApplicationToken();

    void initialize();
   
    boolean isTrackerInitialized(); 
    
    void setUserId(String userName, String guid);
    
    void setUserId(String userName);
    
    void trackClickEvent(String eventId, int n);

    void trackEvent(String eventId, String label, int value, int nValue);
    
    /**
     * Carries the five numbered slots and the extras that TrackParamMap.put and putExtra build.
     */
    void trackEvent(String eventId, String label, int value, TrackParamMap otherParamMap);

    
    void trackPagePause(String eventId);
    
    void trackPageResume(String eventId);

    void trackPause();

    void trackResume();

    void trackTaskEvent(String eventId, int resultCode,int value ,int number);
    
    /**
     * Takes the failed URL and root cause that AsyncTaskEventTrackUtil.track also accepts.
     */
    void tractExternalEvent(String eventId, int resultCode,int value ,int number, String failedURL, String rootCause);
    
    void trackUserAction(String eventId, String label);
    
    void trackUserAdvice(String qq, String advice);

}
