/*
 * Stand-in for the Wearable entry point of Google Play services' wearable data layer: the API a
 * client is built with and the message and node APIs, which carry messages inside one process.
 */

package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = Nodes.HUB;
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
