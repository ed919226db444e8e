/*
 * Exercises the settings screen: its version labels, the three overlapping ring controls that act
 * as buttons, the privacy link, and logout. Before each test the fake servers are reset and the
 * HeartbeatManager singleton is cleared. A ring is tapped by computing where its point image sits
 * for the ring's current progress, then sending a down/up pair through the window. The update test
 * changes backend version fields between taps. The logout test first signs in and binds push, then
 * checks that each piece of session state is gone.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.heartbeat.impl.HeartbeatManager;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.PushUtil;
import com.solrodor.xueche.library.view.CircleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class SettingActivityTest {
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        servers.reset();
        // HeartbeatManager keeps a static instance, and setting it to null through reflection
        // keeps one test's heartbeat from carrying into the next.
        Field instance = HeartbeatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A finger on the ring's point image, through the screen's window as on a phone; the rings lie over each other. */
    private static void tap(SettingActivity settings, int ringId, int pointImage) {
        // The rings animate into place after start, so idling three seconds lets getCurProcess
        // report the settled angle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CircleSeekBar ring = settings.findViewById(ringId);
        Bitmap point = BitmapFactory.decodeResource(settings.getResources(), pointImage);
        int[] at = new int[2];
        ring.getLocationInWindow(at);
        // The point image is drawn inset from the edge by half its larger side, with at least 6
        // pixels. For example, on a 400-pixel ring with a 40-pixel image the radius is 200 - 20 =
        // 180.
        float radius = ring.getWidth() / 2f - Math.max(6, Math.max(point.getWidth(), point.getHeight()) / 2f);
        // Progress counts degrees from the top, and subtracting 90 turns it into a screen angle
        // from the positive x axis. A progress of 270 gives 180°, with cos = -1, so the tap lands
        // at the left edge.
        double angle = Math.toRadians(ring.getCurProcess() - 90);
        float x = at[0] + ring.getWidth() / 2f + (float) (radius * Math.cos(angle));
        float y = at[1] + ring.getHeight() / 2f + (float) (radius * Math.sin(angle));
        // Dispatching through the decor view rather than the ring lets the overlapping rings sort
        // out which one owns the point, as touch handling does on a device.
        View window = settings.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and position, making a plain tap with no movement.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsTheVersionsAndAnimatesTheRings() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        assertEquals("当前版本：1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.h5version)).getText().toString().startsWith("h5 v"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After settling, the inside ring stands at 270 and the middle ring at 144.
        assertEquals(270, ((CircleSeekBar) settings.findViewById(R.id.seek_inside)).getCurProcess());
        assertEquals(144, ((CircleSeekBar) settings.findViewById(R.id.seek_middle)).getCurProcess());
    }

    @Test
    public void updateCheckTellsOrOffersTheUpdate() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        tap(settings, R.id.seek_outside, R.drawable.aboutupdate);
        // The default fake backend reports no newer version, so the answer is the no-update toast.
        Idle.until("the answer", () -> app.getString(R.string.setting_update_noneed).equals(ShadowToast.getTextOfLatestToast()));

        // With latestAppVersion and forceBelow both at 2.0, the next check against the installed
        // 1.0 opens the update dialog with its cancel button hidden.
        servers.backend.latestAppVersion = "2.0";
        servers.backend.forceBelow = "2.0";
        tap(settings, R.id.seek_outside, R.drawable.aboutupdate);
        Idle.until("the forced update", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_cancel).getVisibility());

        // a finished system download reaches the receiver, which now has its download manager
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        // The download-complete broadcast must be handled without closing the settings screen.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void clearingTheCacheReportsWhatItDid() throws Exception {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // A file in the cache dir gives the first clear something to delete.
        File cached = new File(app.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());

        tap(settings, R.id.seek_middle, R.drawable.aboutclear);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.setting_clear_success), ShadowToast.getTextOfLatestToast());

        // A second clear, with the file already gone, reports the clear_cancel message instead of
        // success.
        tap(settings, R.id.seek_middle, R.drawable.aboutclear);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        assertEquals(app.getString(R.string.setting_clear_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAndPrivacyOpenTheirPages() {
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        tap(settings, R.id.seek_inside, R.drawable.aboutfunction);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The inside ring opens WebViewActivity with a school_intro url.
        assertTrue(((JsonBean) about.getSerializableExtra("jsonbean")).getUrl().contains("school_intro"));

        settings.findViewById(R.id.tv_user_privacy).performClick();
        assertEquals(AgreementActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheSessionAndReturnsToLogin() {
        // Signs in and binds push first, so logout has a stored session, a push account and a
        // heartbeat job to remove.
        com.solrodor.xueche.emp.ui.fragment.HomeLogin.signIn(servers);
        PushUtil.bindAccount("13800000001", "");
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Pending job 20 is the heartbeat, which the home screen schedules while logged in.
        assertTrue(jobs.getPendingJob(20) != null);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);

        settings.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        // Idling runs the main-thread work that logout posts before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AppPrefs.getString(app, "schoolDeviceUrl"));
        assertFalse(app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("remember", true));
        assertNull(PushServiceFactory.getCloudPushService().getAccount());
        assertNull("the heartbeat stops", jobs.getPendingJob(20));
        assertTrue(settings.isFinishing());
        // Logout also finishes the home screen, which is the activity that opens login.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
