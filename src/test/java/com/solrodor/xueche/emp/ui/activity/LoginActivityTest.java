/*
 * Signs in through LoginActivity against the local backend. A refused password shows the server's
 * message and saves nothing. A correct one saves the login, school and UDP details and signs in to
 * chat and push. It then starts WorkService, which the test runs by hand to fetch the fence XML,
 * and the home screen reached through RSplashActivity loads the teach page with its JavaScript
 * bridge.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.hyphenate.chat.EMClient;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.config.ApiUrls;
import com.solrodor.xueche.emp.service.WorkService;
import com.solrodor.xueche.emp.ui.view.AppWebView;
import com.solrodor.xueche.emp.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        servers.reset();
        // Chat logout clears the current user left over from an earlier test, so the chat login
        // check can only pass on this test's own sign-in.
        EMClient.getInstance().logout(true);
    }

    /**
     * Each call builds a fresh screen, fills both fields and submits. The request is still pending
     * when it returns.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = login("13800000001", "000000");

        // The toast text is the message the server sent back with the refusal.
        Idle.until("the message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves "remember" unset in the "user" preferences.
        assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("remember", false));
    }

    @Test
    public void theRightPasswordSavesTheLoginAndOpensHome() {
        LoginActivity login = login("13800000001", "123456");

        final Intent[] next = new Intent[1];
        Idle.until("the splash", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(RSplashActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash is given a tabItem, which it forwards to the home screen.
        assertNotNull(next[0].getSerializableExtra("tabItem"));

        // Saving happens after the splash is started, so the test waits for the remember flag.
        Idle.until("the saved login", () -> app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("remember", false));
        assertTrue(login.isFinishing());
        assertEquals("13800000001", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("phoneNo", null));
        // The login answer supplies the school device URL, the school id and the UDP ports. Here
        // they are the backend base and the bus server's port.
        assertEquals(servers.backend.base(), AppPrefs.getString(app, "schoolDeviceUrl"));
        assertEquals("1001", AppPrefs.getString(app, "schoolId"));
        assertEquals(String.valueOf(servers.bus.port()), AppPrefs.getUdpBean(app).getUdpMsgPort());
        // the chat login starts on the network thread after the login's answer is handed on
        Idle.until("the chat login", () -> "coach501".equals(EMClient.getInstance().getCurrentUser()));
        // The push account is bound to the phone number.
        assertEquals("13800000001", PushServiceFactory.getCloudPushService().getAccount());

        // Robolectric only records started services, so the test takes the WorkService intent and
        // runs the service itself.
        Intent fence = shadowOf(app).getNextStartedService();
        assertEquals(WorkService.class.getName(), fence.getComponent().getClassName());
        Robolectric.buildService(WorkService.class, fence).create().startCommand(0, 1);
        // WorkService fetches the fence configuration and stores it as XML under electricFenceXml
        // in the "login" preferences.
        Idle.until("the fence configuration", () -> app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("electricFenceXml", "").contains("<Point"));

        // The splash, built from the recorded intent, starts the home screen. That next intent is
        // used to build MainHomeActivity.
        Intent home = shadowOf(Robolectric.buildActivity(RSplashActivity.class, next[0]).setup().get()).getNextStartedActivity();
        MainHomeActivity main = Robolectric.buildActivity(MainHomeActivity.class, home).setup().get();
        AppWebView page = (AppWebView) main.findViewById(R.id.wv_content);
        // The home page loads index.html from the installed teach files, opening on the today tab
        // of the teach section, and registers the app's bridge under BRIDGE_NAME.
        assertEquals(ApiUrls.teachFileUrl + "/index.html?deviceType=android#/indexBottomTab/teach/today",
                shadowOf((WebView) page).getLastLoadedUrl());
        assertNotNull(shadowOf((WebView) page).getJavascriptInterface(AppWebView.BRIDGE_NAME));
    }
}
