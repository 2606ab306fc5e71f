// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): a status
// code; a() tells whether a resolution can be started (never: no resolution is offered here).
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean a() {
        return false;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
