/*
 * Drives the bus line screens end to end against the local backend and bus servers. ShuttlebusAcy
 * records a route from simulated GPS fixes, checks the line name against three rules and uploads
 * the route file, retrying after a failed upload. BusLineAcy loads a stored route with its stops,
 * or dispatches a bus. While dispatching, it sends the fix to the bus peer, shows student markers
 * and places calls from the marker's info window. Each test signs in first. Each fix is pushed
 * through the LocationManager shadow and the main looper is advanced, since all map checks read
 * the overlays of the map held by TeacherApplication.
 */
package com.solrodor.xueche.emp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.app.TeacherApplication;
import com.solrodor.xueche.emp.module.JsonBean;
import com.solrodor.xueche.emp.ui.fragment.HomeLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class BusLinesTest {
    /**
     * Backend and bus servers that the signed-in app talks to. They are reset before each test.
     */
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        servers.reset();
        // External storage is mounted and the location and call permissions are granted before
        // sign-in. The screens use location, and the phone click in the dispatch test needs
        // CALL_PHONE.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        HomeLogin.signIn(servers);
    }

    /**
     * The screen reads its whole setup from the JsonBean under "jsonbean": title, line id, and the
     * comma-separated names already in use. setup() then takes it to the resumed state.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String title, String lineId, String taken) {
        JsonBean bean = new JsonBean();
        bean.setMyTitle(title);
        bean.setLineId(lineId);
        bean.setBusLineNameStr(taken);
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jsonbean", bean)).setup();
    }

    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setSpeed(3f);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // The fix goes through the LocationManager shadow, and the looper is idled so its callback
        // runs on the main thread.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // the location client asks for a fix every two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private BaiduMap map() {
        // The overlays checked below live on the map view that TeacherApplication holds, not on a
        // view found in the screen.
        return TeacherApplication.getInstance().getMapView(app).getMap();
    }

    /**
     * Keeps the overlays of the given type in map order, so get(size - 1) is the latest drawn.
     */
    private <T extends Overlay> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay o : map().getOverlays()) {
            if (type.isInstance(o)) {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    private List<Marker> students() {
        List<Marker> students = new ArrayList<>();
        for (Marker m : overlays(Marker.class)) {
            // Student markers are told apart from stop markers by their bus_person icon.
            if (m.getIcon().getResourceId() == R.mipmap.bus_person) {
                students.add(m);
            }
        }
        return students;
    }

    /**
     * The same dialog is used for each attempt, so a rejected name leaves it open for the next
     * call. The latest toast is the screen's verdict.
     */
    private static String nameTheLine(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.editLineName)).setText(name);
        dialog.findViewById(R.id.btn_logout_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRecordedRouteIsNamedAndUploaded() throws Exception {
        ShuttlebusAcy screen = open(ShuttlebusAcy.class, "新增路线", null, "一号线,二号线").get();
        // The control button asks for confirmation before recording starts. After confirming, the
        // button shows its stop label.
        screen.findViewById(R.id.btnControl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        assertEquals("结束", ((TextView) screen.findViewById(R.id.btnControl)).getText().toString());

        fix(31.933590, 118.873970);
        fix(31.933600, 118.873980);
        fix(31.933610, 118.873990);
        Thread.sleep(4500);
        // The latest polyline is the recorded track, drawn in 0xffd32f2f.
        assertEquals(0xffd32f2f, overlays(Polyline.class).get(overlays(Polyline.class).size() - 1).getColor());

        screen.findViewById(R.id.btnControl).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // The name rules are checked in this order: a lone space counts as blank, '#' counts as a
        // special character, and "二号线" is in the taken list passed to open.
        assertEquals("请输入线路名称", nameTheLine(name, " "));
        assertEquals("线路名称不能包含特殊字符", nameTheLine(name, "三号线#"));
        assertEquals("路线名称已被占用", nameTheLine(name, "二号线"));
        nameTheLine(name, "三号线");

        // The screen finishes only after the upload answers, and it then sets RESULT_OK.
        Idle.until("the upload", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        servers.backend.lines.values().stream().filter(l -> l.lineName.equals("三号线")).forEach(line -> {
            // A route file is a 14-byte head plus 8 bytes per point. Three points give 14 + 24 =
            // 38 bytes, and bytes 10–13 hold the count big-endian.
            int points = (line.routeFile.length - 14) / 8;
            assertTrue("the head counts the points the body holds", points >= 3);
            assertEquals(points, java.nio.ByteBuffer.wrap(line.routeFile, 10, 4).getInt());
        });
        // Exactly one line carries the final name, so the three rejected attempts uploaded
        // nothing.
        assertEquals(1, servers.backend.lines.values().stream().filter(l -> l.lineName.equals("三号线")).count());
    }

    @Test
    public void aFailedUploadOffersARetry() throws Exception {
        ShuttlebusAcy screen = open(ShuttlebusAcy.class, "新增路线", null, null).get();
        screen.findViewById(R.id.btnControl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        fix(31.933590, 118.873970);
        // The sleep lets at least one fix be recorded. Then the backend is taken down so the
        // upload fails.
        Thread.sleep(2500);
        servers.backend.down = true;
        screen.findViewById(R.id.btnControl).performClick();
        nameTheLine(ShadowDialog.getLatestDialog(), "四号线");

        // The retry offer is the dialog whose message is the upload failure text. Waiting on its
        // text rules out the earlier naming dialog.
        Idle.until("the retry offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogMsg)) != null
                && "上传路线文件失败，请重试!".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialogMsg)).getText().toString()));
        // The backend comes back before the retry is confirmed, so the second upload succeeds and
        // the screen finishes.
        servers.backend.down = false;
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        Idle.until("the upload", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aLineShowsItsStopsAndItsRoute() {
        // a route file that ends in part of a point
        byte[] file = servers.backend.lines.get("1").routeFile;
        // Four extra bytes are half of an 8-byte point. The route must still show its 3 whole
        // points, with the tail ignored.
        servers.backend.lines.get("1").routeFile = java.util.Arrays.copyOf(file, file.length + 4);
        open(BusLineAcy.class, "一号线", "1", null);

        Idle.until("the route", () -> !overlays(Polyline.class).isEmpty());
        List<Marker> stops = overlays(Marker.class);
        assertEquals(2, stops.size());
        assertEquals("驾校", stops.get(0).getTitle());
        Polyline route = overlays(Polyline.class).get(0);
        assertEquals(3, route.getPoints().size());
        assertEquals(0xff1565c0, route.getColor());
        assertEquals(31.933590, route.getPoints().get(0).latitude, 1e-6);
        // The camera is centred on the latitude midpoint: (31.933590 + 31.930234) / 2 = 31.931912.
        assertEquals((31.933590 + 31.930234) / 2, map().getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void dispatchSendsTheBusAndShowsTheStudents() throws Exception {
        ActivityController<BusLineAcy> controller = open(BusLineAcy.class, "发车", "1", null);
        fix(31.933590, 118.873970);

        // Student markers can appear before their titles are filled in, so the wait requires both
        // two markers and a title on each.
        Idle.until("the students", () -> students().size() == 2 && students().stream().allMatch(m -> m.getTitle() != null));
        // During dispatch the simulated fix is also sent to the bus peer, longitude first.
        Idle.until("the location at the peer", () -> !servers.bus.locations.isEmpty());
        assertEquals(118.873970, servers.bus.locations.get(0)[0], 1e-6);
        Marker student = students().get(0);
        // A marker title joins the student's name and phone number with a comma.
        assertEquals("张三,13900000001", student.getTitle());

        assertTrue(map().performMarkerClick(student));
        ViewGroup window = (ViewGroup) map().getInfoWindow().getView();
        // The third child of the info window is the phone number view. Clicking it places a call.
        TextView phone = (TextView) window.getChildAt(2);
        assertEquals("13900000001", phone.getText().toString());
        phone.performClick();
        // The call is an ACTION_CALL with a tel: URI, which relies on the CALL_PHONE grant in
        // signedIn.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        // Back does not leave at once: it asks for confirmation first.
        controller.get().onBackPressed();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertEquals("确认停止发车？", ((TextView) stop.findViewById(R.id.tv_dialogMsg)).getText().toString());
        stop.findViewById(R.id.btn_logout_confirm).performClick();
        assertTrue(controller.get().isFinishing());
        // Dispatch sent at least one position request to the bus peer before stopping.
        assertFalse(servers.bus.positionRequests == 0);
        // The remaining lifecycle steps are run so the screen's teardown happens within the test.
        controller.pause().stop().destroy();
    }
}
