// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.core): a(context) initialises the
// kit; TwitterCore (v) and the auth client (identity.h) need it first.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class n {

    private static Context context;

    public static void a(Context appContext) {
        context = appContext.getApplicationContext();
    }

    static void checkInitialized() {
        if (context == null)
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
    }
}
