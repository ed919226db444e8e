/*
 * Handles callbacks from the Alibaba push SDK. A notification carrying an extras map is re-posted
 * as a local high-priority notification with the same title and summary. A notification without
 * extras is only logged. In-app notifications, pass-through messages, opens, removals and clicks
 * with no action are logged and otherwise ignored.
 */
package com.solrodor.xueche.emp.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.utils.Logger;

import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {

	@Override
	public void onNotification(final Context context, String title, String summary, Map<String, String> extraMap){

		// Only a non-null extras map leads to a local notification. An empty map still counts as
		// present.
		if(null != extraMap){
			Log.e("MPS:MessageReceiver", "onNotification  extraMap: " + extraMap.toString());

			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Uses channel "msg" and sets no content intent, so tapping only dismisses it through
			// auto-cancel.
			Notification notification = new NotificationCompat.Builder(context, "msg")
					.setContentTitle(title)
					.setContentText(summary)
					.setWhen(when)
					.setPriority(Notification.PRIORITY_HIGH)
					.setSmallIcon(com.solrodor.xueche.emp.R.mipmap.logo_icon)
					.setLargeIcon(null)
					.setAutoCancel(true)
					.build();
			// The id is the current millisecond count cast to int. For example, two pushes in
			// different milliseconds produce two separate entries.
			notificationManager.notify((int) when, notification);

		} else {
			Log.e("ApplicationUtils", "@收到通知 && 自定义消息为空");
		}

		// This runs on both branches, so every push notification is logged once here.
		Log.e("ApplicationUtils", "收到一条推送通知 ： " + title + ", summary:" + summary);
	}

	@Override
	protected void onNotificationReceivedInApp(Context context, String title,
											   String summary, Map<String, String> extraMap, int openType,
											   String openActivity, String openUrl) {
		// Only logs, so a notification received while the app is open shows nothing extra.
		Logger.d("ApplicationUtils", "onNotificationReceivedInApp ： "
				+ " : " + title + " : " + summary + "  "
				+ extraMap + " : " + openType + " : " + openActivity
				+ " : " + openUrl);
	}

	/**
	 * 推送消息的回调方法
	 */
	@Override
	public void onMessage(Context context, CPushMessage cPushMessage){
		// Pass-through messages are logged and not displayed.
		Logger.d("ApplicationUtils", "收到一条推送消息 ： " + cPushMessage.getTitle()
				+ ", content:" + cPushMessage.getContent());
	}

	/**
	 * 从通知栏打开通知的扩展处理
	 * @param context
	 * @param title
	 * @param summary
	 * @param extraMap
	 */
	@Override
	public void onNotificationOpened(Context context, String title,
			String summary, String extraMap) {
		Logger.d("ApplicationUtils", "onNotificationOpened ： "
				+ " : " + title + " : " + summary + " : " + extraMap);
	}

	/**
	 * 通知删除回调
	 */
	@Override
	public void onNotificationRemoved(Context context, String messageId) {
		// Only the message id is known here, and it is just logged.
		Logger.d("ApplicationUtils", "onNotificationRemoved ： " + messageId);
	}
	
	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap){
		Logger.d("ApplicationUtils", "onNotificationClickedWithNoAction ： "
				+ " : " + title + " : " + summary + " : " + extraMap);
	}

	
}
