/*
 * Mutable static fields shared across the app: the current screen and activity, the billing
 * helper, brand text, server paths that are appended to a base address, the status code of the
 * last post, and date patterns.
 */
package com.AlmeRa.utils;

import android.app.Activity;

import com.inapp.billing.util.BillingHelper;

public class Constants {

	// screen shown by MainActivity.navigateTo (13 = home)
	public static int currentScreen = 13;

	public static Activity currentActivity;

	public static BillingHelper billingHelper;

	public static String brandName = "Creative";
	public static String brandNameHead = "Creative";

	// server paths, appended to the base url
	public static String createProfilePath = "profile/create/";
	public static String followPath = "profile/follow/";
	public static String unfollowPath = "profile/unfollow/";
	public static String uploadImageFeedPath = "feed/upload/";

	// status code of the last ApiClient post
	public static int lastResponseCode;
	public static int okCode = 200;

	public static String providerSuffix = ".fileprovider";

	/**
	 * Matches the text that Date.toString produces, so such strings can be parsed back with this
	 * pattern.
	 */
	public static String dateTimeFormat = "EEE MMM dd HH:mm:ss zzz yyyy";
	/**
	 * The quoted T and Z are literal characters, not pattern letters.
	 */
	public static String isoDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static String monthDayFormat = "MMM dd";
	public static String timeFormat = "hh:mm a";
}
