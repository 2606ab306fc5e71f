/*
 * Holds the preference key names for policy versions and writes the server version into the
 * default shared preferences.
 */
package com.AlmeRa.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PolicyPrefs {

    public static String localPolicyVersionKey = "LOCAL_POLICY_VERSION";
    public static String serverPolicyVersionKey = "SERVER_POLICY_VERSION";

    public static void setServerPolicyVersion(Context ctx, String versionNo) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        try {
            // apply updates the in-memory value at once and writes to disk asynchronously.
            pref.edit().putString(serverPolicyVersionKey, versionNo).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
