package com.AlmeRa.utils;

import android.content.Context;

public class ScreenUtils {

    /** Height of the screen in pixels */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
