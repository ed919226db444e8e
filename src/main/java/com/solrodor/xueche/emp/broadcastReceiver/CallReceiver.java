/*
 * Turns an incoming call broadcast into a prompt for the user, but only once the IM client has
 * logged in and only for non-video call types. If the app is in the background it posts a
 * high-priority call notification whose tap opens VoiceCallActivity. If the app is in the
 * foreground it opens that activity at once. Both paths pass the caller's username and an
 * incoming-call flag.
 */
package com.solrodor.xueche.emp.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.ui.activity.VoiceCallActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EasyUtils;

public class CallReceiver extends BroadcastReceiver {

    /**
     * 判断是否已经登录
     */
    public boolean isLoggedIn() {
        // Asks the IM SDK whether a login session exists. onReceive uses it as a gate before doing
        // anything.
        return EMClient.getInstance().isLoggedInBefore();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Without a session nothing is shown and nothing is logged.
        if (!isLoggedIn()) {
            return;
        }

        // 拨打方username
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        // A missing "type" extra counts as voice, since "video".equals(null) is false.
        if (!"video".equals(type)) { // 语音通话
            // A background app gets a notification. A foreground app gets the call screen launched
            // directly.
            if (!EasyUtils.isAppRunningForeground(context)) {

                long when = System.currentTimeMillis();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent msgIntent = null;
                String msg = "";
                if ("video".equals(type)) {
                } else {
                    msgIntent = new Intent(context, VoiceCallActivity.class);
                    msg = context.getString(R.string.alert_request_voice, from);
                }
                // These extras match the direct-launch branch, so VoiceCallActivity receives the
                // same caller and flag either way. NEW_TASK is needed because the context is not
                // an Activity.
                msgIntent.putExtra("username", from)
                        .putExtra("isComingCall", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // With request code 0 and FLAG_UPDATE_CURRENT, a later call rewrites the extras of
                // the existing PendingIntent. An older notification then opens with the newest
                // caller.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new NotificationCompat.Builder(context, "2")
                        .setContentTitle("您有一条语音通话请求...")
                        .setContentText(msg)
                        .setWhen(when)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(null)
                        .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.request))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .build();
                // The id is the low 32 bits of the timestamp, so calls at different milliseconds
                // get separate entries.
                notificationManager.notify((int) when, notification);
            } else {
                if ("video".equals(type)) {
                } else {
                    // A receiver's context cannot start an activity in an existing task, hence
                    // FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(new Intent(context, VoiceCallActivity.class).
                            putExtra("username", from).putExtra("isComingCall", true).
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            Log.e("huanxin","CallReceiver from(username): " + from + " ,type: "+ type);
        }
    }

}
