/*
 * Turns connectivity broadcasts into handler messages. registerNetStatusReceiver subscribes an
 * inner receiver, and unRegisterNetStatusReceiver stops it. Each broadcast checks the active
 * network and sends NET_CHANGED when it is connected, or NET_LOST otherwise.
 */
package com.solrodor.xueche.library.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Tells a handler of connectivity changes: 51 when the device is offline, else 100.
 */
public class NetStatus {
    public static final int NET_CHANGED = 100;
    public static final int NET_LOST = 51;

    private final Handler handler;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A missing ConnectivityManager, no active network, or a network that is not yet
            // connected all count as lost.
            handler.sendEmptyMessage(info != null && info.isConnected() ? NET_CHANGED : NET_LOST);
        }
    };

    public NetStatus(Handler handler) {
        this.handler = handler;
    }

    public void registerNetStatusReceiver(Context context) {
        // CONNECTIVITY_ACTION is a sticky broadcast, so the handler usually gets the current state
        // right after registering.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetStatusReceiver(Context context) {
        try {
            // Unregistering twice, or before registering, throws IllegalArgumentException, which
            // is swallowed here.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
