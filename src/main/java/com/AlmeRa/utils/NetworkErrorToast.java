package com.AlmeRa.utils;

import android.app.Activity;
import android.widget.Toast;

/***
 * Runnable that shows a network error as a toast message
 *
 */
final class NetworkErrorToast implements Runnable {
	final Activity activity;

	NetworkErrorToast(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity,
				"Network not available Please try it later",
				Toast.LENGTH_LONG).show();
	}
}
