/*
 * Robolectric tests of the main home activity that hosts the app's web page. openHome resets the
 * backend replacement, clears the heartbeat singleton, saves a page callback bean with token "T0"
 * and starts MainHomeActivity for the seed phone number. Tests then drive it through bridge
 * messages sent by post, system and local broadcasts, the back key, heartbeat jobs and chat
 * disconnections, and check started intents, URLs loaded into the wv_content WebView, toasts and
 * dialogs.
 */
package com.solrodor.xueche.emp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.heartbeat.impl.HeartbeatManager;
import com.solrodor.xueche.emp.heartbeat.service.JobSchedulerService;
import com.solrodor.xueche.emp.module.HeadResponse;
import com.solrodor.xueche.emp.module.JsCallBackBean;
import com.solrodor.xueche.emp.service.KeepLiveService;
import com.solrodor.xueche.emp.ui.activity.LoginActivity;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.emp.ui.activity.SettingActivity;
import com.solrodor.xueche.emp.ui.activity.ShuttlebusAcy;
import com.solrodor.xueche.emp.ui.activity.UpdatePasswordActivity;
import com.solrodor.xueche.emp.ui.activity.WebViewActivity;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class HomeScreenFragmentTest {
    static final String PHONE = "13800000001";
    /**
     * A new test instance calls start() for each test; openHome also resets it, so flags such as
     * down or pendingEvents set in one test are cleared before the next.
     */
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainHomeActivity> controller;
    private MainHomeActivity home;

    @Before
    public void openHome() throws Exception {
        servers.reset();
        // The static instance is nulled by reflection so the heartbeat manager is built afresh for
        // this test's home screen instead of reusing an earlier one.
        Field instance = HeartbeatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The saved bean is what the "get" action reads back to the page, so its token "T0" shows
        // up in the callback.
        JsCallBackBean page = new JsCallBackBean();
        page.setPhoneNo(PHONE);
        page.setToken("T0");
        AppPrefs.saveJsCallBack(page, app);
        // The phoneNo extra is what goPassword later passes on to the password screen.
        controller = Robolectric.buildActivity(MainHomeActivity.class, new Intent(app, MainHomeActivity.class).putExtra("phoneNo", PHONE)).setup();
        home = controller.get();
    }

    private WebView page() {
        return (WebView) home.findViewById(R.id.wv_content);
    }

    private void post(String json) {
        ((JsInteration) shadowOf(page()).getJavascriptInterface("emp")).postMessage(json);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bridgeActionsOpenPagesScreensAndDial() {
        post("{\"action\":\"push\",\"url\":\"file:///index.html#/teach\",\"title\":\"教学\"}");
        Intent push = started();
        assertEquals(WebViewActivity.class.getName(), push.getComponent().getClassName());

        // "get" answers by loading a callBack script built from the saved page bean.
        post("{\"action\":\"get\"}");
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("javascript:callBack({"));
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("\"token\":\"T0\""));

        post("{\"action\":\"phone\",\"phoneNum\":\"13900000001\"}");
        // The dial intent is read from the application's started activities, not the home
        // activity's.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        // Without a phoneNum the host shows the error_phone toast instead of dialling.
        post("{\"action\":\"phone\"}");
        assertEquals(app.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());

        post("{\"action\":\"goSetting\"}");
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        post("{\"action\":\"goPassword\"}");
        Intent password = started();
        assertEquals(UpdatePasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(PHONE, password.getStringExtra("phoneNo"));

        post("{\"action\":\"manPageHit\",\"pageName\":\"service\",\"referPage\":\"home\"}");
        // The last hit on the default tracker must carry the page name sent by manPageHit.
        assertEquals("service", MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().getSent()
                .get(MANServiceProvider.getService().getMANAnalytics().getDefaultTracker().getSent().size() - 1).get("page"));
    }

    @Test
    public void exitClosesHome() {
        post("{\"action\":\"exitApp\"}");

        assertTrue(home.isFinishing());
    }

    @Test
    public void networkChangesAndTheBackKeyReachThePage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network plus a connectivity broadcast must reach the page as status
        // "0"; the connected case below gives "1".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:getNetChange({\"netWorkStatus\":\"0\"})", shadowOf(page()).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:getNetChange({\"netWorkStatus\":\"1\"})", shadowOf(page()).getLastLoadedUrl());

        // The back key is handed to the page as a script mentioning topBackKey rather than closing
        // home.
        home.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("topBackKey"));
    }

    @Test
    public void anAddedBusLineReloadsTheHomePage() {
        // addLines opens the bus line screen for a result; the reload count is taken before the
        // result so the assertion checks for exactly one reload.
        post("{\"action\":\"addLines\",\"myTitle\":\"新增路线\",\"busLineNameStr\":\"\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ShuttlebusAcy.class.getName(), request.intent.getComponent().getClassName());
        int reloads = shadowOf(page()).getReloadInvocations();

        shadowOf(home).receiveResult(request.intent, android.app.Activity.RESULT_OK, new Intent());

        assertEquals(reloads + 1, shadowOf(page()).getReloadInvocations());
    }

    @Test
    public void heartbeatRenewsThePageTokenAndTellsOfEvents() throws Exception {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Home setup has already scheduled job 20 as a periodic job.
        assertTrue(jobs.getPendingJob(20).isPeriodic());
        HomeLogin.signIn(servers);
        // The head is kept from before the heartbeat because the new page token is derived from
        // its old token.
        HeadResponse head = AppPrefs.getHeadResponse(app);
        // Two pending events make the heartbeat reply report events, which leads to the
        // update_message toast.
        servers.backend.accounts.get(PHONE).pendingEvents = 2;

        // onStartJob(null) runs one heartbeat by hand; Idle.until polls because the reply arrives
        // asynchronously.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);

        Idle.until("the new token on the page", () -> String.valueOf(shadowOf(page()).getLastLoadedUrl()).startsWith("javascript:getChangeToken("));
        String time = AppPrefs.getHeadResponse(app).getTime();
        // The new page token equals encryptDes of the time from the new saved head and the token
        // saved before the heartbeat.
        assertEquals(CommonUtils.encryptDes(time, head.getToken()), AppPrefs.getJsCallBackBean(app).getToken());
        // Slashes in the token appear escaped as "\/" in the loaded script, so the check looks for
        // that form.
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains(AppPrefs.getJsCallBackBean(app).getToken().replace("/", "\\/")));
        Idle.until("the event message", () -> app.getString(R.string.update_message).equals(ShadowToast.getTextOfLatestToast()));

        // With the backend down the heartbeat fails, yet the service must still report the job
        // finished.
        servers.backend.down = true;
        JobSchedulerService failing = Robolectric.buildService(JobSchedulerService.class).create().get();
        failing.onStartJob(null);
        Idle.until("the failed heartbeat's job finished", () -> shadowOf(failing).getIsJobFinished());
    }

    @Test
    public void homeKeepsTheAppAliveAndPromptsForNotifications() throws Exception {
        // Home starts KeepLiveService during setup; building that service shows it runs in the
        // foreground with a notification.
        Intent keep = shadowOf(app).getNextStartedService();
        assertEquals(KeepLiveService.class.getName(), keep.getComponent().getClassName());
        KeepLiveService service = Robolectric.buildService(KeepLiveService.class, keep).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With notifications off, regaining window focus must show the prompt, and its confirm
        // button opens the app's notification settings.
        home.onWindowFocusChanged(true);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("本应用通知权限未开启，请开启", ((android.widget.TextView) prompt.findViewById(R.id.tv_dialogMsg)).getText().toString());
        prompt.findViewById(R.id.btn_logout_confirm).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
    }

    @Test
    public void logoutBroadcastOpensTheLoginScreen() {
        // The number saved in the "user" preferences is what the logout broadcast passes to the
        // login screen before home finishes.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("phoneNo", PHONE).apply();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainHomeActivity.BROADCAST_ACTION)
                .putExtra(MainHomeActivity.BROADCAST_KEY, "logout"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra("phoneNo"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aChatLoginElsewhereOffersToSignInAgain() {
        // These channel values are what the re-login button uses; the final assertion expects
        // channelName as the chat user.
        TeacherApplication.channelName = "coach501";
        TeacherApplication.channelKey = "im501";
        // Counts shown dialogs whose message contains the "另一终端" phrase, so prompts from every
        // live home screen are tallied.
        java.util.function.LongSupplier prompts = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_dialogMsg) != null
                        && ((android.widget.TextView) d.findViewById(R.id.tv_dialogMsg)).getText().toString().contains("另一终端")).count();
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long once = prompts.getAsLong();
        // A second home screen is created and destroyed; the next disconnect must then add only as
        // many prompts as the first one did, so the destroyed screen no longer answers.
        Robolectric.buildActivity(MainHomeActivity.class).setup().destroy();
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a home screen closed earlier, as on a re-login, no longer answers", 2 * once, prompts.getAsLong());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("远程通话服务已在另一终端登录,是否本机重新登录?", ((android.widget.TextView) dialog.findViewById(R.id.tv_dialogMsg)).getText().toString());
        // Confirming must reconnect the chat client under channelName.
        dialog.findViewById(R.id.btn_logout_confirm).performClick();

        assertTrue(EMClient.getInstance().isConnected());
        assertEquals("coach501", EMClient.getInstance().getCurrentUser());
    }
}
