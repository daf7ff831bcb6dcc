/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base, a client of
 * the Google Play services app, which this machine lacks). Connecting always succeeds: the APIs
 * it is built with are served in-process by the stand-ins (the fused provider over
 * android.location.LocationManager, Places over HTTP). connect() tells the connection callbacks
 * onConnected on the main looper; disconnect() ends the connection. enableAutoManage ties the
 * connection to the activity: connected while it is started, disconnected when it stops.
 */
package com.google.android.gms.common.api;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable connected = this::connected;
    private GenericLifecycleObserver autoManager;
    private boolean connecting;
    private boolean isConnected;

    private GoogleApiClient(Builder builder) {
        this.connectionCallbacks = builder.connectionCallbacks;
    }

    public void connect() {
        if (isConnected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(connected);
    }

    private void connected() {
        connecting = false;
        isConnected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
        mainHandler.removeCallbacks(connected);
        connecting = false;
        isConnected = false;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManager != null) {
            activity.getLifecycle().removeObserver(autoManager);
            autoManager = null;
        }
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.autoManageActivity = activity;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connecting never fails here, so failure listeners are never told.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Every API is served in-process by the stand-ins, so none needs setting up.
         */
        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(this);
            if (autoManageActivity != null) {
                client.autoManager = (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) {
                        client.connect();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        client.disconnect();
                    }
                };
                autoManageActivity.getLifecycle().addObserver(client.autoManager);
            }
            return client;
        }
    }
}
