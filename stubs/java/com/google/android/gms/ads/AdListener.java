// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads): a() when an ad loaded
// (never, here), a(int errorCode) when a load failed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public abstract void a();

    public abstract void a(int errorCode);
}
