// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics): send(hit) keeps the
// hit (with the tracking id "&tid" and the current screen name "&cd") in memory; nothing is sent.
// a/b/c(boolean) are the exception reporting, advertising id collection and auto activity
// tracking switches, kept as given.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    boolean exceptionReporting;
    boolean advertisingIdCollection;
    boolean autoActivityTracking;
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void b(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void c(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", trackingId);
        if (screenName != null)
            hit.put("&cd", screenName);
        synchronized (hits) {
            hits.add(hit);
        }
    }
}
