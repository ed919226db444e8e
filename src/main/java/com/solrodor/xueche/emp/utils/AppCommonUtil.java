/*
 * Static helpers shared by screens. They provide a one-second double-tap guard, build the JSON
 * heartbeat request from the saved login, renew the token and notify a WebViewActivity with
 * message 105, and start an APK download by binding to DownloadService. refreshSession sends the
 * heartbeat body as its request, so both depend on AppPrefs holding a saved HeadResponse.
 */
package com.solrodor.xueche.emp.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.solrodor.xueche.emp.controller.ReqServer;
import com.solrodor.xueche.emp.d.ResultCallback;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.requestAttribute.RequestBean;
import com.solrodor.xueche.emp.service.DownloadService;
import com.solrodor.xueche.emp.ui.activity.WebViewActivity;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.utils.AppUtils;
import com.solrodor.xueche.library.utils.DeviceUtils;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.TimeUtils;

public class AppCommonUtil {
    /**
     * Calls less than 1000 ms apart count as fast.
     */
    private static final long FAST_CLICK_MS = 1000;
    private static final int DOWNLOAD_ID = 1;
    /**
     * Shared by every caller, so a tap on any guarded control also blocks the others for a second.
     * It starts at 0, so the first call is never fast.
     */
    private static long lastClickTime;

    /** True when called again within a second of the last call. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // For example, with calls at 10,000 ms and 10,600 ms, the second call sees 600 < 1000 and
        // returns true. It still moves lastClickTime to 10,600, so taps that keep coming less than
        // a second apart stay blocked.
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    /** The heartbeat request: the saved login's phone, this device and the current time. */
    public static String getHeartbeatRequestBody(Context context) {
        // Assumes a login is saved, since getPhoneNo is called on the result directly.
        HeadResponse saved = AppPrefs.getHeadResponse(context);
        RequestBean<Object> request = new RequestBean<>();
        request.getHead().setTime(TimeUtils.getCurTime());
        request.getHead().setDeviceNo(DeviceUtils.getDeviceId(context));
        request.getHead().setPhoneNo(saved.getPhoneNo());
        try {
            return JacksonMapper.getInstance().writeValueAsString(request);
        } catch (JsonProcessingException e) {
            // A serialization failure gives an empty string instead of an exception, so the caller
            // sends an empty body.
            return "";
        }
    }

    /** Renews the page token with the backend and tells the page host (what 105). */
    public static void refreshSession(final Activity activity) {
        // The application context serves the prefs and the request; the activity itself is needed
        // only for the message at the end.
        final Context context = activity.getApplicationContext();
        ReqServer.updateToken(context, getHeartbeatRequestBody(context), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The new token is saved before the page host is notified, so the handler of
                // message 105 can already read it from AppPrefs.
                AppPrefs.saveToken(context, (String) result);
                // Any other activity gets the saved token with no notice.
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getHandler().sendEmptyMessage(105);
                }
            }

            @Override
            public void onFailed(int msgCode, String resultMsg) {
                // A failure is only logged, and the previously saved token stays in place.
                Logger.d("AppCommonUtil", "refreshSession failed " + msgCode);
            }
        });
    }

    /** Downloads the APK at url through DownloadService, which installs it when done. */
    public static void startUpdate(final Context context, final String url) {
        final Context app = context.getApplicationContext();
        // BIND_AUTO_CREATE creates DownloadService if it is not running. The binding is made on
        // the application context, so it does not depend on the calling screen staying open.
        app.bindService(new Intent(app, DownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                DownloadService service = (DownloadService) ((DownloadService.DownloadBinder) binder).getService();
                // The download starts only once the binder arrives, and it passes the app name and
                // the fixed id 1.
                service.startDownload(url, AppUtils.getAppName(app), DOWNLOAD_ID);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
