// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity).
// a(activity, callback) (authorize) starts the sign-in Intent, action
// "com.twitter.sdk.android.core.identity.SIGN_IN", for a result with request code 140.
// a(requestCode, resultCode, data) (onActivityResult) takes that result: RESULT_OK with the extras
// "id" (long), "name", "screen_name", "profile_image_url" becomes the active session, handed to the
// callback; any other answer fails the callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.c_2;
import com.twitter.sdk.android.core.k;
import com.twitter.sdk.android.core.v;
import com.twitter.sdk.android.core.w;
import com.twitter.sdk.android.core.y;

public class h {

    public static final String ACTION_SIGN_IN = "com.twitter.sdk.android.core.identity.SIGN_IN";
    public static final int REQUEST_CODE = 140;

    private c_2<y> pending;

    public h() {
        v.a();
    }

    public void a(Activity activity, c_2<y> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_CODE);
    }

    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null)
            return;
        c_2<y> callback = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("id")) {
            callback.a(new w("Authorization failed, request was canceled."));
            return;
        }
        y session = new y(data.getLongExtra("id", 0), data.getStringExtra("name"),
                data.getStringExtra("screen_name"), data.getStringExtra("profile_image_url"));
        v.a().setActiveSession(session);
        callback.a(new k<y>(session));
    }
}
