/*
 * Sends a periodic JSON heartbeat to the server and passes the outcome to a UI Handler.
 * startHeartbeat must run first: it stores the static handler and package name, then starts the
 * service with the heartbeat action. onStartCommand schedules sendHeartbeat on a single-thread
 * scheduler every 180000 ms (three minutes), at most once per service instance. Each beat rebuilds
 * the request body and posts it asynchronously. A successful reply stores the server time,
 * refreshes the saved head response and encrypted token, broadcasts BEAT_HEART, and reports new
 * event or remind ids. Failures and non-success result codes go to the handler as MSG_WHAT_FAILED
 * messages.
 */
package com.solrodor.xueche.emp.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.HeartBody;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.utils.AppCommonUtil;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.emp.utils.DateFormats;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.constant.CommonNetConstant.CODE_REST;
import com.solrodor.xueche.library.constant.CommonNetConstant.HEAET_BEAT;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartbeatIntentService extends Service {

    /**
     * Static, so values set in startHeartbeat are visible to the running service instance.
     */
    private static String userInfo;
    private static String appPackageName;
    private Context appContext;


    /**
     * Refreshed from AppPrefs before each beat.
     */
    private static String networkType = "0";
    private static String carrierType = "0";
    private ScheduledExecutorService scheduler;
    /**
     * Stays null until the first start with the heartbeat action, which is what keeps the schedule
     * from being created twice.
     */
    private ScheduledFuture<?> beat;
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Makes the running-task check in sendHeartbeat happen only on the first beat of this
     * instance.
     */
    private boolean firstRun = true;
    private static final String LOG_TAG = HeartbeatIntentService.class.getSimpleName();
    /**
     * Static and set only by startHeartbeat; every beat and response callback posts to it, so it
     * must be set before the service starts.
     */
    private static Handler uiHandler;


    /**
     * Runs on the scheduler thread for each beat.
     */
    private void sendHeartbeat() {
        if (firstRun) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Looks at the top activities of at most three running tasks. If one belongs to this
            // app, it posts MSG_WHAT_FAILED with MSG_FAILED_ARG_11 once.
            List<ActivityManager.RunningTaskInfo> runTaskInfos = manager.getRunningTasks(3);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runTaskInfos) {
                if (runningTaskInfo.topActivity.getPackageName().equals(appPackageName)) {
                    Message message = uiHandler.obtainMessage();
                    message.what = HEAET_BEAT.MSG_WHAT_FAILED;
                    message.arg1 = HEAET_BEAT.MSG_FAILED_ARG_11;
                    uiHandler.sendMessage(message);
                    break;
                }
            }
            firstRun = false;
        }

        networkType = AppPrefs.getNetworkType(getApplicationContext());
        userInfo = AppCommonUtil.getHeartbeatRequestBody(getApplicationContext());
        // An empty body skips only this beat; the schedule keeps running and the next beat
        // rebuilds the body.
        if (!TextUtils.isEmpty(userInfo)) {
            postHeartbeat(userInfo);
        }
    }

    /**
     * Stores the caller's handler and package name in static fields before starting the service,
     * so the service can use them from its first beat.
     */
    public static void startHeartbeat(Context context, Handler uiHandler) {
        Log.i(LOG_TAG, "==startSendMsg==");
        HeartbeatIntentService.uiHandler = uiHandler;
        appPackageName = context.getPackageName();
        networkType = AppPrefs.getNetworkType(context);
        userInfo = AppCommonUtil.getHeartbeatRequestBody(context);
        Intent intent = new Intent(context, HeartbeatIntentService.class);
        // onStartCommand schedules beats only for intents carrying exactly this action.
        intent.setAction("com.solrodor.xueche.emp.service.heartbeatintentservice");
        Log.i(LOG_TAG, "==getHeartBeatMsg==" + userInfo);
        context.startService(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * 发送post请求
     */
    private void postHeartbeat(final String body) {
        // The JSON body is sent as is; the reply arrives later on an OkHttp callback thread, not
        // on the scheduler thread.
        RequestBody requestBody = RequestBody.create(jsonMediaType, body);
        Request request = new Request.Builder().url(ApiUrls.heartBeatUrl).post(requestBody).build();
        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(LOG_TAG, "onFailure==");
                // On network failure the local clock time is saved in place of a server time.
                AppPrefs.saveTime(getApplicationContext(), DateFormats.DATE_TIME.format(new Date()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is kept in a local for parsing and
                    // logging.
                    final String responseBody = response.body().string();
                    Logger.d("HeartbeatIntentService", "response body==" + body + "::" + responseBody);
                    try {
                        final RespCommonBean<HeartBody> bean = JacksonMapper.getInstance().readValue(responseBody, new TypeReference<RespCommonBean<HeartBody>>() {
                        });
                        // Only the success result code runs the stores, the broadcast and the
                        // event checks; any other code is forwarded to the handler as a failure.
                        if (bean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                            // The server's time is saved twice: on its own here, and inside the
                            // stored HeadResponse just below.
                            AppPrefs.saveTime(getApplicationContext(), bean.getHead().getTime());

                            Logger.d("HeartbeatIntentService", "response headTime==" + bean.getHead().getTime());
                            //保存服务器返回时间
                            String stamp =  bean.getHead().getTime();
                            HeadResponse mHeadResponse = AppPrefs.getHeadResponse(getApplicationContext());
                            mHeadResponse.setTime(stamp);
                            // Read, change, write: only the time field of the saved head response
                            // is replaced.
                            AppPrefs.saveHeadResponse(getApplicationContext(), mHeadResponse);
                            //保存加密后的token
                            String token =  AppPrefs.getHeadResponse(getApplicationContext()).getToken();
                            try {
                                // Passes the server time and the stored token to
                                // CommonUtils.encryptDes; if encryption throws, the previous saved
                                // token is kept and the rest of the success path still runs.
                                String encryptToken = CommonUtils.encryptDes(bean.getHead().getTime(), token);
                                Logger.d("HeartbeatIntentService", "token == " + responseBody);
                                Logger.d("HeartbeatIntentService", "encryptToken saved");
                                AppPrefs.saveToken(getApplicationContext(), encryptToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent through the application context stored in onCreate, after the
                            // stores, so receivers see the updated time and token.
                            appContext.sendBroadcast(new Intent("com.solrodor.xueche.emp.ui.activity.BEAT_HEART"));
                            // A new event is reported only when the body and its event id are
                            // present and the id parses to a number above zero.
                            if (bean.getBody() != null && bean.getBody().getEventId()!=null&&Integer.parseInt(bean.getBody().getEventId())>0){
                                AppPrefs.saveEventId(getApplicationContext(), bean.getBody().getEventId());
                                Message msg = uiHandler.obtainMessage();
                                msg.what = HEAET_BEAT.MSG_WHAT_SUCCESS;
                                msg.arg1 = HEAET_BEAT.MSG_WHAT_SUCCESS_NEW;
                                uiHandler.sendMessage(msg);
                            }
                            // The remind check also requires a non-null event id, besides a remind
                            // id that parses above zero.
                            if (bean.getBody() != null && bean.getBody().getEventId()!=null && bean.getBody().getRemindId()!=null && Integer.parseInt(bean.getBody().getRemindId())>0){
                                AppPrefs.saveRemindId(getApplicationContext(), bean.getBody().getRemindId());
                                Message message = uiHandler.obtainMessage();
                                message.what = HEAET_BEAT.REMIND_WHAT_SUCCESS;
                                message.arg1 = HEAET_BEAT.REMIND_WHAT_SUCCESS_NEW;
                                uiHandler.sendMessage(message);
                            }
                        } else {
                            // arg1 carries the server's result code so the UI can tell failure
                            // kinds apart.
                            Message message = uiHandler.obtainMessage();
                            message.what = HEAET_BEAT.MSG_WHAT_FAILED;
                            message.arg1 = bean.getHead().getResultCode();
                            uiHandler.sendMessage(message);
                        }
                    } catch (JsonSyntaxException | JsonProcessingException e) {
                        e.printStackTrace();
                        Message message = uiHandler.obtainMessage();
                        message.what = HEAET_BEAT.MSG_WHAT_FAILED;
                        // Unparseable JSON is reported as MSG_WHAT_FAILED with MSG_FAILED_ARG_13.
                        message.arg1 = HEAET_BEAT.MSG_FAILED_ARG_13;
                        uiHandler.sendMessage(message);
                    }
                } else {
                    // A non-success HTTP status is not sent to the handler; it is thrown from
                    // inside the callback.
                    throw new IOException("Unexpected code " + response);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread means beats never overlap: a slow sendHeartbeat delays the next one.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One periodic heartbeat however often the service is started.
        if (null != intent && "com.solrodor.xueche.emp.service.heartbeatintentservice".equals(intent.getAction()) && beat == null) {
            // A null intent, as after a sticky restart, schedules nothing. The first beat fires at
            // once, then every 180000 ms (three minutes) at a fixed rate.
            beat = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat();
                }
            }, 0, 180000L, TimeUnit.MILLISECONDS);
        }
        // The base Service returns START_STICKY for current targets, so the system may restart
        // this service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further beats; a request already queued with OkHttp can still call back.
        scheduler.shutdown();
    }
}
