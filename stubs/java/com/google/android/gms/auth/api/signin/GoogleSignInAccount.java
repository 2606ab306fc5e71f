// Stand-in for Google sign-in's GoogleSignInAccount (com.google.android.gms.auth.api.signin):
// a() id, c() e-mail, d() display name, g() photo URL.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String a() {
        return id;
    }

    public String c() {
        return email;
    }

    public String d() {
        return displayName;
    }

    public Uri g() {
        return photoUrl;
    }
}
