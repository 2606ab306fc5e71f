// Stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android.core): a() is
// getAccountService for the session it was made for.
package com.twitter.sdk.android.core;

public final class TwitterApiClient {

    private final y session;

    TwitterApiClient(y session) {
        this.session = session;
    }

    public AccountService a() {
        return new AccountService(session);
    }
}
