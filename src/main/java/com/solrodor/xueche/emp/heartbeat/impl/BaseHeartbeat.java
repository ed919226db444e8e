/*
 * Shared core of both heartbeats. It keeps the context and the listener, and it owns one receiver
 * for two actions. The receiver is registered in start and unregistered in stop, and every intent
 * it gets is handed to the subclass's handleBroadcast. Call start before stop, because
 * unregistering a receiver that is not registered makes Android throw IllegalArgumentException.
 */
package com.solrodor.xueche.emp.heartbeat.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrodor.xueche.emp.heartbeat.HeartbeatScheduler;

public abstract class BaseHeartbeat implements HeartbeatScheduler {

    protected Context context;

    private ActionReceiver receiver;
    private IntentFilter filter;

    /**
     * Set only in start, so handleBroadcast relies on start having run before any broadcast
     * arrives.
     */
    protected HeartbeatScheduler.Callback<Integer, String> listener;

    BaseHeartbeat(Context context) {
        // init runs from the constructor, before the subclass constructor body, so subclass fields
        // are still unset while it runs.
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        receiver = new ActionReceiver();
        filter = createFilter();
    }

    private IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        // AlarmManagerService.handleResponse sends results under this action and puts the result
        // in an extra of the same name.
        filter.addAction("com.solrodor.xueche.emp.heartbeat.imp.ACTION");
        // sent after each heartbeat that renewed the token
        filter.addAction("com.solrodor.xueche.emp.ui.activity.BEAT_HEART");
        return filter;
    }

    @Override
    public void start(HeartbeatScheduler.Callback listener) {
        // The raw Callback is stored into the typed field unchecked. Listeners receive Integer
        // codes and String messages.
        this.listener = listener;

        register();
    }

    @Override
    public void stop() {
        unregister();
    }

    private void register() {
        context.registerReceiver(receiver, filter);
    }

    private void unregister() {
        context.unregisterReceiver(receiver);
    }

    abstract void handleBroadcast(Context context, Intent intent);

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler runs on the main thread, so listener calls
            // arrive there.
            handleBroadcast(context, intent);
        }
    }
}
