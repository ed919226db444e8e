/*
 * Downloads APK files in the background, shows each download's progress in its own status-bar
 * notification, and hands each finished file to AppUtils.installApk. A bound client gets the
 * service through DownloadBinder and calls startDownload. That call records a DownloadTask under
 * the notification id, posts the first notification and queues the transfer on a five-thread pool.
 * Worker threads report progress, success or failure as Messages to the handler. The handler
 * redraws the notification, drops the task from the map and, on success, installs the saved file.
 */
package com.solrodor.xueche.emp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

    /**
     * Checked after every chunk and again before the success message; while it is true, a transfer
     * ends only when the stream reports end of data or throws.
     */
    private boolean running = true;
    /**
     * Five threads means at most five transfers run at once; further tasks wait in the pool's
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);//创建固定个数的线程池
    private NotificationManager notificationManager;
    /**
     * Keyed by notification id. While an entry exists, a second startDownload with that id is
     * ignored. The handler removes the entry on success or failure, so the same id can be
     * downloaded again afterwards.
     */
    private Map<Integer, DownloadTask> tasks = new HashMap<>();//存放在下载管理类中，以防下载的文件重复

    //标志完成下载的消息
    private final int MSG_DOWNLOAD_SUCCESS = 18;
    /**
     * In every message arg1 is the notification id. MSG_PROGRESS and MSG_DOWNLOAD_SUCCESS carry
     * the DownloadTask in obj, but MSG_DOWNLOAD_FAIL carries a String.
     */
    private final int MSG_DOWNLOAD_FAIL = 19;
    //标志下载进度的消息
    private final int MSG_PROGRESS = 20;

    private Context mContext;


    /**
     * One per download: the worker thread writes progress into it, and the handler reads it to
     * update the notification it holds.
     */
    private class DownloadTask {
        public String title;
        public int notificationId;
        public Notification notification;
        public int taskId;
        public String fileName;
        public int progress;
        public String url;
        public String savePath;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh binder, and every binder leads back to this same service
        // instance.
        return new DownloadBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("DownloadService", "DownloadService创建了--------->");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("DownloadService", "onStartCommand--------->");
        // Asks the system to recreate the service and deliver the last intent again if the process
        // is killed while a start is pending.
        return START_REDELIVER_INTENT;

    }

    @Override
    public void onDestroy() {
        Log.e("DownloadService", "onDestroy--------->");
        super.onDestroy();
    }


    /**
     * 开始下载
     *
     * @param url            下载地址
     * @param title          部件名(文件名)
     * @param notificationId 通知id，同时作为任务id
     */
    public void startDownload(String url, String title, int notificationId) {
        // Returning here leaves the running task and its notification untouched.
        if (tasks.containsKey(notificationId)) return;//防止重复启动此下载地址的下载
        Notification notification = new Notification();
        DownloadTask task = new DownloadTask();
        task.title = title;
        task.notificationId = notificationId;
        task.taskId = notificationId;
        // For example, title "emp" with id 7 gives fileName "empV_7", saved as "empV_7.apk".
        task.fileName = title + "V_" + task.taskId;
        task.progress = 0;
        task.url = url;
        task.notification = notification;
        tasks.put(notificationId, task);

        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = "下载" + task.fileName;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // The notification cannot be swiped away by the user; only the handler's cancel removes
        // it.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        //设置点击该通知时发送的intent
        Intent intent = new Intent(mContext, DownloadService.class);
        // Using the notification id as request code gives each download a distinct PendingIntent;
        // tapping it starts this service again.
        PendingIntent pendingIntent = PendingIntent.getService(mContext, notificationId, intent, 0);
        notification.contentIntent = pendingIntent;

        //设置显示在状态栏上的View，需RemoteView的支持
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_download);
        notification.contentView.setTextViewText(R.id.nd_tv_name, getResources().getString(R.string.app_name));
        // Shown before the transfer is queued, so the user sees the entry even while the task
        // waits for a free thread.
        notificationManager.notify(notificationId, notification);

        download(task);
    }

    private void download(DownloadTask task) {
        // Files go under the app's external files directory in a "download" subfolder when
        // external storage is mounted, otherwise straight into internal files.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdRoot = mContext.getExternalFilesDir(null) + "/";
            task.savePath = sdRoot + "download";
        } else {
            task.savePath = mContext.getFilesDir().getAbsolutePath();
        }
        File saveFile = new File(task.savePath);
        if (!saveFile.exists()) {
            // mkdir creates only the last path segment and its result is not checked.
            saveFile.mkdir();
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    URL u = new URL(task.url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.connect();
                    // The size reported by the server, used as the denominator for the percentage.
                    int max = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    File apkfile = new File(task.savePath, task.fileName + ".apk");
                    FileOutputStream out = new FileOutputStream(apkfile);
                    byte[] buf = new byte[1024];
                    int count = 0;
                    int length = 0;
                    double rate = 0;
                    // Each pass reads a chunk, updates the byte count and progress, then writes
                    // the chunk or leaves on end of stream.
                    do {
                        length = in.read(buf);
                        count += length;
                        // For example, with max 10240, the first 1024-byte chunk gives count 1024
                        // and p = 1024*100/10240 = 10. The long multiply keeps count*100 from
                        // overflowing int on large files.
                        int p = (int) (count * 100L / max);
                        // A message is sent only when the percentage rises by at least one, so the
                        // notification is redrawn at most about a hundred times per file.
                        if (p - rate >= 1) {
                            rate = p;
                            task.progress = (int) rate;
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_PROGRESS;
                            msg.arg1 = task.notificationId;
                            msg.obj = task;
                            handler.sendMessage(msg);
                        }
                        if (length > -1) {
                            out.write(buf, 0, length);
                        } else if (length <= -1) {
                            break;
                        }
                    } while (running);
                    out.flush();
                    out.close();
                    in.close();
                    // Success is reported only if the loop ended by reaching end of stream rather
                    // than by running turning false.
                    if (running) {
                        Message msg = handler.obtainMessage(MSG_DOWNLOAD_SUCCESS);
                        msg.arg1 = task.notificationId;
                        msg.obj = task;
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    // Any I/O error in connecting, reading or writing ends the task here; the text
                    // shown to the user is built from the title.
                    Message msg = handler.obtainMessage(MSG_DOWNLOAD_FAIL);
                    msg.arg1 = task.notificationId;
                    msg.obj = task.title + "下载失败：阿福正在编译";
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Looks for the file at the same path the worker wrote; if it is missing, nothing happens.
     */
    private void installApk(DownloadTask task) {
        File apkfile = new File(task.savePath, task.fileName + ".apk");
        if (!apkfile.exists()) {
            return;
        }
        AppUtils.installApk(mContext, apkfile.getPath());
    }

    /**
     * Created at field initialisation, so it binds to the looper of the thread constructing the
     * service (the main thread for services); all notification and map updates from workers pass
     * through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                DownloadTask updateTask;
                Notification notification;
                PendingIntent pendingIntent;
                switch (msg.what) {
                    case MSG_PROGRESS:
                        updateTask = (DownloadTask) msg.obj;
                        notification = updateTask.notification;
                        Intent intent = new Intent(mContext, DownloadService.class);
                        // Computed but not attached here; the notification keeps the contentIntent
                        // set in startDownload.
                        pendingIntent = PendingIntent.getService(mContext, msg.arg1, intent, 0);
                        notification.contentView.setTextViewText(R.id.nd_tv_name, updateTask.title + "正在下载");
                        notification.contentView.setTextViewText(R.id.nd_tv_rate, updateTask.progress + "%");
                        // Max is fixed at 100 because progress is already a percentage.
                        notification.contentView.setProgressBar(R.id.nd_progress_rate, 100, updateTask.progress, false);
                        notificationManager.notify(msg.arg1, notification);
                        break;
                    case MSG_DOWNLOAD_SUCCESS:
                        updateTask = (DownloadTask) msg.obj;
                        notification = updateTask.notification;
                        pendingIntent = PendingIntent.getService(mContext, msg.arg1, new Intent(mContext, DownloadService.class), 0);
                        notification.contentView.setTextViewText(R.id.nd_tv_name, updateTask.title + "下载完成");
                        notification.contentView.setTextViewText(R.id.nd_tv_rate, "100%");
                        notificationManager.notify(msg.arg1, notification);
                        // The task is removed and its notification cancelled right after the final
                        // update, before installation starts.
                        tasks.remove(msg.arg1);
                        notificationManager.cancel(msg.arg1);
                        installApk((DownloadTask) msg.obj);
                        break;
                    case MSG_DOWNLOAD_FAIL:
                        //任务结束后从管理类移除
                        String info = msg.obj.toString();
                        // The failure message's obj is the String built by the worker, shown as a
                        // short toast.
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                        tasks.remove(msg.arg1);
                        notificationManager.cancel(msg.arg1);
                        break;
                }
            }
        }
    };


    /**
     * getService returns the plain Service type; callers cast it to DownloadService to call
     * startDownload.
     */
    public class DownloadBinder extends Binder {
        public Service getService() {
            return DownloadService.this;
        }
    }


}
