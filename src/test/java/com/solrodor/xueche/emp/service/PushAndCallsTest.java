/*
 * Checks how pushes and chat calls reach the user. A push broadcast becomes a notification, and an
 * HMS token is handed to the chat client. Voice calls are placed from the page and open a ringing
 * screen in the foreground or a notification in the background. The call-in screen and live video
 * are opened from page actions. Page actions go through the WebView's "emp" JavaScript interface,
 * followed by an idle main looper. Chat login and any running call are cleared before each test,
 * because the voice test signs in and starts calls.
 */
package com.solrodor.xueche.emp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.huawei.hms.push.HmsMessageService;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.emp.ui.activity.RtmpVideoActivity;
import com.solrodor.xueche.emp.ui.activity.VoiceCallActivity;
import com.solrodor.xueche.emp.voip.ui.CallInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class PushAndCallsTest {
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void reset() {
        servers.reset();
        // The voice test leaves the chat client signed in and a call in progress, so both are
        // ended here to keep tests independent.
        EMClient.getInstance().logout(true);
        EMClient.getInstance().callManager().endCall();
    }

    /**
     * Calls the page's JavaScript interface as the web page would. It then idles the main looper
     * so work posted to the main thread has run when the caller asserts.
     */
    private static void post(MainHomeActivity home, String json) {
        ((JsInteration) shadowOf((WebView) home.findViewById(R.id.wv_content)).getJavascriptInterface("emp")).postMessage(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the process list with one entry for this app, foreground or cached. The
     * incoming-call handling reads this to choose between opening the call screen and posting a
     * notification.
     */
    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[0]);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pushesBecomeNotificationsAndTokensReachChat() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("type", "notice");
        // The push arrives as the push SDK's notification broadcast, kept within this package. Its
        // title, summary and extra map carry the message.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra("title", "考试安排").putExtra("summary", "明天上午九点科目二").putExtra("extra", extra));
        shadowOf(Looper.getMainLooper()).idle();

        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // Push notifications go on the "msg" channel with the push title as content title.
        assertEquals("msg", posted.getChannelId());
        assertEquals("考试安排", shadowOf(posted).getContentTitle());

        // A new HMS token delivered to HMSPushService must end up as the chat client's push token.
        Robolectric.buildService(HMSPushService.class, new Intent(HmsMessageService.ACTION_TOKEN).putExtra("token", "hms-token-1"))
                .create().startCommand(0, 1);
        assertEquals("hms-token-1", EMClient.getInstance().getPushToken());
    }

    @Test
    public void voiceCallsGoOutAndComeIn() {
        // The static channel name and key are set before the activity starts, so the call path can
        // use them to sign in to chat.
        TeacherApplication.channelName = "coach501";
        TeacherApplication.channelKey = "im501";
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);

        post(home, "{\"action\":\"imCallVoice\",\"imUserName\":\"student9001\"}");
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), call.getComponent().getClassName());
        // An outgoing call signs in to chat before it starts.
        assertTrue("signed in to chat first", EMClient.getInstance().isConnected());
        VoiceCallActivity calling = Robolectric.buildActivity(VoiceCallActivity.class, call).setup().get();
        assertEquals(EMCallManager.CallState.CALLING, EMClient.getInstance().callManager().getCallState());
        assertEquals("student9001", EMClient.getInstance().callManager().getPeer());
        calling.findViewById(R.id.btn_call_hangup).performClick();

        // Incoming calls arrive on the broadcast action that the call manager names.
        String incoming = EMClient.getInstance().callManager().getIncomingCallBroadcastAction();
        inForeground(true);
        app.sendBroadcast(new Intent(incoming).putExtra("from", "coach777").putExtra("type", "voice"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), ringing.getComponent().getClassName());
        // With the app in the foreground, the call screen opens directly and is marked as an
        // incoming call.
        assertTrue(ringing.getBooleanExtra("isComingCall", false));

        inForeground(false);
        app.sendBroadcast(new Intent(incoming).putExtra("from", "coach777").putExtra("type", "voice"));
        shadowOf(Looper.getMainLooper()).idle();
        // In the background the same call becomes a notification on channel "2", with text built
        // from alert_request_voice and the caller's name.
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("2", notice.getChannelId());
        assertEquals(app.getString(R.string.alert_request_voice, "coach777"), shadowOf(notice).getContentText());

        // a second caller's notification answers the second caller
        SystemClock.sleep(5);
        app.sendBroadcast(new Intent(incoming).putExtra("from", "coach888").putExtra("type", "voice"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification second = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> app.getString(R.string.alert_request_voice, "coach888").equals(shadowOf(n).getContentText())).findFirst().get();
        // The pending intent of the second notification carries the second caller's name, so
        // answering it reaches coach888 and not coach777.
        assertEquals("coach888", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("username"));
    }

    @Test
    public void callInAndLiveVideoOpenFromThePage() {
        // Location permissions are granted before the map action, so the page can go straight to
        // the call-in screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);

        post(home, "{\"action\":\"mapViewAction\",\"title\":\"呼入\"}");
        ShadowActivity.IntentForResult callIn = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CallInActivity.class.getName(), callIn.intent.getComponent().getClassName());
        // The call-in screen is started for a result with request code 3.
        assertEquals(3, callIn.requestCode);

        post(home, "{\"action\":\"goRTMPVideo\",\"vehicleCode\":\"V001\"}");
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(RtmpVideoActivity.class.getName(), video.getComponent().getClassName());
        RtmpVideoActivity player = Robolectric.buildActivity(RtmpVideoActivity.class, video).setup().get();
        // The player is created asynchronously after the stream address is fetched, so the test
        // waits for it.
        Idle.until("the stream", () -> player.getPlayer() != null);
        assertEquals("rtmp://127.0.0.1/live/V001", player.getPlayer().getDataSource());
        assertTrue(player.getPlayerView().isPlaying());

        post(home, "{\"action\":\"goRTMPVideo\",\"vehicleCode\":\"V404\"}");
        RtmpVideoActivity none = Robolectric.buildActivity(RtmpVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // For an unknown vehicle the video state view shows the server's refusal text instead of
        // playing.
        Idle.until("the refusal", () -> "无此车辆".equals(((android.widget.TextView) none.findViewById(R.id.tv_video_state)).getText().toString()));

        // a video server answering with something that is not its reply
        String host = System.getProperty("emp.rtmpHost");
        // Pointing the host at an icon path returns something other than a video reply, which the
        // activity reports as a failure to get data.
        System.setProperty("emp.rtmpHost", servers.backend.base() + "/icons/x");
        try {
            post(home, "{\"action\":\"goRTMPVideo\",\"vehicleCode\":\"V001\"}");
            RtmpVideoActivity unread = Robolectric.buildActivity(RtmpVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            Idle.until("the failure", () -> "获取数据失败".equals(((android.widget.TextView) unread.findViewById(R.id.tv_video_state)).getText().toString()));
        } finally {
            System.setProperty("emp.rtmpHost", host);
        }
    }
}
