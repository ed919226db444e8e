/*
 * Heartbeat used below API 21, as chosen by HeartbeatManager. On start the base class registers
 * its receiver, then a repeating wake-up alarm starts AlarmManagerService at once and every three
 * minutes. The service sends the request and broadcasts the result, and handleBroadcast turns
 * those broadcasts into listener calls. Stop unregisters the receiver and cancels the alarm
 * through the PendingIntent kept from start.
 */
package com.solrodor.xueche.emp.heartbeat.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.heartbeat.service.AlarmManagerService;
import com.squareup.okhttp.MediaType;

class AlarmHeartbeat extends BaseHeartbeat {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private AlarmManager alarmManager;
    private final int requestCode = 1;
    private PendingIntent pendingIntent;

    private static final String TAG = AlarmHeartbeat.class.getSimpleName();

    AlarmHeartbeat(Context context) {
        super(context);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void start(Callback listener) {
        super.start(listener);

        Intent intent = new Intent(context, AlarmManagerService.class);
        // With the same request code and FLAG_UPDATE_CURRENT, a second start gets the same
        // PendingIntent, so it replaces the earlier alarm rather than adding one.
        pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP with the current time fires the first beat right away and wakes the device
        // for each later one; 180000 ms is three minutes.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                180000L, pendingIntent);
    }

    @Override
    public void stop() {
        super.stop();

        alarmManager.cancel(pendingIntent);
    }

    @Override
    void handleBroadcast(Context context, Intent intent) {
        String actionStr = intent.getStringExtra("com.solrodor.xueche.emp.heartbeat.imp.ACTION");
        // BEAT_HEART is recognised by its action, while the other three results share one action
        // and differ only in the extra read above.
        if ("com.solrodor.xueche.emp.ui.activity.BEAT_HEART".equals(intent.getAction())) {
            // The 105 code comes with no message. The other branches pass 0 with a string
            // resource.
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
