/*
 * Heartbeat used on API 21 and above. On start the base class registers its receiver, then a
 * periodic job is scheduled that JobSchedulerService runs about every three minutes. The job needs
 * any network, is not kept across reboots, and uses linear backoff from 30 seconds. Stop
 * unregisters the receiver and cancels the job by its fixed id. Replies come back as the same
 * broadcasts AlarmHeartbeat handles and map to the same listener calls.
 */
package com.solrodor.xueche.emp.heartbeat.impl;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.heartbeat.service.JobSchedulerService;
import com.solrodor.xueche.library.utils.Logger;

class JobSchedulerHeartbeat extends BaseHeartbeat {

    private JobScheduler jobScheduler;
    /**
     * One fixed id, so stop can cancel exactly the job that start scheduled.
     */
    private final int jobId = 20;
    private Context context;

    private static final String TAG = JobSchedulerHeartbeat.class.getSimpleName();

    JobSchedulerHeartbeat(Context context) {
        super(context);

        this.context = context;
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public void start(Callback listener) {
        super.start(listener);

        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getPackageName(), JobSchedulerService.class.getName()));// 指定哪个JobService执行操作

        // 180000 ms is three minutes. From API 24 the system raises periodic intervals below 15
        // minutes to 15 minutes.
        builder.setPeriodic(180000L);
        //如果为false表示当用户手动重启时，api停止schedule调度
        builder.setPersisted(false);
        // The job waits until some network is connected, so offline periods produce no beats
        // rather than failed ones.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        //设置schedule失败重试策略
        builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR);
        JobInfo info = builder.build();


        int scheduleResult = jobScheduler.schedule(info);//id 相同，后来with会覆盖之前设置的schedule信息
        // JobScheduler.schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of
        // 0 or less is logged as a failure. No retry follows here.
        if (scheduleResult <= 0) {
            Logger.d(TAG, "JobSchedulerTask startHearBeat task fail, scheduleResult -> " + scheduleResult);
        } else {
            Logger.d(TAG, "JobSchedulerTask# startHeartBeat scheduleResult : " + scheduleResult);
        }
    }

    @Override
    public void stop() {
        super.stop();

        jobScheduler.cancel(jobId);
    }

    @Override
    void handleBroadcast(Context context, Intent intent) {
        String actionStr = intent.getStringExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION");
        if ("com.solrodor.xueche.emp.ui.activity.BEAT_HEART".equals(intent.getAction())) {
            // The mapping from broadcast to listener call matches AlarmHeartbeat.handleBroadcast.
            listener.onSuccess(105, null);
        } else if ("ADGHJK899".equals(actionStr)) {
            listener.onSuccess(0, context.getString(R.string.update_remind));
        } else if ("DFADF2312".equals(actionStr)) {
            listener.onSuccess(0, context.getString(R.string.update_message));
        } else if ("IIOOHGFF".equals(actionStr)) {
            listener.onFail(0, context.getString(R.string.heartbeat_fail));
        }
    }
}
