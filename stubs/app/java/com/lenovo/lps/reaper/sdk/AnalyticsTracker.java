/*
 * Stand-in for the vendor analytics SDK's tracker (com.lenovo.lps.reaper.sdk): sends nothing anywhere; it keeps
 * the events it is given in memory (category/action/label/value), with the members the app calls.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private boolean initialized;
    private boolean reportEnabled = true;
    private String userId;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isTrackerInitialized() {
        return initialized;
    }

    public void enableReport() {
        reportEnabled = true;
    }

    public void disableReport() {
        reportEnabled = false;
    }

    public String getApplicationToken() {
        return "local";
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserId(String id, String idType) {
        userId = id;
    }

    public void trackEvent(String category, String action, String label, int value, ParamMap params) {
        if (reportEnabled) {
            events.add(category + "/" + action + "/" + label + "/" + value);
        }
    }

    public void trackPageResume(String page) {
    }

    public void trackPagePause(String page) {
    }

    public void trackResume(Context context) {
    }

    public void trackPause(Context context) {
    }

    public void trackUserAction(String action, String position) {
        if (reportEnabled) {
            events.add("action/" + action + "/" + position);
        }
    }

    /** The events kept so far. */
    public List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
