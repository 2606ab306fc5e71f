package com.ellevio.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {

    /** versionName of the installed app, "" when it can't be read */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
