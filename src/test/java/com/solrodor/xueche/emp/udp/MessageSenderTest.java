/*
 * Exercises the UDP side of MessageSender against the bus server from Replacements. One case runs
 * a ReceiveLoop that sends the login packet and waits for a 1003 reply holding two student
 * positions. The other sends one location fix and polls until the server has recorded it. Before
 * each case, a saved login points both UDP ports at that server.
 */
package com.solrodor.xueche.emp.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.solrodor.xueche.emp.module.responseAttribute.UdpStuBean;
import com.solrodor.xueche.emp.module.responseAttribute.RespLoginBody;
import com.solrodor.xueche.emp.utils.AppPrefs;
import com.solrodor.xueche.emp.utils.DataTypeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.AppTestRunner;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class MessageSenderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts the local servers the saved login below points at.
     */
    private final Replacements servers = Replacements.start();

    @Before
    public void loggedIn() {
        servers.reset();
        RespLoginBody body = new RespLoginBody();
        body.setSchoolId("1001");
        body.setEmployeeId("601");
        body.setUdpIp("127.0.0.1");
        // The message and data ports both go to the one bus server, so login, position requests
        // and location reports all reach the same peer.
        body.setUdpMsgPort(String.valueOf(servers.bus.port()));
        body.setUdpDataPort(String.valueOf(servers.bus.port()));
        // MessageSender reads the address and ports from this saved login rather than taking them
        // as arguments.
        AppPrefs.saveLoginInfo(context, "13800000001", "123456", body, null);
    }

    @Test
    public void positionRequestLoopBringsStudentPositions() throws Exception {
        final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        HandlerThreadless handler = new HandlerThreadless(replies);
        // The login packet is built with the same handler that receives the replies.
        ReceiveLoop loop = new ReceiveLoop("127.0.0.1", servers.bus.port(), handler,
                MessageSender.buildLoginPacket(context, handler), 100);
        new Thread(loop).start();
        try {
            // Waits at most ten seconds for the first 1003 payload. A null result fails the next
            // assertion rather than hanging the test.
            byte[] reply = replies.poll(10, TimeUnit.SECONDS);
            assertNotNull(reply);
            // The bus server answers with two students, the first with id 9001 at latitude
            // 31.9332.
            List<UdpStuBean> students = DataTypeUtil.parseStuPositions(reply);
            assertEquals(2, students.size());
            assertEquals(9001, students.get(0).getStuId());
            assertEquals(31.9332, students.get(0).getLat(), 1e-6);
        } finally {
            // The loop is stopped in finally, so its thread does not outlive a failed assertion.
            loop.stop();
        }
    }

    @Test
    public void locationReachesThePeer() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(31.933590);
        fix.setLongitude(118.873970);
        // The bearing 90 is passed separately from the fix and comes back as the third recorded
        // value.
        MessageSender.sendLocationMessage(context, new BDLocation(fix), 90f);

        // Sending happens off the test thread, so the test polls every 50 ms for up to ten
        // seconds. If nothing arrives, get(0) fails.
        long end = System.currentTimeMillis() + 10_000;
        while (servers.bus.locations.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The bus server stores each location as longitude, latitude, bearing.
        double[] location = servers.bus.locations.get(0);
        assertEquals(118.873970, location[0], 1e-6);
        assertEquals(31.933590, location[1], 1e-6);
        assertEquals(90.0, location[2], 1e-9);
    }

    /** A handler that hands message 1003 on without a looper turn. */
    private static class HandlerThreadless extends Handler {
        private final LinkedBlockingQueue<byte[]> replies;

        HandlerThreadless(LinkedBlockingQueue<byte[]> replies) {
            // A Handler needs a looper to be built, but the override below never queues anything
            // on it.
            super(Looper.getMainLooper());
            this.replies = replies;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // Only what 1003 is collected. Other messages are dropped, and true still tells the
            // sender they were accepted.
            if (msg.what == 1003) {
                replies.add((byte[]) msg.obj);
            }
            return true;
        }
    }
}
