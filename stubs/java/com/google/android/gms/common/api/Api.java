/*
 * Stand-in for Google Play services' Api: names an API that a client is built with. The API
 * hears when a client is built, connects and disconnects; the wearable stand-in uses that to
 * keep its nodes.
 */

package com.google.android.gms.common.api;

import android.content.Context;

public abstract class Api {

    protected Api() {
    }

    protected void onClientBuilt(GoogleApiClient client, Context context) {
    }

    protected void onClientConnected(GoogleApiClient client) {
    }

    protected void onClientDisconnected(GoogleApiClient client) {
    }
}
