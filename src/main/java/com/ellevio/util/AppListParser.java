/*
 * Turns JSON array text into AppItem objects, keeping only entries for the configured store or the
 * store named "Others" and dropping the entry whose title matches the configured app title. Both
 * filter values come from the Bundle passed in. It returns null on any parse failure and an empty
 * list for an empty array.
 */
package com.ellevio.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ellevio.model.AppItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListParser {

    public static ArrayList<AppItem> parseApps(String jsonString, final Activity activity, Bundle bundle){

        String playStoreName = bundle.getString(BundleKeys.playStoreName);
        String appTitle = bundle.getString(BundleKeys.appTitle);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        JSONObject appObj = null;
        ArrayList<AppItem> apps = new ArrayList<>();

        // Each entry must carry all seven keys, with a numeric Id; one bad entry aborts the whole
        // parse, shows a toast on the UI thread and returns null rather than a partial list.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                appObj = jsonArray.getJSONObject(i);
                int id = appObj.getInt("Id");
                String title = appObj.getString("Title");
                String desc = appObj.getString("Description");
                String iconUrl = appObj.getString("IconUrl");
                String uri = appObj.getString("Uri");
                String appStoreUrl= appObj.getString("AppStoreUrl");
                String storeName= appObj.getString("AppStoreName");


                // Matches ignore case: with playStoreName "StoreA", an entry from "storea" titled
                // "Chess" is kept when appTitle is "Cards", but dropped when appTitle is "chess".
                // If the bundle lacks playStoreName, equalsIgnoreCase(null) is false and only
                // "Others" entries pass.
                if (storeName.equalsIgnoreCase(playStoreName) || storeName.equalsIgnoreCase("Others")) {
                    if(!title.equalsIgnoreCase(appTitle)){
                        AppItem app = new AppItem();
                        app.setId(id);
                        app.setTitle(title);
                        app.setDescription(desc);
                        app.setIconUrl(iconUrl);
                        app.setUri(uri);
                        app.setAppStoreUrl(appStoreUrl);
                        app.setStoreName(storeName);
                        apps.add(app);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Network not available Please try it later", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            }
        }
        return apps;
    }
}
