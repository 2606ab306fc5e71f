/*
 * Stores and loads the list of Notice objects as one serialized string in the private "pref" file,
 * not in the default shared preferences.
 */
package com.AlmeRa.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.AlmeRa.model.Notice;
import com.AlmeRa.utils.SerializationHelper;

import java.io.IOException;
import java.util.ArrayList;

public class FollowingPrefs {


    public static ArrayList<Notice> getFollowingList(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        ArrayList<Notice> noticeList = null;

        try {
            // Any exception, including a failed cast, is logged and leaves null, so callers must
            // handle null as well as an empty list.
            noticeList = (ArrayList<Notice>) SerializationHelper.deserialize(pref.getString("FollowingDataArray", null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return noticeList;

    }


    public static void saveFollowingList(Context ctx, ArrayList<Notice> prefsList) {
        final SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

        try {
            // If serialization throws, nothing is written and the list stored earlier stays in
            // place.
            pref.edit().putString("FollowingDataArray", SerializationHelper.serialize(prefsList)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
