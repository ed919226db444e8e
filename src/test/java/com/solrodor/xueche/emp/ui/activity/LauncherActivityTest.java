/*
 * Drives LauncherActivity's start-up against the local backend. On first use it installs the
 * bundled H5 files, updates them to the server's version and opens the guide. It offers an app
 * update that is either optional or forced. With a forced update, it downloads the package through
 * a bound DownloadService and hands it to the installer. If the backend is down, it keeps the
 * bundled files and goes on. With a remembered login, it tries to sign in and sends a failure to
 * the splash. Each test starts from an empty teach folder, so the install step runs every time.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.e.a.H5Installer;
import com.solrodor.xueche.emp.e.a.LocalH5Files;
import com.solrodor.xueche.emp.service.DownloadService;
import com.solrodor.xueche.library.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubs.AppTestRunner;
import stubs.FileProviders;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class LauncherActivityTest {
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        servers.reset();
        FileProviders.forgetRoots();
        // Removing the installed H5 folder makes each launch install the bundled files again.
        AppUtils.deleteFolder(H5Installer.teachDir.getPath());
    }

    private static Intent awaitStarted(LauncherActivity launcher) {
        final Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda. The condition both polls
        // getNextStartedActivity and keeps what it returns.
        Idle.until("the launcher to go on", () -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Dialog awaitDialog() {
        // The dialog comes up after the version check answers, so the test waits until it is
        // showing.
        Idle.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstUseInstallsAndUpdatesTheBundleThenShowsTheGuide() {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);

        Intent next = awaitStarted(launcher);

        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // After first use the bundle is unpacked into teachDir and updated to the server's version
        // 2.
        assertTrue(new File(H5Installer.teachDir, "index.html").isFile());
        assertEquals("2", LocalH5Files.readLocalH5Version());
        // The launcher clears isFirstUse in "config" once the guide has been opened.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isFirstUse", true));
    }

    @Test
    public void anOptionalUpdateCanBeDeclined() {
        // A newer app version without forceBelow makes the update optional, so the dialog keeps
        // its cancel button.
        servers.backend.latestAppVersion = "1.1";
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);

        Dialog dialog = awaitDialog();
        View cancel = dialog.findViewById(R.id.btn_logout_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();

        // Declining the update continues the normal first-use path to the guide.
        assertEquals(GuideActivity.class.getName(), awaitStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateHasNoCancelAndDownloadsThePackage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        servers.backend.latestAppVersion = "2.0";
        // forceBelow "2.0" turns the same offer into a forced one, which hides the cancel button.
        servers.backend.forceBelow = "2.0";
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The service is created here and its binder registered, so the launcher's bindService
        // connects to this instance and the download runs in the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);

        Dialog dialog = awaitDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_logout_cancel).getVisibility());
        dialog.findViewById(R.id.btn_logout_confirm).performClick();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Download progress is shown in notification 1.
        Idle.until("the progress notification", () -> shadowOf(notifications).getNotification(1) != null);
        final Intent[] install = new Intent[1];
        Idle.until("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The finished file is handed on as an ACTION_VIEW with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // kept in the app's own folder, where other apps cannot swap it
        File apk = new File(app.getExternalFilesDir(null), "download/" + install[0].getData().getLastPathSegment());
        // The saved file is as long as the package the backend served.
        assertEquals(servers.backend.apkSize, apk.length());
        // A forced update leaves the launcher open rather than going on to the guide.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void withTheServerDownTheAppGoesOn() {
        servers.backend.down = true;
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);

        assertEquals(GuideActivity.class.getName(), awaitStarted(launcher).getComponent().getClassName());
        // With no answer from the server, the bundled version "1" stays installed and start-up
        // still reaches the guide.
        assertEquals("1", LocalH5Files.readLocalH5Version());
    }

    @Test
    public void aRememberedLoginIsTriedAndAFailureGoesToTheLoginScreen() {
        // isFirstUse false skips the guide. The remembered flag, phone and password make the
        // launcher try to sign in by itself.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).apply();
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("remember", true).putString("phoneNo", "13800000001").putString("pwd", "123456").apply();
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);

        // The password is read under a blank key, so the login is refused.
        Intent next = awaitStarted(launcher);
        assertEquals(RSplashActivity.class.getName(), next.getComponent().getClassName());
        // A failed automatic login reaches RSplashActivity flagged with IS_NETWORK_FAIL and
        // carrying the phone number.
        assertTrue(next.getBooleanExtra("IS_NETWORK_FAIL", false));
        assertEquals("13800000001", next.getStringExtra("phoneNo"));
        assertNotNull(next);
    }
}
