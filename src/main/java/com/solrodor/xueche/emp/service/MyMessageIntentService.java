package com.solrodor.xueche.emp.service;

import android.content.Context;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.solrodor.xueche.library.utils.Logger;

import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Logger.d("ApplicationUtils","收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Logger.d("ApplicationUtils","收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    protected void onNotificationOpened(Context context, String s, String s1, String s2) {
        Logger.d("ApplicationUtils", "onNotificationOpened ："+"  : "+s+" : "+s1+" : "+s2);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {
        Logger.d("ApplicationUtils", "onNotificationClickedWithNoAction ："+"  : "+s+" : "+s1+" : "+s2);
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
        Logger.d("ApplicationUtils", "onNotificationRemoved ："+s);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        Logger.d("ApplicationUtils",
                "onNotificationReceivedInApp ："+"  : "+s+" : "+s1+"  "+map+" : "+i+" : "+s2+" : "+s3);
    }
}
