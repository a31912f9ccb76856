/*
 * Stand-in for the MessageApi of the wearable data layer of Google Play services: sends a
 * message to a node and lets a client listen for messages. The messages travel inside this
 * process (see Nodes).
 */

package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    MessageApi() {
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        Nodes.HUB.addListener(client, listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        Nodes.HUB.removeListener(client, listener);
    }

    /** The result awaits to whether a connected node with that id took the message. */
    public PendingResult<Boolean> sendMessage(GoogleApiClient client, String nodeId, String path,
            byte[] data) {
        final boolean sent = Nodes.HUB.send(client, nodeId, path, data);
        return () -> sent;
    }
}
