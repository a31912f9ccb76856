/*
 * Stand-in for Google Play services' GoogleApiClient. The real client binds to the Google Play
 * services app; this one connects at once inside the process, tells its APIs (the wearable
 * stand-in) and posts onConnected(null) to the main looper.
 */

package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // The listener is dropped in this stub, whereas the Play services client keeps it and
            // calls onConnectionFailed when a connection attempt fails.
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            for (Api api : client.apis) {
                api.onClientBuilt(client, context);
            }
            return client;
        }
    }

    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        apis = new ArrayList<>(builder.apis);
        callbacks = new ArrayList<>(builder.callbacks);
    }

    public void connect() {
        if (setConnected(true)) {
            postConnected();
        }
    }

    public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
        // The timeout is ignored here and the result is always SUCCESS, whereas the Play services
        // client blocks until it connects or the timeout passes and can return an error result.
        connect();
        return new ConnectionResult(ConnectionResult.SUCCESS);
    }

    public void disconnect() {
        setConnected(false);
    }

    /** Returns whether the state changed. */
    private synchronized boolean setConnected(boolean value) {
        if (connected == value) {
            return false;
        }
        connected = value;
        for (Api api : apis) {
            if (value) {
                api.onClientConnected(this);
            } else {
                api.onClientDisconnected(this);
            }
        }
        return true;
    }

    private void postConnected() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (GoogleApiClient.this) {
                    // Disconnected before the main looper got here: no callback.
                    if (!connected) {
                        return;
                    }
                }
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }
}
