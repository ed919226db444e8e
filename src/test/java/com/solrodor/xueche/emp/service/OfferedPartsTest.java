/*
 * Runs parts of the app end to end with the stub servers. These are the H5 file check service, the
 * standalone heartbeat service, VoIP registration, the compass, the device platform TCP adapter
 * and its transport, and the updateNative page action. Services are found on Robolectric's queue
 * of started services and then run by hand. Asynchronous results are awaited with Idle.until or a
 * latch rather than fixed sleeps.
 */
package com.solrodor.xueche.emp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.controller.JsInteration;
import com.solrodor.xueche.emp.d.OrientationSensor;
import com.solrodor.xueche.emp.e.a.H5Installer;
import com.solrodor.android.adtslibrary.comm.client.tcp.TcpClient2;
import com.solrodor.xueche.emp.tcp.adapter.DevicePlatformTCPAdapterImpl;
import com.solrodor.xueche.emp.tcp.coder.DevicePlatformTCPCoder;
import com.solrodor.xueche.emp.tcp.packet.message.HeartBeatReq;
import com.solrodor.xueche.emp.ui.activity.MainHomeActivity;
import com.solrodor.xueche.emp.ui.fragment.HomeLogin;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.voip.sdk.VoipAccountManage;
import com.solrodor.xueche.emp.voip.task.VoipTask;
import com.solrodor.xueche.emp.voip.task.VoipTaskManager;
import com.solrodor.xueche.library.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.AppTestRunner;
import stubs.Idle;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class OfferedPartsTest {
    private final Replacements servers = Replacements.start();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        servers.reset();
    }

    /**
     * Drains Robolectric's queue of started services until an intent for the given class turns up.
     * Intents for other services are consumed and dropped. Returns null when the queue runs out.
     */
    private Intent nextService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void bundleFilesAreRecordedAndMissingOnesFetchedAgain() throws Exception {
        // The teach folder is emptied first so installDefault really installs the bundle and
        // starts the check service.
        AppUtils.deleteFolder(H5Installer.teachDir.getPath());
        H5Installer.getInstance().installDefault();
        // Flag "0" asks the service to record the installed files.
        Intent record = nextService(FileCheckService.class);
        assertEquals("0", record.getStringExtra("flag"));
        // onHandleIntent is called directly, so the work runs on the test thread and is finished
        // before the next line.
        Robolectric.buildIntentService(FileCheckService.class, record).create().get().onHandleIntent(record);
        List<File> recorded = AppPrefs.getH5Files(app);
        File index = new File(H5Installer.teachDir, "index.html");
        assertTrue(recorded.contains(index));

        assertTrue(index.delete());
        // Flag "1" makes the service fetch the files that are recorded but missing. The deleted
        // index.html must come back with the backend's content.
        Intent fetch = new Intent(app, FileCheckService.class).putExtra("flag", "1");
        Robolectric.buildIntentService(FileCheckService.class, fetch).create().get().onHandleIntent(fetch);
        assertEquals(servers.backend.h5Files.get("index.html"), new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theStandaloneHeartbeatRenewsTheToken() {
        HomeLogin.signIn(servers);
        String before = AppPrefs.getJsCallBackBean(app).getToken();
        // One-element arrays let the handler, an anonymous class, write results the test reads
        // afterwards.
        final Message[] told = new Message[1];
        final int[] events = {0};
        Handler ui = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told[0] = Message.obtain(msg);
                // Counts only messages with what == 0, the kind that reports a server event.
                events[0] += msg.what == 0 ? 1 : 0;
            }
        };
        // The stub account holds exactly one pending event, so one heartbeat reply carries it.
        servers.backend.accounts.get("13800000001").pendingEvents = 1;

        // startHeartbeat only queues the service start. The intent is taken from the queue and run
        // by hand with two start commands.
        HeartbeatIntentService.startHeartbeat(app, ui);
        Intent start = nextService(HeartbeatIntentService.class);
        // started twice, it still beats once a period
        Robolectric.buildService(HeartbeatIntentService.class, start).create().startCommand(0, 1).startCommand(0, 2);

        // Waits for the first message from the service before checking its kind.
        Idle.until("the event", () -> told[0] != null);
        assertEquals(0, told[0].what);
        // After two more seconds of running, still only one event has arrived, so the event is not
        // delivered twice.
        Idle.settle(2000);
        assertEquals(1, events[0]);
        // String.valueOf keeps the comparison valid if the token is null.
        assertFalse(String.valueOf(AppPrefs.getJsCallBackBean(app).getToken()).equals(before));
    }

    @Test
    public void voipRegistrationRunsInTheBackground() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        VoipAccountManage voip = VoipAccountManage.getInstance(app);
        voip.checkSDKversion();
        // The callback waits for a task of type 2, the one doSDKRegister is expected to run.
        VoipTaskManager.getInstance().addCallback(task -> {
            if (task.getType() == 2) {
                ran.countDown();
            }
        });
        voip.doSDKRegister();
        // The five-second wait fails the test if registration never runs, rather than hanging.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theCompassGivesTheAzimuth() {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added to the shadow manager before start(), so the compass finds them
        // when it registers.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // -1 marks that the listener has not fired yet, because a real azimuth lies between 0 and
        // 360.
        final float[] azimuth = {-1};
        OrientationSensor compass = new OrientationSensor(app);
        compass.setOrientationListener(a -> azimuth[0] = a);
        compass.start();

        // lying flat with magnetic north to its right: its top faces west
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.81f}).build(), accelerometer);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {30f, 0, -20f}).build(), magnetometer);

        // The half-degree tolerance allows for rounding in the orientation maths.
        assertEquals(270f, azimuth[0], 0.5f);
        compass.stop();
    }

    @Test
    public void platformHeartbeatAndFrameHelpersWork() throws Exception {
        DevicePlatformTCPAdapterImpl platform = DevicePlatformTCPAdapterImpl.getInstance();
        try {
            String frame = platform.getTcpBytesByHex(new HeartBeatReq());
            // The hex frame opens with the 7e marker followed by zero bytes.
            assertTrue(frame.startsWith("7e00000000"));
            platform.heartBeat(null);
            // The platform stub records the message id of each frame it receives, and the
            // heartbeat arrives as id 0.
            Idle.until("the platform's heartbeat", () -> servers.platform.received.contains(0));
            // A short frame between two 0x7E markers parses into a packet.
            assertNotNull(platform.getTcpPacketByBytes(new byte[] {0x7E, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x7E}));
        } finally {
            // The adapter is a singleton holding a connection, so it is closed even when an
            // assertion fails.
            platform.close();
        }
    }

    @Test
    public void thePlatformTransportTellsOfFailures() throws Exception {
        TcpClient2 client = new TcpClient2();
        client.setHandler(new DevicePlatformTCPCoder());
        client.setHost("127.0.0.1");
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there.
        try (ServerSocket gone = new ServerSocket(0)) {
            client.setPort(gone.getLocalPort());
        }
        // nothing listens: the send fails instead of passing for sent
        assertThrows(Exception.class, () -> client.send(new HeartBeatReq(), null));

        try (ServerSocket platform = new ServerSocket(0)) {
            client.setPort(platform.getLocalPort());
            client.send(new HeartBeatReq(), null);
            // send() connects first, and accept() takes that connection from the backlog, so the
            // client already counts as connected.
            Socket peer = platform.accept();
            assertTrue(client.isConnected());
            // the platform hangs up
            peer.close();
            // Closing the peer's end must be noticed by the client without another send.
            Idle.until("the hang-up noticed", () -> !client.isConnected());
        }
    }

    @Test
    public void updateNativeOffersTheStorePage() {
        MainHomeActivity home = Robolectric.setupActivity(MainHomeActivity.class);
        ((JsInteration) shadowOf((WebView) home.findViewById(R.id.wv_content)).getJavascriptInterface("emp"))
                .postMessage("{\"action\":\"updateNative\"}");
        // The page action shows its dialog through the main looper, so the looper is idled before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog's confirm button uses the id btn_logout_confirm, and pressing it opens the
        // store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_confirm).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.solrodor.xueche.emp", store.getDataString());
    }
}
