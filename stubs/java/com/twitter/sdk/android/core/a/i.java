// Stand-in for Twitter Kit's User model (com.twitter.sdk.android.core.models, called here as
// core.a.i): a() id, b name, c profile image URL, d screen name.
package com.twitter.sdk.android.core.a;

public final class i {

    private final long id;
    public final String b;
    public final String c;
    public final String d;

    public i(long id, String name, String profileImageUrl, String screenName) {
        this.id = id;
        this.b = name;
        this.c = profileImageUrl;
        this.d = screenName;
    }

    public long a() {
        return id;
    }
}
