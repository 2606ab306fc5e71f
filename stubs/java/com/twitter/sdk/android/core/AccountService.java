// Stand-in for Twitter Kit's AccountService (com.twitter.sdk.android.core): verifyCredentials gives
// a call whose a(callback) (enqueue) answers, on the main looper, with the user of the session
// (id, name, screen name, image URL), or fails when there is no session.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.a.i;

public final class AccountService {

    private final y session;

    AccountService(y session) {
        this.session = session;
    }

    public UserCall verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new UserCall();
    }

    public final class UserCall {
        public void a(final c_2<i> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (session == null)
                        callback.a(new w("Must have valid session"));
                    else
                        callback.a(new k<i>(new i(session.userId, session.name, session.profileImageUrl, session.screenName)));
                }
            });
        }
    }
}
