package com.solrodor.xueche.emp.heartbeat.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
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

public class JobSchedulerService extends JobService {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = JobSchedulerService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.d(TAG, "onStartJob ...");
        sendHeartbeat(this, params);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.d(TAG, "onStopJob ...");
        return false;
    }

    private static void sendHeartbeat(final JobSchedulerService service, final JobParameters params){
        String body = AppCommonUtil.getHeartbeatRequestBody(service.getApplicationContext());
        Logger.d(TAG, "request body " + body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, body);
        Request request = new Request.Builder()
                .url(ApiUrls.heartBeatUrl)
                .post(requestBody)
                .build();

        OkHttpUtils.enqueue(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.d(TAG, "onFailure==");
                AppPrefs.saveTime(service.getApplicationContext(), DateFormats.DATE_TIME.format(new Date()));
                service.jobFinished(params, false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Intent intent = new Intent("com.solrodor.xueche.emp.heartbeat.imp.ACTION");
                Context context = service.getApplicationContext();
                // The job is finished whatever the answer, so its wake lock is let go.
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    String responseContent = response.body().string();
                    Logger.d(TAG, "response body " + responseContent);
                    RespCommonBean<HeartBody> respCommonBean = JacksonMapper.getInstance().readValue(responseContent, new TypeReference<RespCommonBean<HeartBody>>() {
                    });
                    if (respCommonBean.getHead().getResultCode() == CODE_REST.CODE_REPONSE_SUCCESS) {
                        AppPrefs.saveTime(context, respCommonBean.getHead().getTime());
                        Logger.d(TAG, "response headTime " + respCommonBean.getHead().getTime());
                        String time = respCommonBean.getHead().getTime();
                        HeadResponse headResponse = AppPrefs.getHeadResponse(context);
                        headResponse.setTime(time);
                        AppPrefs.saveHeadResponse(context, headResponse);
                        String token = AppPrefs.getHeadResponse(context).getToken();
                        try {
                            String encryptToken = CommonUtils.encryptDes(respCommonBean.getHead().getTime(), token);
                            Logger.d(TAG, "token : " + responseContent);
                            Logger.d(TAG, "encryptToken updated");
                            AppPrefs.saveToken(context, encryptToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        context.sendBroadcast(new Intent("com.solrodor.xueche.emp.ui.activity.BEAT_HEART"));

                        HeartBody heartBody = respCommonBean.getBody();
                        String eventId = "0";
                        String remindId = "0";
                        if (heartBody != null) {
                            eventId = heartBody.getEventId();
                            remindId = heartBody.getRemindId();
                        }
                        int eventIdInt = Integer.parseInt(eventId);
                        int remindIdInt = Integer.parseInt(remindId);
                        if (eventIdInt > 0) {
                            AppPrefs.saveEventId(context, eventId);
                            //发送更新数据通知
                            intent.putExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION", "DFADF2312");
                            context.sendBroadcast(intent);
                        }
                        if (remindIdInt > 0) {
                            AppPrefs.saveRemindId(context, remindId);
                            //发送更新红点提示通知
                            intent.putExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION", "ADGHJK899");
                            context.sendBroadcast(intent);
                        }
                    } else {//心跳返回失败
                        intent.putExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION", "IIOOHGFF");
                        context.sendBroadcast(intent);
                    }
                } finally {
                    service.jobFinished(params, false);
                }
            }
        });
    }
}
