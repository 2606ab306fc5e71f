// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an ad request with no
// targeting; its builder's a() is build().
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
