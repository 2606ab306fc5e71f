/*
 * Static helpers for the app's activities and tasks. The feed api base addresses come from the
 * Notification stored in FeedApiPrefs, with the server_url resource as the fallback. ProfileIdTask
 * ties several helpers together: on a background thread it builds the profile JSON and posts it
 * with ApiClient, and on the main thread it stores the parsed ProfileID. The progress dialog is
 * the only state kept here.
 */
package com.AlmeRa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.AlmeRa.gen.R;
import com.AlmeRa.model.Notification;
import com.AlmeRa.model.Record;
import com.AlmeRa.services.NotificationRecieverService;
import com.AlmeRa.utils.prefs.FeedApiPrefs;
import com.AlmeRa.utils.prefs.UserProfilePrefs;
import com.inapp.billing.util.BillingHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

	/**
	 * Set by showProgress and cleared by dismissProgress, so one dialog at a time is tracked
	 * across all callers.
	 */
	static ProgressDialog progressDialog;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False both when there is no active network at all (info is null) and when one exists but
		// is not connected.
		return info != null && info.isConnected();
	}

	/** GET url of the stored feed api, else the server from settings */
	public static String getApiBaseUrl(Context context) {
		Notification feedApi = FeedApiPrefs.getFeedApiInfo(context);
		if (feedApi != null)
			return feedApi.getLink();
		// Without stored feed api info, this method and getImageBaseUrl return the same
		// server_url, so GET and POST go to one server.
		return context.getResources().getString(R.string.server_url);
	}

	/** POST url of the stored feed api, else the server from settings */
	public static String getImageBaseUrl(Context context) {
		Notification feedApi = FeedApiPrefs.getFeedApiInfo(context);
		if (feedApi != null)
			return feedApi.getMessage();
		return context.getResources().getString(R.string.server_url);
	}

	/** The signed-in user as the json the server creates a profile from, null when nobody signed in */
	public static String buildUserProfileJson(Context context) {
		// No stored profile gives null, and so does a JSONException below; ProfileIdTask then
		// skips the request.
		Record user = UserProfilePrefs.getUserProfile(context);
		if (user == null)
			return null;
		JSONObject json = new JSONObject();
		try {
			// A Record serves as the profile: title holds the user id, subtitle the name, summary
			// the user name, location the image address and time the account type.
			json.put("UserId", user.getTitle());
			json.put("Name", user.getSubtitle());
			json.put("UserName", user.getSummary());
			json.put("ProfileImageUrl", user.getLocation());
			json.put("AccountType", user.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	public static void logDebug(String tag, String message) {
		Log.d(tag, message);
	}

	public static int getColorSafe(Context context, int colorId) {
		return ContextCompat.getColor(context, colorId);
	}

	public static Drawable getDrawableSafe(Context context, int drawableId) {
		return ContextCompat.getDrawable(context, drawableId);
	}

	public static void setLayoutBackground(View layout, Drawable drawable) {
		layout.setBackground(drawable);
	}

	public static void setLayoutBackgroundColor(View layout, int color) {
		layout.setBackgroundColor(color);
	}

	public static boolean hasStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static void showStoragePermissionDialog(int requestCode, Activity activity) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
	}

	public static void showProgress(Activity activity, String message) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later call does nothing until
		// showProgress runs again.
		progressDialog = null;
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Now as CurrentYear, CurrentMonth (1-12), CurrentDay, CurrentHours and CurrentMinutes */
	public static Bundle getCurrentDateTime() {
		Calendar calendar = Calendar.getInstance();
		Bundle bundle = new Bundle();
		bundle.putInt("CurrentYear", calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so March, read as 2, is stored as 3.
		bundle.putInt("CurrentMonth", calendar.get(Calendar.MONTH) + 1);
		bundle.putInt("CurrentDay", calendar.get(Calendar.DAY_OF_MONTH));
		bundle.putInt("CurrentHours", calendar.get(Calendar.HOUR_OF_DAY));
		bundle.putInt("CurrentMinutes", calendar.get(Calendar.MINUTE));
		return bundle;
	}

	public static String convertDateFormat(String fromFormat, String toFormat, String date) {
		try {
			// Parsing uses Locale.US so English day and month names parse on any device, while the
			// output uses the device locale. When parsing fails, the input string comes back
			// unchanged.
			return new SimpleDateFormat(toFormat, Locale.getDefault())
					.format(new SimpleDateFormat(fromFormat, Locale.US).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/** The video id of a youtube link (watch?v=, youtu.be/ or embed/), "" when there is none */
	public static String extractYoutubeId(String url) {
		// find takes the first match anywhere in the string, and the group stops at the first
		// character that is not a letter, digit, underscore or hyphen, so v=ab_C-1&t=5 yields
		// ab_C-1.
		Matcher matcher = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]+)").matcher(url);
		if (matcher.find())
			return matcher.group(1);
		return "";
	}

	/** Deletes the files in the given folder of the external storage */
	public static void deleteFilesIn(Context context, String path) {
		// The folder is taken relative to the external storage root. listFiles gives null when the
		// folder does not exist or is not a folder, and then nothing happens.
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Sets the alarm that shows the daily reminder at the next "HH:mm" */
	public static void scheduleNotification(Context context, String time) {
		// Any two colon-separated integers are accepted, so "8:5" means 08:05; text without a
		// colon, or with a non-number, throws.
		String[] parts = time.split(":");
		Calendar now = Calendar.getInstance();
		Calendar calendar = (Calendar) now.clone();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		// The trigger falls exactly on the minute. At 21:00, "08:30" is first set to 08:30 today,
		// which is not after now, so it moves to 08:30 tomorrow; a time equal to now moves too.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// a time already passed today is set for tomorrow
		if (!calendar.after(now))
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		Intent intent = new Intent(context, NotificationRecieverService.class);
		// The same class, request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent on
		// every call, so AlarmManager replaces the earlier alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		setExactAlarm(alarmManager, calendar.getTimeInMillis(), pendingIntent);
	}

	public static void setExactAlarm(AlarmManager alarmManager, Long time, PendingIntent pendingIntent) {
		// setExact fires once; nothing in this method repeats the alarm on later days.
		alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	/** Starts the billing helper used for the ad-free purchase */
	public static void setupBilling(Activity activity) {
		Constants.billingHelper = new BillingHelper(activity);
	}

	/** Creates the server profile of the signed-in user and stores its ProfileID */
	public static class ProfileIdTask extends AsyncTask<String, Void, String> {

		Activity activity;

		public ProfileIdTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// An address passed to execute wins; otherwise the POST base from getImageBaseUrl plus
			// createProfilePath is used.
			String url = params.length > 0 ? params[0] : getImageBaseUrl(activity) + Constants.createProfilePath;
			String json = buildUserProfileJson(activity);
			if (json == null)
				return null;
			return new ApiClient().postJsonBody(url, json);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty response leaves any earlier ProfileID untouched.
			if (result == null || result.equalsIgnoreCase(""))
				return;
			SharedPreferences.Editor editor = activity.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			editor.putString("ProfileID", JsonParser.parseProfileId(result));
			// apply writes to disk in the background, but readers of "pref" see the new value at
			// once.
			editor.apply();
		}
	}
}
