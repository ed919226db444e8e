/*
 * Sets up the process-wide services once when the app starts and hands them out through getters.
 * onCreate stores the instance first, points the page base URL at the installed bundle, opens the
 * local database, builds the training-file DAO, and creates the notification channels. It then
 * registers the incoming-call receiver, registers push, and initialises sharing and WeChat.
 * getInstance, getWxApi and getHelper return null until onCreate has run, and the map view is
 * built only on first request.
 */
package com.solrodor.xueche.emp.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.map.MapView;
import com.hyphenate.chat.EMClient;
import com.solrodor.xueche.emp.broadcastReceiver.CallReceiver;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.e.a.H5Installer;
import com.solrodor.xueche.emp.module.responseAttribute.TrainingFileUpload;
import com.solrodor.xueche.emp.utils.TrainingFileDao;
import com.solrodor.xueche.library.bean.TabModule;
import com.solrodor.xueche.library.db.DatabaseManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;

import cn.sharesdk.framework.ShareSDK;

public class TeacherApplication extends Application {
    private static final String DB_NAME = "emp.db";
    private static final int DB_VERSION = 1;

    /** The chat account of the signed-in coach (set at login). */
    public static String channelName, channelKey;
    /** The photo size the page asked for last (getBitmap). */
    public static String pushKey;
    /** Whether the push service has registered this device. */
    public static boolean isPushReady;
    /** The WeChat app id (left blank here). */
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private static IWXAPI wxApi;
    /**
     * Created lazily by getMapView and kept for the life of the application, so every caller
     * receives the same view.
     */
    private MapView mapView;

    /**
     * Set on the first line after super.onCreate, so code run later in onCreate can already reach
     * the application through getInstance.
     */
    private static TeacherApplication instance;
    private TrainingFileDao helper;

    public static TeacherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Pages are loaded from where H5Installer puts the bundle.
        ApiUrls.teachFileUrl = "file://" + H5Installer.teachDir.getPath();
        // The database is opened with its two model classes before the DAO on the next line is
        // constructed.
        DatabaseManager.getInstance().init(this, DB_NAME, DB_VERSION,
                Arrays.<Class<?>>asList(TabModule.class, TrainingFileUpload.class));
        helper = new TrainingFileDao();
        createNotificationChannels();
        // Registered on the application rather than an activity, so the receiver stays registered
        // for as long as the process runs.
        registerReceiver(new CallReceiver(), new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction()));
        PushServiceFactory.getCloudPushService().register(this);
        // Records the registration state reported right after register returns; nothing in this
        // class updates the flag again.
        isPushReady = PushServiceFactory.getCloudPushService().isRegistered();
        ShareSDK.initSDK(this);
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    /** The one map view the bus screens share. */
    public MapView getMapView(Context context) {
        if (mapView == null) {
            // Built with the application as its context; later callers get this same instance
            // back.
            mapView = new MapView(this);
        }
        return mapView;
    }

    /** The channels CallReceiver ("2", voice calls) and MyMessageReceiver ("msg") post to. */
    private void createNotificationChannels() {
        // NotificationChannel exists only from API 26; on older releases nothing is created here.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // The ids "2" and "msg" must match the channel ids used when posting, or those
            // notifications are not shown on API 26 and later.
            manager.createNotificationChannel(new NotificationChannel("2", "语音通话", NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("msg", "消息通知", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public TrainingFileDao getHelper() {
        return helper;
    }
}
