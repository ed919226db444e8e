/*
 * Subscribes to one vehicle through SubscriptionManager, which sends the request over the device
 * platform TCP adapter. The decoded device reports are then handed to the data listener as they
 * arrive. The test checks that the subscribe frame reaches the platform stub and that the first
 * report's fields are decoded. It also checks that the next report moves on from the base point.
 */
package com.solrodor.xueche.emp.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrodor.xueche.emp.tcp.adapter.DevicePlatformTCPAdapterImpl;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.AppTestRunner;
import stubs.Replacements;

@RunWith(AppTestRunner.class)
public class SubscriptionManagerTest {

    @After
    public void close() {
        // The subscription timer and the platform connection are singletons, so both are stopped
        // after each test to keep them from running into the next.
        SubscriptionManager.getInstance().stopTimer();
        DevicePlatformTCPAdapterImpl.getInstance().close();
    }

    @Test
    public void subscribingDeliversTheVehiclesReports() throws Exception {
        final LinkedBlockingQueue<DeviceReport> reports = new LinkedBlockingQueue<>();
        // Reports are collected in a blocking queue, so the test can wait for each one with a
        // timeout.
        SubscriptionManager.getInstance().setDataListener(reports::add);
        SubscribeReq req = new SubscribeReq();
        req.setDeviceNo("");
        req.setSubscribeDeviceNum(1);

        SubscriptionManager.getInstance().subscribe(req);

        // poll waits up to ten seconds and returns null on timeout, which the assertNotNull turns
        // into a failure.
        DeviceReport first = reports.poll(10, TimeUnit.SECONDS);
        assertNotNull(first);
        // The first frame the platform stub receives has message id 0x0113, the subscribe request.
        assertEquals(0x0113, (int) Replacements.start().platform.received.get(0));
        assertEquals("V001", first.getDeviceNo());
        assertEquals(9001, first.getStudentId());
        assertEquals("科目二场地", first.getSceneName());
        assertEquals(1, first.getGear());
        assertEquals(12, first.getSpeed());
        assertEquals("起步停车", first.getRemark());
        assertTrue(first.isOnline());
        assertTrue(first.isBrakeOn());
        assertTrue(first.isGpsValid());
        assertFalse(first.isBraking());
        // The first report sits at the base point, so its longitude is 0 within 0.001.
        assertEquals(0f, first.getLongitude(), 1e-3);

        DeviceReport second = reports.poll(10, TimeUnit.SECONDS);
        assertEquals(2, second.getGear());
        assertEquals(Long.valueOf(30205), second.getTimestamps().get(0));
        // The second report moves away from the base point, so longitude or altitude is no longer
        // zero.
        assertTrue("moved from the base point", second.getLongitude() != 0f || second.getAltitude() != 0f);
    }
}
