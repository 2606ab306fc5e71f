// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): g is the smart banner
// (full width -1, height chosen by the ad -2).
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize g = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
