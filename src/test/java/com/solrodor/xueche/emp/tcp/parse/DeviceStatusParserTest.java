/*
 * Builds an 0112 status body byte by byte and checks what DeviceStatusParser.parseBody puts in the
 * DeviceReport. The checks cover gear, status bits, item progress, terminal type, speed, student,
 * device number, the list of codes and the optional trailing scene name. A second case ends the
 * body right after the codes and expects no scene name.
 */
package com.solrodor.xueche.emp.tcp.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrodor.xueche.emp.tcp.packet.message.DeviceReport;
import com.solrodor.xueche.emp.tcp.packet.message.MessageHeader;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Calendar;

import stubs.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DeviceStatusParserTest {

    /**
     * Writes the low byte of each value, starting at index at. Characters such as 'V' go in as
     * their char codes.
     */
    private static void put(byte[] body, int at, int... values) {
        for (int i = 0; i < values.length; i++) {
            body[at + i] = (byte) values[i];
        }
    }

    /** An 0112 body with every field set, two codes and a scene name. */
    private static byte[] body(boolean withScene) {
        // The fixed fields and the code count fill bytes 0–80. Two four-byte codes bring that to
        // 89 bytes. The scene adds a length byte and three chars, giving 93.
        byte[] body = new byte[withScene ? 81 + 8 + 1 + 3 : 81 + 8];
        put(body, 0, 2);                                  // subject 2
        put(body, 5, 0x1E, 0x85, 0xEB, 0x48);             // begin 512093000 = 05-12 09:30:00
        put(body, 9, 0x30, 0b0100_0100, 0b1000_0001);     // gear 3; C: safe, braking; D: locked, brakeOn
        put(body, 16, 0b0000_0100);                       // item 2 (third) in progress: its pair 01
        put(body, 17, 0x04, 0xB0);                        // terminal type 1200 -> 12
        put(body, 19, 0x00, 0x2A);                        // speed 42
        put(body, 21, 0x01, 0x18, 0x87, 0x39, 0x70, 0x00); // longitude 118.8739700 in BCD
        put(body, 27, 0x00, 0x31, 0x93, 0x35, 0x90, 0x00); // latitude 31.9335900
        put(body, 37, 0xFF, 0xFF);                        // odometer -0.1
        put(body, 48, 0x01, 0x18, 0x87, 0x39, 0x70, 0x00); // base point = the position
        put(body, 54, 0x00, 0x31, 0x93, 0x35, 0x90, 0x00);
        put(body, 60, 0x00, 0x00, 0x23, 0x29);            // student 9001
        put(body, 64, 'V', '0', '0', '1');
        put(body, 80, 2, 0x00, 0x00, 0x75, 0x65, 0x00, 0x00, 0x75, 0xB5); // codes 30053, 30133
        if (withScene) {
            put(body, 89, 3, 'A', 'B', 'C');
        }
        return body;
    }

    @Test
    public void aStatusBodyParsesIntoTheReport() {
        // A bare MessageHeader is enough here, since every checked field comes from the body.
        DeviceReport report = (DeviceReport) new DeviceStatusParser().parseBody(new MessageHeader(), body(true));

        // The gear comes from the high nibble of byte 9: 0x30 gives 3.
        assertEquals(3, report.getGear());
        assertTrue(report.isLocked());
        assertTrue(report.isBrakeOn());
        assertTrue(report.isSafe());
        assertTrue(report.isBraking());
        assertFalse(report.isOnline());
        assertFalse(report.isPowerOn());
        // Progress pairs count from the high end of byte 16. 0b0000_0100 puts 01 in bits 3–2, the
        // third pair, and the remark is the name the parser gives that item.
        assertEquals("坡道定点停车和起步", report.getRemark());
        // Bytes 17–18 read 0x04B0 = 1200, and the report keeps 1200 / 100 = 12.
        assertEquals(12, report.getDeviceType());
        assertEquals(42, report.getSpeed());
        assertEquals(0f, report.getLongitude(), 1e-3);
        assertEquals(9001, report.getStudentId());
        assertEquals("V001", report.getDeviceNo());
        // Byte 80 gives the count, 2. Each following four bytes becomes one long, for example
        // 0x00007565 = 30053.
        assertEquals(Arrays.asList(30053L, 30133L), report.getTimestamps());
        assertEquals("ABC", report.getSceneName());
        // The begin value holds only month to second, so the parser fills in the current year. The
        // expectation is built the same way.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-05-12 09:30:00", report.getBeginTime());
    }

    @Test
    public void aBodyWithoutSceneNameLeavesItUnset() {
        // The 89-byte body stops right after the codes, so the parser must not read past them and
        // the scene name stays null.
        assertNull(((DeviceReport) new DeviceStatusParser().parseBody(new MessageHeader(), body(false))).getSceneName());
    }
}
