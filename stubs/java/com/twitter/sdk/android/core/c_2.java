// Stand-in for Twitter Kit's Callback (com.twitter.sdk.android.core): a(result) on success,
// a(exception) on failure.
package com.twitter.sdk.android.core;

public abstract class c_2<T> {

    public abstract void a(k<T> result);

    public abstract void a(w exception);
}
