/*
 * Generic findViewById wrapper whose return type is inferred, so callers need no cast.
 */
package com.AlmeRa.utils.views;

import android.view.View;

public final class ViewUtils {

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
