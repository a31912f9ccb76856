/*
 * Stand-in for the NodeApi of the wearable data layer of Google Play services: lists the other
 * nodes that are connected, here the other nodes of this process (see Nodes).
 */

package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;

public final class NodeApi {

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = Nodes.HUB.connectedNodes(client);
        return () -> () -> nodes;
    }
}
