package com.AlmeRa.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.AlmeRa.model.Venue;
import com.AlmeRa.utils.SerializationHelper;

import java.io.IOException;

/**
 * Saves the updates locally to SharedPreferences
 *
 */
public class UpdatePrefs {

    /**
     * Get update from SharedPreferences
     *
     * @param context Context of activity
     * @return Update
     */
    public static Venue getUpdateApp(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);


        try {
            return (Venue) SerializationHelper.deserialize(pref.getString("UPDATE_APP", null));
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
     * Set Update to application's SharedPreferences
     *
     * @param context Context of activity
     * @param update  update to store
     */
    public static void setUpdateApp(Context context, Venue update) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            pref.edit().putString("UPDATE_APP", SerializationHelper.serialize(update)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored update
     *
     * @param context Context of activity
     */
    public static void clearUpdateApp(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            pref.edit().remove("UPDATE_APP").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
