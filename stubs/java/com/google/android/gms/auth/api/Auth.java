// Stand-in for Google Play services' Auth (com.google.android.gms.auth.api): e is the Google
// sign-in API added to a GoogleApiClient, h the sign-in entry point (GoogleSignInApi).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> e = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi h = new GoogleSignInApi();
}
