package com.AlmeRa.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.AlmeRa.model.Notification;
import com.AlmeRa.utils.SerializationHelper;

import java.io.IOException;

/**
 * Saves the feed api info locally to SharedPreferences
 *
 */
public class FeedApiPrefs {

    /**
     * Get feed api info from SharedPreferences
     *
     * @param context Context of activity
     *
     * @return Feed api info, or null if none could be read
     */
    public static Notification getFeedApiInfo(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return (Notification) SerializationHelper.deserialize(pref.getString("FEED_API_INFO", null));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Set feed api info to application's SharedPreferences
     *
     * @param context Context of activity
     * @param content feed api info to store
     */
    public static void setFeedApiInfo(Context context, Notification content) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            pref.edit().putString("FEED_API_INFO", SerializationHelper.serialize(content)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
