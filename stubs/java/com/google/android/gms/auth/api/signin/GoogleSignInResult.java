// Stand-in for Google sign-in's GoogleSignInResult (com.google.android.gms.auth.api.signin):
// c() isSuccess, a() the signed-in account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean c() {
        return account != null;
    }

    public GoogleSignInAccount a() {
        return account;
    }
}
