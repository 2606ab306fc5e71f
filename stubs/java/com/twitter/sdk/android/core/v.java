// Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android.core): a() is getInstance; it
// keeps the active session (set by the auth client, identity.h), and h() gives the API client of
// that session.
package com.twitter.sdk.android.core;

public final class v {

    private static v instance;

    private y activeSession;

    private v() {
    }

    public static synchronized v a() {
        n.checkInitialized();
        if (instance == null)
            instance = new v();
        return instance;
    }

    public void setActiveSession(y session) {
        activeSession = session;
    }

    public TwitterApiClient h() {
        return new TwitterApiClient(activeSession);
    }
}
