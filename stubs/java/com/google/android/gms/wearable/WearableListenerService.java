/*
 * Stand-in for WearableListenerService of Google Play services' wearable data layer. A created
 * service joins the in-process nodes as its own node (connected until it is destroyed) and gets
 * the messages sent to that node on a background thread.
 */

package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Nodes.HUB.join(this);
    }

    @Override
    public void onDestroy() {
        Nodes.HUB.leave(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
