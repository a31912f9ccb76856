/*
 * Stand-in for a node of the wearable data layer of Google Play services: a device reachable
 * by messages. Here a node is a Context inside this process (see Nodes).
 */

package com.google.android.gms.wearable;

public final class Node {

    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
