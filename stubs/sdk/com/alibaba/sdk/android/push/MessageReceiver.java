/* Stand-in for the Alibaba push SDK (a push service that is not served here). */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the push service's broadcasts: ACTION_NOTIFICATION with extras title, summary and
 * extra (a String map), or ACTION_MESSAGE with title and content.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.RECEIVE_NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.RECEIVE_MESSAGE";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        // Only the message and notification broadcasts are dispatched in this stub; the opened,
        // removed, clicked-with-no-action and in-app callbacks are never reached, whereas the push
        // SDK calls them for those events.
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            CPushMessage message = new CPushMessage();
            message.setTitle(intent.getStringExtra("title"));
            message.setContent(intent.getStringExtra("content"));
            onMessage(context, message);
        } else if (ACTION_NOTIFICATION.equals(intent.getAction())) {
            Map<String, String> extra = (Map<String, String>) intent.getSerializableExtra("extra");
            onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    extra == null ? null : new HashMap<>(extra));
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);
}
