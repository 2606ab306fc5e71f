// Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android.core): the signed-in account
// as the sign-in result brought it (id, name, screen name, profile image URL).
package com.twitter.sdk.android.core;

public final class y {

    final long userId;
    final String name;
    final String screenName;
    final String profileImageUrl;

    public y(long userId, String name, String screenName, String profileImageUrl) {
        this.userId = userId;
        this.name = name;
        this.screenName = screenName;
        this.profileImageUrl = profileImageUrl;
    }
}
