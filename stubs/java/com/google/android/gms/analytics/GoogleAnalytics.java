// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): makes Trackers
// that keep their hits in memory and send nothing. b(activity) is reportActivityStop: the stopped
// activity's name is kept too.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    final List<String> stoppedActivities = new ArrayList<String>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void b(Activity activity) {
        stoppedActivities.add(activity.getClass().getName());
    }
}
