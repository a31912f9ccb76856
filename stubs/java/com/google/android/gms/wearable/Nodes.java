/*
 * Part of the stand-in for Google Play services' wearable data layer: the registry of the nodes
 * of this process, which carries the messages between them. Each Context that builds a client
 * with Wearable.API, or that is a created WearableListenerService, is a node with a generated
 * id. A node is connected while its service is created or one of its clients is connected.
 */

package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

final class Nodes extends Api {

    static final Nodes HUB = new Nodes();

    private record Listening(GoogleApiClient client, MessageApi.MessageListener listener) {
    }

    private static final class Rec {
        final Context context;
        final Node node;
        WearableListenerService service;
        final List<GoogleApiClient> connectedClients = new ArrayList<>();
        final List<Listening> listeners = new ArrayList<>();

        Rec(Context context, Node node) {
            this.context = context;
            this.node = node;
        }

        boolean isConnected() {
            return service != null || !connectedClients.isEmpty();
        }
    }

    /** In registration order. */
    private final List<Rec> recs = new ArrayList<>();
    private final Map<GoogleApiClient, Rec> byClient = new WeakHashMap<>();
    private Context application;

    private Nodes() {
    }

    @Override
    protected synchronized void onClientBuilt(GoogleApiClient client, Context context) {
        byClient.put(client, recFor(context));
    }

    @Override
    protected synchronized void onClientConnected(GoogleApiClient client) {
        Rec rec = byClient.get(client);
        if (rec != null && !rec.connectedClients.contains(client)) {
            rec.connectedClients.add(client);
        }
    }

    @Override
    protected synchronized void onClientDisconnected(GoogleApiClient client) {
        Rec rec = byClient.get(client);
        if (rec != null) {
            rec.connectedClients.remove(client);
        }
    }

    synchronized void join(WearableListenerService service) {
        recFor(service).service = service;
    }

    synchronized void leave(WearableListenerService service) {
        for (Rec rec : recs) {
            if (rec.service == service) {
                rec.service = null;
            }
        }
    }

    synchronized void addListener(GoogleApiClient client, MessageApi.MessageListener listener) {
        Rec rec = byClient.get(client);
        if (rec != null) {
            rec.listeners.add(new Listening(client, listener));
        }
    }

    synchronized void removeListener(GoogleApiClient client, MessageApi.MessageListener listener) {
        Rec rec = byClient.get(client);
        if (rec != null) {
            rec.listeners.remove(new Listening(client, listener));
        }
    }

    /** The connected nodes other than the client's own, in registration order. */
    synchronized List<Node> connectedNodes(GoogleApiClient client) {
        Rec own = byClient.get(client);
        List<Node> nodes = new ArrayList<>();
        for (Rec rec : recs) {
            if (rec != own && rec.isConnected()) {
                nodes.add(rec.node);
            }
        }
        return nodes;
    }

    /**
     * Hands the message to the target node's service on a new thread and to the listeners added
     * on its clients on the main thread. Returns false when the sender or a connected target with
     * that id is unknown.
     */
    boolean send(GoogleApiClient client, String nodeId, String path, byte[] data) {
        final Rec target;
        final MessageEvent event;
        final WearableListenerService service;
        final List<Listening> listeners;
        synchronized (this) {
            Rec sender = byClient.get(client);
            target = find(nodeId);
            if (sender == null || target == null || !target.isConnected()) {
                return false;
            }
            event = new MessageEvent(sender.node.getId(), path, data == null ? null : data.clone());
            service = target.service;
            listeners = new ArrayList<>(target.listeners);
        }
        if (service != null) {
            new Thread(() -> service.onMessageReceived(event), "wearable-message").start();
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Listening listening : listeners) {
            main.post(() -> {
                synchronized (Nodes.this) {
                    // Removed before the main looper got here: no delivery.
                    if (!target.listeners.contains(listening)) {
                        return;
                    }
                }
                listening.listener().onMessageReceived(event);
            });
        }
        return true;
    }

    private Rec find(String nodeId) {
        for (Rec rec : recs) {
            if (rec.node.getId().equals(nodeId)) {
                return rec;
            }
        }
        return null;
    }

    private Rec recFor(Context context) {
        // One process has one Application. A new one (a new test under Robolectric) means the
        // nodes of the old one are gone.
        Context app = context.getApplicationContext();
        if (app != null && app != application) {
            recs.clear();
            byClient.clear();
            application = app;
        }
        for (Rec rec : recs) {
            if (rec.context == context) {
                return rec;
            }
        }
        Rec rec = new Rec(context, new Node(UUID.randomUUID().toString().substring(0, 8)));
        recs.add(rec);
        return rec;
    }
}
