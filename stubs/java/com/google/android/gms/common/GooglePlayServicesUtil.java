// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): the
// services are always available (a(Context) gives ConnectionResult.SUCCESS); a(int) tells the
// user-recoverable codes (missing 1, update required 2, disabled 3, invalid 9), a(int, Activity,
// int) gives a dialog naming the code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean a(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ")").create();
    }
}
