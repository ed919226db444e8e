/*
 * Drives the Unity driving-scene screen with the fake servers' reports and checks each panel as
 * reports arrive. The panels are the loading dialog, the scene, the plate, the student panel, the
 * dashboard icons, the training times and the deduction list. The activity is built step by step
 * with an ActivityController, so window focus can be given between create and start. It is torn
 * down at the end to check that the Unity player quits. The second test shows that the loading
 * dialog's exit button closes the screen.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duolun.robottrainer.AndroidCallUnity;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.ui.view.TrackUnityPlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class U3dActivityTest {
    private final Replacements servers = Replacements.start();

    private static String text(U3dActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int gearIcon(U3dActivity screen) {
        android.graphics.drawable.Drawable icon = screen.findViewById(R.id.img_zidong).getBackground();
        // Returns 0 while the gear image has no background, otherwise the drawable resource it was
        // created from, so waits can compare it with R.drawable ids.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void reportsDriveTheSceneDashboardStudentAndDeductions() {
        servers.reset();
        JsonBean vehicle = new JsonBean();
        vehicle.setVehicleCode("V001");
        vehicle.setVehiclePlate("苏A12345");
        vehicle.setEnvironmentName("科目二场地");
        ActivityController<U3dActivity> controller = Robolectric.buildActivity(U3dActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), U3dActivity.class).putExtra("u3d_obj", vehicle)).create();
        U3dActivity screen = controller.get();
        // the window gets focus before the first report is handled on the main thread
        screen.onWindowFocusChanged(true);
        // Focus alone brings up the loading dialog with its TCP-connecting text, before start has
        // run.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("TCP连接中...", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
        // The rest of the lifecycle runs only after focus, matching the order of the comment
        // above.
        controller.start().postCreate(null).resume().visible();
        View photoHead = screen.findViewById(R.id.img_photo_head);
        assertTrue("hidden until the scene loads", !photoHead.isShown());

        // The bottom panel turns visible once the scene has loaded. By then the environment name
        // from the intent has reached AndroidCallUnity and the loading dialog is closed.
        Idle.until("the scene", () -> screen.findViewById(R.id.ll_bottom_rootview).getVisibility() == View.VISIBLE);
        assertEquals("科目二场地", AndroidCallUnity.getEnvironment());
        assertTrue(!loading.isShowing());
        assertEquals("苏A12345", text(screen, R.id.tv_car_no));

        // Student details arrive in a later report than the scene, so they need their own wait.
        Idle.until("the student", () -> "张三".equals(text(screen, R.id.tv_stu_name)));
        assertEquals("320102199001011234", text(screen, R.id.tv_stu_idcard_no));
        assertTrue(photoHead.isShown());
        // Each tap on the photo head toggles the student panel: the first shows it, the second
        // hides it.
        photoHead.performClick();
        assertTrue("a tap on the photo head shows the student panel", screen.findViewById(R.id.tv_stu_name).isShown());
        photoHead.performClick();
        assertTrue(!screen.findViewById(R.id.tv_stu_name).isShown());
        // The gear icon ends up as d_1 or d_2. The wait repeats because reports keep arriving and
        // the icon changes over time.
        Idle.until("a report with the student's C1 gear icon", () -> gearIcon(screen) == R.drawable.d_1 || gearIcon(screen) == R.drawable.d_2);
        assertEquals(R.drawable.lig_1, shadowOf(screen.findViewById(R.id.light_yg).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.lh_1, shadowOf(screen.findViewById(R.id.lh).getBackground()).getCreatedFromResId());
        assertTrue(text(screen, R.id.tv_cur_project).length() > 0);
        assertTrue(text(screen, R.id.tv_begin_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The total training time reads 0 at the start of the session.
        assertEquals("0", text(screen, R.id.tv_sum_train_time));
        assertNotNull(AndroidCallUnity.getCarPos());

        ListView deductions = (ListView) screen.findViewById(R.id.list_view);
        // The deduction list fills from a report, and its first row shows the message and 10
        // points.
        Idle.until("the deduction", () -> deductions.getAdapter().getCount() > 0);
        View line = deductions.getAdapter().getView(0, null, deductions);
        assertEquals("起步时车辆溜动", ((TextView) line.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("10", ((TextView) line.findViewById(R.id.tv_deductt)).getText().toString());
        int shown = deductions.getAdapter().getCount();
        // Rows are removed after about three seconds, so 3100 ms leaves a margin past 3000 ms and
        // the count must drop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue("shown for three seconds", deductions.getAdapter().getCount() < shown);

        // The player is the container's first child, taken before teardown so its state can be
        // read afterward.
        TrackUnityPlayer player = (TrackUnityPlayer) ((android.view.ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
        controller.pause().stop().destroy();
        assertEquals(UnityPlayer.State.QUIT, player.getState());
    }

    @Test
    public void theLoadingDialogsExitLeaves() {
        JsonBean vehicle = new JsonBean();
        vehicle.setVehicleCode("V009");
        ActivityController<U3dActivity> controller = Robolectric.buildActivity(U3dActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), U3dActivity.class).putExtra("u3d_obj", vehicle)).setup();
        // Here focus is given after full setup, and the loading dialog still appears.
        controller.get().onWindowFocusChanged(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
