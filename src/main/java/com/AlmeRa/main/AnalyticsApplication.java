/*
 * Keeps one app-wide analytics tracker in static fields. getTracker creates it lazily, and
 * onCreate requests it first so it exists before any activity reports a screen view.
 */
package com.AlmeRa.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	public static GoogleAnalytics getAnalytics() {
		return analytics;
	}

	/**
	 * Only the first call creates the GoogleAnalytics instance and tracker. Later calls ignore the
	 * context and return the same tracker, so getAnalytics returns null until this has run.
	 */
	public static Tracker getTracker(final Context context) {
		if (tracker == null) {
			analytics = GoogleAnalytics.getInstance(context);
			tracker = analytics.newTracker("UA-00000000-0");
			tracker.a(true);
			tracker.c(true);
			tracker.b(true);
		}
		return tracker;
	}

	public static void sendScreenView(Activity activity, String name) {
		// The screen name is set on the shared tracker before the hit is sent, so the hit carries
		// it; any exception is printed and swallowed.
		try {
			getTracker(activity).setScreenName(name);
			getTracker(activity).send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		getTracker(this);
	}
}
