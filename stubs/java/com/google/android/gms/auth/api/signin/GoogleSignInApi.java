// Stand-in for Google sign-in's GoogleSignInApi (com.google.android.gms.auth.api.signin).
// a(client) gives the sign-in Intent, action "com.google.android.gms.auth.SIGN_IN" (boolean extra
// "request_email" when the options asked for the e-mail), which the app starts for a result.
// The result Intent (RESULT_OK) carries the chosen account in the extras
// "id", "display_name", "email", "photo_url"; a(data) reads it into a GoogleSignInResult (a success
// when "id" is present). b(client) signs the account out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private GoogleSignInAccount signedIn;

    public Intent a(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions(Auth.e);
        return new Intent(ACTION_SIGN_IN).putExtra("request_email", options != null && options.requestEmail);
    }

    public GoogleSignInResult a(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null)
            return new GoogleSignInResult(null);
        String photo = data.getStringExtra("photo_url");
        signedIn = new GoogleSignInAccount(id, data.getStringExtra("display_name"),
                data.getStringExtra("email"), photo == null ? null : Uri.parse(photo));
        return new GoogleSignInResult(signedIn);
    }

    public void b(GoogleApiClient client) {
        signedIn = null;
    }
}
