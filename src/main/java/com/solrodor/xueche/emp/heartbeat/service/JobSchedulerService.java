/*
 * Sends one heartbeat each time the scheduled job runs. onStartJob posts the same JSON body as
 * AlarmManagerService asynchronously and keeps the job open. Either the failure callback or the
 * reply callback then calls jobFinished without asking for a reschedule. Reply parsing and
 * broadcasting reuse AlarmManagerService.handleResponse.
 */
package com.solrodor.xueche.emp.heartbeat.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.utils.AppCommonUtil;
import com.solrodor.xueche.emp.utils.DateFormats;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.library.utils.Logger;
import com.solrodor.xueche.library.utils.OkHttpUtils;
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
        // Returning true tells the system the work goes on in another thread, so it keeps the job
        // and its wake lock until jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.d(TAG, "onStopJob ...");
        // Returning false means a job stopped early by the system is not retried; the enqueued
        // request is not cancelled here.
        return false;
    }

    private static void sendHeartbeat(final JobSchedulerService service, final JobParameters params){
        // onStartJob runs on the main thread, so the body is built there and only the network call
        // is asynchronous.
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
                // This is the same local-time fallback as the alarm path uses.
                AppPrefs.saveTime(service.getApplicationContext(), DateFormats.DATE_TIME.format(new Date()));
                // false asks for no backoff retry; the periodic schedule still runs the next beat.
                service.jobFinished(params, false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The job is finished whatever the answer, so its wake lock is let go.
                try {
                    // handleResponse throws IOException on a non-2xx status, and the finally below
                    // still ends the job.
                    AlarmManagerService.handleResponse(service.getApplicationContext(), response);
                } finally {
                    service.jobFinished(params, false);
                }
            }
        });
    }
}
