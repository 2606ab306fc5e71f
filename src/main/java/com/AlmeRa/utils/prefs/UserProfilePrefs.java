package com.AlmeRa.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.AlmeRa.model.Record;
import com.AlmeRa.utils.SerializationHelper;

import java.io.IOException;

/**
 * Saves the user profile locally to SharedPreferences
 *
 */
public class UserProfilePrefs {
    /**
     * Get user profile from SharedPreferences
     *
     * @param context Context of activity
     * @return User Profile
     */
    public static Record getUserProfile(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return (Record) SerializationHelper.deserialize(pref.getString("USER_PROFILE", null));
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
     * Set User Profile to application's SharedPreferences
     *
     * @param context Context of activity
     * @param user    user profile to store
     */
    public static void setUserProfile(Context context, Record user) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            pref.edit().putString("USER_PROFILE", SerializationHelper.serialize(user)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the User Profile
     *
     * @param context Context of activity
     */
    public static void clearUserProfile(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            pref.edit().remove("USER_PROFILE").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
