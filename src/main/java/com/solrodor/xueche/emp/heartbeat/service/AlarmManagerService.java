/*
 * Sends one heartbeat each time the alarm fires. onHandleIntent runs on the IntentService worker
 * thread, builds the JSON body and posts it asynchronously to the heartbeat URL. A network failure
 * stores the local time. A reply goes to handleResponse, which stores the server time and a
 * renewed token on a success code, then broadcasts BEAT_HEART and update notices. On a non-success
 * code it broadcasts a failure instead. BaseHeartbeat's receiver turns all these broadcasts into
 * listener calls.
 */
package com.solrodor.xueche.emp.heartbeat.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.HeartBody;
import com.solrodor.xueche.emp.module.responseAttribute.RespCommonBean;
import com.solrodor.xueche.emp.utils.AppCommonUtil;
import com.solrodor.xueche.emp.utils.CommonUtils;
import com.solrodor.xueche.emp.utils.DateFormats;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.bean.JacksonMapper;
import com.solrodor.xueche.library.constant.CommonNetConstant.CODE_REST;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.OkHttpUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.solrodor.xueche.emp.heartbeat.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;

public class AlarmManagerService extends IntentService {

    public static final String TAG = AlarmManagerService.class.getSimpleName();
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public AlarmManagerService() {
        // The name is given to the IntentService worker thread.
        super(AlarmManagerService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "AlarmManagerService onHandleIntent");
        String body = AppCommonUtil.getHeartbeatRequestBody(getApplicationContext());
        // enqueue returns at once, so the service may stop before the reply arrives. The callback
        // therefore holds the application context, which outlives the service.
        sendHeartbeat(getApplicationContext(), body);
    }

    private static void sendHeartbeat(final Context context, String json) {
        Logger.d(TAG, "request body " + json);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(ApiUrls.heartBeatUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                // With no server time available, the current local time is stored instead,
                // formatted with DATE_TIME.
                AppPrefs.saveTime(context, DateFormats.DATE_TIME.format(new Date()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                handleResponse(context, response);
            }
        });
    }

    /**
     * Reads a heartbeat reply: on success it keeps the server time and the renewed token, tells
     * the screens (BEAT_HEART) and announces new events and reminders; otherwise it announces the
     * failure. The JobScheduler heartbeat reads its replies here too.
     */
    static void handleResponse(Context context, Response response) throws IOException {
        // One intent is reused for every result broadcast. putExtra overwrites the same key, so
        // each broadcast carries only the value set just before it.
        Intent intent = new Intent("com.solrodor.xueche.emp.heartbeat.imp.ACTION");
        if (!response.isSuccessful()) {
            // A non-2xx status ends here with no broadcast at all, so the listener hears neither
            // success nor failure.
            throw new IOException("Unexpected code " + response);
        }

        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        String responseContent = response.body().string();
        Logger.d(TAG, "response body " + responseContent);
        RespCommonBean<HeartBody> respCommonBean = JacksonMapper.getInstance().readValue(responseContent, new TypeReference<RespCommonBean<HeartBody>>() {
        });
        if (respCommonBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
            // The server time is stored twice: as the saved time here and inside the stored
            // HeadResponse below.
            AppPrefs.saveTime(context, respCommonBean.getHead().getTime());
            Logger.d(TAG, "response headTime " + respCommonBean.getHead().getTime());
            String time = respCommonBean.getHead().getTime();
            HeadResponse headResponse = AppPrefs.getHeadResponse(context);
            headResponse.setTime(time);
            AppPrefs.saveHeadResponse(context, headResponse);
            // The token is read back after the HeadResponse with the new time was saved. It is
            // then passed with the server time to encryptDes.
            String token = AppPrefs.getHeadResponse(context).getToken();
            try {
                String encryptToken = CommonUtils.encryptDes(respCommonBean.getHead().getTime(), token);
                Logger.d(TAG, "token : " + responseContent);
                Logger.d(TAG, "encryptToken updated");
                // If encryptDes throws, the catch below keeps the old token, and BEAT_HEART is
                // still broadcast.
                AppPrefs.saveToken(context, encryptToken);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent before any update notice; the receiver maps it to onSuccess(105, null).
            context.sendBroadcast(new Intent("com.solrodor.xueche.emp.ui.activity.BEAT_HEART"));

            HeartBody body = respCommonBean.getBody();
            // Both ids default to "0" so that a missing body sends no update notices.
            String eventId = "0";
            String remindId = "0";
            if (body != null) {
                eventId = body.getEventId();
                remindId = body.getRemindId();
            }
            // An id that is null or not a decimal integer makes parseInt throw
            // NumberFormatException. That leaves the method after BEAT_HEART has already gone out.
            // For example, eventId "12" with remindId "0" sends only the DFADF2312 notice.
            int eventIdInt = Integer.parseInt(eventId);
            int remindIdInt = Integer.parseInt(remindId);
            if (eventIdInt > 0) {
                AppPrefs.saveEventId(context, eventId);
                //发送更新数据通知
                intent.putExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION", "DFADF2312");
                // When both ids are positive, two broadcasts go out in order: first DFADF2312,
                // then ADGHJK899. The receiver turns them into onSuccess with update_message and
                // update_remind.
                context.sendBroadcast(intent);
            }
            if (remindIdInt > 0) {
                AppPrefs.saveRemindId(context, remindId);
                //发送更新红点提示通知
                intent.putExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION", "ADGHJK899");
                context.sendBroadcast(intent);
            }
        } else {//心跳返回失败
            // The receiver maps this to onFail(0, heartbeat_fail).
            intent.putExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION", "IIOOHGFF");
            context.sendBroadcast(intent);
        }
    }
}
