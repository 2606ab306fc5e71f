// Stand-in for Twitter Kit's Result (com.twitter.sdk.android.core): a is the data.
package com.twitter.sdk.android.core;

public final class k<T> {

    public final T a;

    public k(T data) {
        this.a = data;
    }
}
