// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api). Built
// with Builder(context).a(activity, failedListener) (enableAutoManage: an activity that implements
// ConnectionCallbacks is told of the connection) .a(api, options) (addApi) .b() (build).
// e() connects: with the services available it is connected at once and ConnectionCallbacks.a(Bundle)
// runs, otherwise OnConnectionFailedListener.a(ConnectionResult). g() disconnects, i() isConnected,
// j() isConnecting (never: connecting is immediate).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void a(Bundle connectionHint);

        void a(int cause);
    }

    public interface OnConnectionFailedListener {
        void a(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    /** The options this client was built with for the given API, or null. */
    public Object getOptions(Api<?> api) {
        return apis.get(api);
    }

    public void e() {
        int status = GoogleApiAvailability.a().a(context);
        if (status != ConnectionResult.SUCCESS) {
            if (failedListener != null)
                failedListener.a(new ConnectionResult(status));
            return;
        }
        connected = true;
        if (callbacks != null)
            callbacks.a((Bundle) null);
    }

    public void g() {
        connected = false;
    }

    public boolean i() {
        return connected;
    }

    public boolean j() {
        return false;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(Activity activity, OnConnectionFailedListener listener) {
            failedListener = listener;
            if (activity instanceof ConnectionCallbacks)
                callbacks = (ConnectionCallbacks) activity;
            return this;
        }

        public <O> Builder a(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient(this);
        }
    }
}
