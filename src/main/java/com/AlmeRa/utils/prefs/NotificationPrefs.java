/*
 * Reads and writes one boolean flag in the default shared preferences.
 */
package com.AlmeRa.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationPrefs {

    public static Boolean getNotificationTrigger(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean notificationTrigger = null;

        try {
            // A missing key gives false; null comes back only if getBoolean throws, for example
            // when the key holds a non-boolean value.
            notificationTrigger = pref.getBoolean("NOTIFICATION_TRIGGER", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationTrigger;
    }

    public static void setNotificationTrigger(Context context, Boolean updatedTriggerValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // A null argument fails when it is unboxed; the exception is logged and nothing is
            // written.
            pref.edit().putBoolean("NOTIFICATION_TRIGGER", updatedTriggerValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
