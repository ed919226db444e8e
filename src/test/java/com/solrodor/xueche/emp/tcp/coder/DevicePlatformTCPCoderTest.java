/*
 * Checks DevicePlatformTCPCoder both ways. On the decode side, hand-built 0112 status frames are
 * fed in, either two in one buffer or one split over two reads. On the encode side, a SubscribeReq
 * is encoded and its framing checked after the outer marks are stripped and the escapes undone.
 */
package com.solrodor.xueche.emp.tcp.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrodor.android.adtslibrary.b.Packet;
import com.solrodor.xueche.emp.tcp.TCPMessageDataType;
import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.solrodor.xueche.emp.tcp.packet.message.SubscribeReq;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import stubs.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DevicePlatformTCPCoderTest {

    /** A 0112 frame whose body is all zeros but the speed, which carries 0x7E to be escaped. */
    private static byte[] reportFrame(int speed) {
        // Index 20 is the low byte of the two-byte speed field at 19–20 in
        // DeviceStatusParserTest's layout, so the speed here stays below 256.
        byte[] body = new byte[81];
        body[20] = (byte) speed;
        // The fifth head byte carries the body length, 81, matching the array above.
        byte[] head = {0x00, 0x01, 0x12, 0x00, 81, 0x00, 0x00, 0x01};
        // The steps run in this order: join the head and body, escape, then add the marks. So only
        // the inner bytes, including a speed of 0x7E, pass through escapeBytes.
        return TCPMessageDataType.addMarkBytes(TCPMessageDataType.escapeBytes(TCPMessageDataType.uniteByte(head, body)));
    }

    @Test
    public void twoFramesInOneReadGiveTwoReports() throws Exception {
        // One buffer holds two complete frames, so decode must split them at the marks and undo
        // the escape, getting 0x7E back as the first speed.
        List<Packet> packets = new DevicePlatformTCPCoder().decode(TCPMessageDataType.uniteByte(reportFrame(0x7E), reportFrame(7)));

        assertEquals(2, packets.size());
        assertEquals(0x7E, ((DeviceReport) packets.get(0)).getSpeed());
        assertEquals(7, ((DeviceReport) packets.get(1)).getSpeed());
    }

    @Test
    public void aFrameSplitAcrossReadsIsJoined() throws Exception {
        DevicePlatformTCPCoder coder = new DevicePlatformTCPCoder();
        byte[] frame = reportFrame(9);

        // The same coder instance gets the rest of the frame on the next call. It therefore has to
        // keep the first 40 bytes between calls and report nothing until the frame is complete.
        assertTrue(coder.decode(Arrays.copyOf(frame, 40)).isEmpty());
        List<Packet> rest = coder.decode(Arrays.copyOfRange(frame, 40, frame.length));

        assertEquals(1, rest.size());
        assertEquals(9, ((DeviceReport) rest.get(0)).getSpeed());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subscribeIsFramedWithIdLengthAndSerial() throws Exception {
        SubscribeReq req = new SubscribeReq();
        req.setDeviceNo("");
        req.setSubscribeDeviceNum(1);
        // encode's result is cast to a list of frames, which is why the unchecked warning is
        // suppressed. Only the first frame is inspected.
        byte[] frame = ((List<byte[]>) new DevicePlatformTCPCoder().encode(req)).get(0);

        // The bytes between the leading and trailing mark are unescaped before any head field is
        // read.
        byte[] inner = TCPMessageDataType.restoreBytesOfEscape(Arrays.copyOfRange(frame, 1, frame.length - 1));
        assertEquals(0x7E, frame[0]);
        assertEquals("0113", TCPMessageDataType.getMessageIdByBytes(Arrays.copyOfRange(inner, 1, 3)));
        // The fifth head byte is the body length: 3 bytes for an empty device number and one
        // subscribed device.
        assertEquals(3, inner[4]);
        assertEquals(1, inner[9]);
    }
}
