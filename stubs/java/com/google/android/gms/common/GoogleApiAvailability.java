// Stand-in for Google Play services' GoogleApiAvailability (com.google.android.gms.common): the
// services are always reported available. a() is getInstance, a(Context) the availability status,
// a(int) whether the user can resolve that status.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability a() {
        return INSTANCE;
    }

    public int a(Context context) {
        return GooglePlayServicesUtil.a(context);
    }

    public boolean a(int errorCode) {
        return GooglePlayServicesUtil.a(errorCode);
    }
}
