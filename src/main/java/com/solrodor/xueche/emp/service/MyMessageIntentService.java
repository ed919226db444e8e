/*
 * Receives Aliyun push callbacks: notifications and messages arriving, notifications opened,
 * clicked with no action, removed, and received while the app is in the foreground. Each callback
 * only logs its arguments under the "ApplicationUtils" tag; none shows UI, stores data or changes
 * app state.
 */
package com.solrodor.xueche.emp.service;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.solrodor.xueche.library.utils.Logger;

import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Logs the title and summary of a notification; extraMap is not logged.
        Logger.d("ApplicationUtils","收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        // A pass-through message only reports its title and content here; the rest of the message
        // is not logged.
        Logger.d("ApplicationUtils","收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // extraMap arrives as a single String here, unlike the map passed to onNotification.
        Logger.d("ApplicationUtils", "onNotificationOpened ："+"  : "+title+" : "+summary+" : "+extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Logger.d("ApplicationUtils", "onNotificationClickedWithNoAction ："+"  : "+title+" : "+summary+" : "+extraMap);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // Only the message id is available when a notification is removed.
        Logger.d("ApplicationUtils", "onNotificationRemoved ："+messageId);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Logs every argument, including the requested open type, activity and URL, but does not
        // open anything.
        Logger.d("ApplicationUtils",
                "onNotificationReceivedInApp ："+"  : "+title+" : "+summary+"  "+extraMap+" : "+openType+" : "+openActivity+" : "+openUrl);
    }
}
