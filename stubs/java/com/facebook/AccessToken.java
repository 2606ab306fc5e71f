// Stand-in for the Facebook SDK's AccessToken (com.facebook): the current token holds the account
// the login result brought (id, name, e-mail, picture URL); setting it tells the
// AccessTokenTrackers.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    public AccessToken(String userId, String name, String email, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        AccessTokenTracker.notifyChanged(old, token);
    }
}
