/*
 * Covers the first screens a user meets. The agreement page loads its URL and closes on confirm.
 * The four-page guide leads to LoginActivity. BaseAppCompatActivity decides, on restart, whether
 * to send the user back through the splash. That last check reports the process as cached, then
 * moves the screen's stored leave time back by reflection to fake 30 s and 61 s away.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.solrodor.xueche.emp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.lang.reflect.Field;
import java.util.Collections;

import stubs.AppTestRunner;

@RunWith(AppTestRunner.class)
public class FirstScreensTest {

    @Test
    public void agreementPageShowsTheAgreementAndCloses() {
        AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);

        // The agreement is loaded from a fixed URL into the WebView, not from bundled files.
        assertEquals("https://api.example/agreement/agreement_new.html",
                shadowOf((WebView) agreement.findViewById(R.id.agreement_content)).getLastLoadedUrl());
        agreement.findViewById(R.id.agreement_confirm_btn).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void guidePagesLeadToTheLoginScreen() {
        // The preActivity extra names LauncherActivity, as when the guide is opened at launch.
        // From that path, the start button leads on to login.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                        .putExtra("preActivity", LauncherActivity.class.getSimpleName())).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The start button is on the last of the four pages, index 3.
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(3);
        pager.findViewById(R.id.btn_start).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** The screen left the foreground ms ago (it keeps that time in the wall clock). */
    private static void awayFor(BaseAppCompatActivity screen, long ms) throws Exception {
        // The private currentTime field holds the wall-clock time the screen left the foreground.
        // Setting it back by ms stands for that much time away.
        Field left = BaseAppCompatActivity.class.getDeclaredField("currentTime");
        left.setAccessible(true);
        left.setLong(screen, System.currentTimeMillis() - ms);
    }

    @Test
    public void backAfterMoreThanAMinuteAwayShowsTheSplash() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The app's process is reported as IMPORTANCE_CACHED, so the screen sees the app as in the
        // background when it stops.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getApplicationInfo().processName, 1, new String[0]);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(background));
        screen.pause().stop();
        awayFor(screen.get(), 30_000);
        // 30 000 ms is under a minute, so restarting leaves the screen where it is.
        screen.restart();
        assertTrue("half a minute away: the screen stays", !screen.get().isFinishing());

        screen.pause().stop();
        awayFor(screen.get(), 61_000);
        // 61 000 ms is over a minute, so the restart opens RSplashActivity and finishes the
        // screen.
        screen.restart();
        assertEquals(RSplashActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }
}
