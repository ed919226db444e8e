/*
 * Keeps the app's process in the foreground by running a service with a silent, minimum-importance
 * notification on Android 8.0 and later. On older versions the service runs without any
 * notification. It does no work of its own: onCreate posts the foreground notification,
 * START_STICKY asks the system to recreate the service after it is killed, and onDestroy removes
 * the notification.
 */
package com.solrodor.xueche.emp.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solrodor.xueche.emp.R;

public class KeepLiveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("KeepLiveService", "onCreate: ");
        // Called from onCreate, which runs once per instance, so repeated starts do not post the
        // notification again.
        startForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("KeepLiveService", "onStartCommand startId: " + startId);
        // Repeated starts only log; the system restarts the service after killing it.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // 停止前台服务--参数：表示是否移除之前的通知
        stopForegroundNotification();
        super.onDestroy();
        Log.e("KeepLiveService", "onDestroy: ");
    }


    //创建通知渠道和提示消息
    private void startForegroundNotification() {
        // Below Android 8.0 nothing happens here, and the service stays a plain background
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground, because the notification names
            // channel "foreground".
            createNotificationChannel();
            startForeground(666, new NotificationCompat.Builder(this, "foreground")
                    .setContentTitle("主服务")
                    .setContentText("运行中...")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .build());
        }
    }


    //创建通知渠道
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // IMPORTANCE_MIN together with no sound, vibration, lights or badge keeps the
            // persistent notification as quiet as the platform allows. Re-creating an existing
            // channel is harmless.
            NotificationChannel channel = new NotificationChannel("foreground", "主服务", NotificationManager.IMPORTANCE_MIN);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }


    // 移除通知
    private void stopForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true removes notification 666 along with the foreground state.
            stopForeground(true);
        }
    }
}
