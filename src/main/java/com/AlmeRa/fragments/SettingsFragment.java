/*
 * Runs the app's settings screen: notification time and on/off switch, app version, and links to
 * update, share, feedback, ad-free purchase, more apps and privacy policy. onCreate takes the host
 * activity as a NavigationCallback, onCreateView binds the views and the "pref" SharedPreferences,
 * and onActivityCreated attaches most click listeners and loads the saved notification time into
 * hour and minute. onClick routes each tap by view id. A chosen time goes through
 * updateNotificationTime, which saves it and reschedules the notification. The ad-free purchase
 * uses the shared Constants.billingHelper, and its listener saves a "GET_ADSFREE" flag and hides
 * MainActivity's static ad views.
 */
package com.AlmeRa.fragments;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.AlmeRa.gen.R;
import com.AlmeRa.main.AnalyticsApplication;
import com.AlmeRa.main.MainActivity;
import com.AlmeRa.navigation.NavigationCallback;
import com.AlmeRa.utils.AppUtils;
import com.AlmeRa.utils.Constants;
import com.AlmeRa.utils.prefs.NotificationPrefs;
import com.inapp.billing.util.BillingResult;
import com.inapp.billing.util.Purchase;
import com.inapp.billing.util.BillingHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.ellevio.util.BundleKeys;
import com.ellevio.util.VersionHelper;

public class SettingsFragment extends Fragment implements View.OnClickListener {

	View rootView;
	TextView adFreeText, currentVersionText, feedbackText, moreText, notificationTitleText,
			alertTimeSummaryText, notificationTimeText, tellFriendsText, privacyPolicyText;
	SharedPreferences prefs;
	LinearLayout updateLayout;
	NavigationCallback activityCallback;
	/**
	 * Hold the current notification time; onActivityCreated loads them, they seed the time picker,
	 * and updateNotificationTime overwrites them.
	 */
	public int hour, minute;
	RelativeLayout notificationTimeLayout;
	Switch notificationSwitch;

	/** Starts the purchase of the ad-free version */
	public void purchaseAdFree() {

		// With no billing helper there is nothing to buy from, so the tap does nothing.
		if (Constants.billingHelper == null)
			return;
		Constants.billingHelper.endAsyncOperation();
		// If launching throws IllegalStateException, billing is set up again through AppUtils and
		// the user has to tap again; if that setup also fails, a toast asks them to retry later.
		try {
			Constants.billingHelper.launchPurchaseFlow(getActivity(), "fullversion987", 1001, purchaseListener, "");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			try {
				AppUtils.setupBilling(getActivity());
			} catch (RuntimeException e1) {
				e1.printStackTrace();
				Toast.makeText(getActivity(), "Please try again later..", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Purchase listener. Handles the result of the ad-free purchase.
	 */
	BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {

			// Reopens the same "pref" file bound in onCreateView before writing the result.
			prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);

			if (Constants.billingHelper == null)
				return;

			SharedPreferences.Editor edit = prefs.edit();
			// A failed purchase shows the BillingResult text in an alert and returns here, before
			// the apply call at the end.
			if (result.isFailure()) {

				edit.putString("GET_ADSFREE", "OFF");
				Log.d("", "Error purchasing: " + result);
				showAlert(result.toString());
				return;
			}

			else if (purchase.getSku().equals("fullversion987")) {
				showAlert("congratulations,Payment Successful !!");
				edit.putString("GET_ADSFREE", "ON");
				// The ad views are static fields on MainActivity, so they are null-checked; a
				// NullPointerException here is logged and the flag is still applied.
				try {
					if (MainActivity.fragmentContainer != null)
						MainActivity.fragmentContainer.setPadding(0, 0, 0, 0);
					if (MainActivity.adsLayout != null)
						MainActivity.adsLayout.setVisibility(View.GONE);

					adFreeText.setVisibility(View.GONE);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}

			edit.apply();
		}
	};

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			view.setIs24HourView(true);
			hour = hourOfDay;
			minute = minuteOfHour;
			updateNotificationTime(hour, minute);
		}
	};

	/** Called to update the notification time text */
	public void updateNotificationTime(int hourOfDay, int minuteOfHour) {
		hour = hourOfDay;
		minute = minuteOfHour;

		// Zero-pad hour and minute for display
		String notificationTime = "";
		if (hour > 10 && minute < 10) {
			notificationTime = String.valueOf(hour) + ":0" + String.valueOf(minute);
		} else if (hour < 10 && minute > 10) {
			notificationTime = "0" + String.valueOf(hour) + ":" + String.valueOf(minute);

		} else if (hour < 10 && minute < 10) {
			notificationTime = "0" + String.valueOf(hour) + ":0" + String.valueOf(minute);
		} else if (hour == 10 && minute < 10) {
			notificationTime = String.valueOf(hour) + ":0" + String.valueOf(minute);

		} else if (hour < 10 && minute == 10) {
			notificationTime = "0" + String.valueOf(hour) + ":" + String.valueOf(minute);
		} else {
			notificationTime = String.valueOf(hour) + ":" + String.valueOf(minute);

		}

		// The same padded string is shown, saved under "notificationTime" and passed to the
		// scheduler, so these three always agree.
		notificationTimeText.setText(notificationTime);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("notificationTime", notificationTime);
		edit.apply();
		AppUtils.scheduleNotification(getActivity(), notificationTime);

	}

	void showAlert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("Showing alert dialog", "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Builds an email intent addressed to the feedback inbox, with the version name in the
	 * subject.
	 */
	public void sendFeedback() {

		Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "feedback@support.example" });
		feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback "
				+ VersionHelper.getVersionName(getActivity()));
		feedbackIntent.setType("message/rfc822");

		// The chooser opens only when AppUtils reports a network; otherwise the no-connection
		// toast is shown.
		if (AppUtils.isNetworkAvailable(getActivity())) {

			startActivity(Intent.createChooser(feedbackIntent, "Choose an Email client :"));
			getActivity().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called when the host activity has been created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Relies on onCreateView having bound updateLayout and the other views, since this runs
		// after it.
		updateLayout.setOnClickListener(this);
		Bundle time = AppUtils.getCurrentDateTime();
		try {

			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			// If the package lookup fails, the version label keeps its layout text.
			currentVersionText.setText("" + pInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		notificationTimeLayout.setOnClickListener(this);
		// With no saved time, the default is built from the current hour and minute in the
		// AppUtils bundle; splitting on ":" gives hour and minute for the picker.
		String[] savedTime = prefs.getString("notificationTime",
				time.getInt("CurrentHours") + ":" + time.getInt("CurrentMinutes")).split(":");
		hour = Integer.parseInt(savedTime[0]);
		minute = Integer.parseInt(savedTime[1]);

        tellFriendsText.setOnClickListener(this);

		feedbackText.setOnClickListener(this);

		adFreeText.setOnClickListener(this);

		moreText.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent i;
		// The privacy policy listener is attached in onCreateView; the other ids get theirs in
		// onActivityCreated.
		switch (v.getId()) {

		case R.id.uCheckUpdateLayout:

			if (AppUtils.isNetworkAvailable(getActivity())) {
				// Opens the app's store page through the market scheme, but only when a network is
				// available.
				i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.AlmeRa.gen"));
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.noInternetConnection), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.uNotificationTimeLayout:
			// The picker opens in 24-hour mode at the stored hour and minute, and its result goes
			// to timeSetListener.
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
					timeSetListener, hour, minute, true);
			timePickerDialog.show();
			break;

		case R.id.uTellFriends:
			// Share links and messages go to the share screen in a Bundle through the navigation
			// callback.
			Bundle args = new Bundle();
			args.putString(BundleKeys.shareAppUrl, "https://play.google.com/store/apps/details?id=com.AlmeRa.gen");
			args.putString(BundleKeys.shareMsg, getActivity().getResources().getString(R.string.tellFriendMsg));
			args.putString(BundleKeys.appGoogleplusLikeUrl, "https://play.google.com/store/apps/details?id=com.AlmeRa.gen");
			args.putString(BundleKeys.deepLinkId, "https://play.google.com/store/apps/details?id=com.AlmeRa.gen");
			args.putString(BundleKeys.gplusMsg, getActivity().getResources().getString(R.string.gPlusMsg));
			activityCallback.navigateTo(32, args);
			break;

		case R.id.uFeedback:
			sendFeedback();
			break;

		case R.id.uAdFree:
			purchaseAdFree();
			break;

		case R.id.uMore:
			// Passes the store name, studio title and the "api/ourapps" URL built from the
			// server_url string to the more-apps screen.
			Bundle args1 = new Bundle();
			args1.putString(BundleKeys.playStoreName, "GooglePlay");
			args1.putString(BundleKeys.appTitle, "Example Studio");

			args1.putString(BundleKeys.moreAppApiUrl, getString(R.string.server_url) + "api/ourapps");
			activityCallback.navigateTo(18, args1);
			break;

        case R.id.uPrivacyPolicy:
            activityCallback.navigateTo(20, null);
            break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Casts the host activity, so it must implement NavigationCallback; onCreateView then
		// calls showTitle on it.
		activityCallback = (NavigationCallback) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.settings_fragment, container, false);
		activityCallback.showTitle(getResources().getString(R.string.settings));
		prefs = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
		notificationTimeLayout = (RelativeLayout) rootView
				.findViewById(R.id.uNotificationTimeLayout);
		notificationTimeText = (TextView) rootView.findViewById(R.id.uNotificationTime);
		notificationTitleText = (TextView) rootView.findViewById(R.id.uSetNotificationTitle);
		alertTimeSummaryText = (TextView) rootView.findViewById(R.id.uAlertTimeSummary);

		// This label default differs from the current-time default that onActivityCreated gives
		// the picker when nothing is saved.
		String savedTime = prefs.getString("notificationTime", "11:00");
		notificationTimeText.setText(savedTime);

		currentVersionText = (TextView) rootView.findViewById(R.id.uCurrentVersion);
		updateLayout = (LinearLayout) rootView.findViewById(R.id.uCheckUpdateLayout);
		tellFriendsText = (TextView) rootView.findViewById(R.id.uTellFriends);
		feedbackText = (TextView) rootView.findViewById(R.id.uFeedback);
		adFreeText = (TextView) rootView.findViewById(R.id.uAdFree);
		moreText = (TextView) rootView.findViewById(R.id.uMore);
		privacyPolicyText = (TextView) rootView.findViewById(R.id.uPrivacyPolicy);
		privacyPolicyText.setOnClickListener(this);
		notificationSwitch = (Switch) rootView.findViewById(R.id.uNotificationSwitch);

		// The stored trigger is the inverse of the switch, so checked is saved as false and
		// unchecked as true.
		notificationSwitch.setChecked(!NotificationPrefs.getNotificationTrigger(getActivity()));
		notificationSwitch
				.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
						NotificationPrefs.setNotificationTrigger(getActivity(), !checked);

					}
				});

		return rootView;
	}

	@Override
	public void onStart() {

		super.onStart();
		// Analytics errors are caught and logged, so the screen still starts.
		try {
			AnalyticsApplication.getTracker(getActivity())
					.setScreenName("SettingActivity");
			AnalyticsApplication.getTracker(getActivity())
					.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
