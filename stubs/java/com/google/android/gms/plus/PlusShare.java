// Stand-in for Google+ PlusShare (com.google.android.gms.plus): getDeepLinkId reads the deep link
// from the Intent's data URI, query parameter "deep_link_id" (null when absent).
package com.google.android.gms.plus;

import android.content.Intent;

public final class PlusShare {

    public static String getDeepLinkId(Intent intent) {
        if (intent == null || intent.getData() == null)
            return null;
        return intent.getData().getQueryParameter("deep_link_id");
    }
}
