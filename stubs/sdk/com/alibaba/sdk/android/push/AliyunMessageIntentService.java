/* Stand-in for the Alibaba push SDK (a push service that is not served here). */
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/** The service form of MessageReceiver: handles the same actions and extras. */
public abstract class AliyunMessageIntentService extends IntentService {
    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only the message and notification actions are dispatched in this stub;
        // onNotificationOpened, onNotificationRemoved and the clicked and in-app callbacks are
        // never called here, though the push SDK calls them for those events.
        if (MessageReceiver.ACTION_MESSAGE.equals(intent.getAction())) {
            CPushMessage message = new CPushMessage();
            message.setTitle(intent.getStringExtra("title"));
            message.setContent(intent.getStringExtra("content"));
            onMessage(this, message);
        } else if (MessageReceiver.ACTION_NOTIFICATION.equals(intent.getAction())) {
            onNotification(this, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    (Map<String, String>) intent.getSerializableExtra("extra"));
        }
    }

    protected abstract void onNotification(android.content.Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(android.content.Context context, CPushMessage message);

    protected abstract void onNotificationOpened(android.content.Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(android.content.Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(android.content.Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(android.content.Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
