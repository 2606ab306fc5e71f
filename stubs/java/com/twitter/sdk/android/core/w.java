// Stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android.core).
package com.twitter.sdk.android.core;

public class w extends RuntimeException {

    public w(String message) {
        super(message);
    }
}
