/*
 * Plain JUnit tests of DataTypeUtil parsers and bit helpers. A route file made of a BusLineHead
 * followed by BusLineBody points is read in chunks by FileUtils and parsed into LatLng points; a
 * student position reply built by reply is parsed into UdpStuBean items, and short, corrupt or
 * null replies must give an empty list. The last test checks binary string conversion and UTF-8
 * decoding of zero-padded bytes.
 */
package com.solrodor.xueche.emp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;
import com.solrodor.xueche.emp.module.requestAttribute.BusLineBody;
import com.solrodor.xueche.emp.module.requestAttribute.BusLineHead;
import com.solrodor.xueche.emp.module.responseAttribute.UdpStuBean;
import com.solrodor.xueche.emp.udp.ByteArrayUtils;
import com.solrodor.xueche.emp.udp.PacketEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataTypeUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] point(double lat, double lng) {
        BusLineBody body = new BusLineBody();
        // Degrees are scaled by a million and truncated toward zero, which is why the assertions
        // compare with a 1e-6 tolerance.
        body.setLatitude((long) (lat * 1e6));
        body.setLongitude((long) (lng * 1e6));
        return body.generateBytes();
    }

    @Test
    public void routeFileReadsBackAsItsPoints() throws IOException {
        BusLineHead head = new BusLineHead();
        head.setSchoolNo(12);
        head.setJugeNo(34);
        // trainingNums 2 matches the two points written after the head.
        head.setTrainingNums(2);
        File file = tmp.newFile("route.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.generateBytes());
            out.write(point(31.933590, 118.873970));
            out.write(point(31.932747, 118.874114));
        }

        List<LatLng> points = DataTypeUtil.parseBusLinePositions(FileUtils.readFileChunks(file.getPath(), new ArrayList<byte[]>()));

        assertEquals(2, points.size());
        assertEquals(31.933590, points.get(0).latitude, 1e-6);
        assertEquals(118.874114, points.get(1).longitude, 1e-6);
        // Null input gives an empty list rather than an exception.
        assertTrue(DataTypeUtil.parseBusLinePositions(null).isEmpty());
    }

    /**
     * Arguments come in groups of three, id then longitude then latitude, each as longToBytes; the
     * head is two zero bytes, 12, 34 and the item byte count as a short, and head and items each
     * get their own checksum.
     */
    private static byte[] reply(long... idLngLat) {
        byte[] items = new byte[0];
        for (int i = 0; i < idLngLat.length; i += 3) {
            items = ByteArrayUtils.concat(items, ByteArrayUtils.concat(PacketEncoder.longToBytes(idLngLat[i]),
                    ByteArrayUtils.concat(PacketEncoder.longToBytes(idLngLat[i + 1]), PacketEncoder.longToBytes(idLngLat[i + 2]))));
        }
        byte[] head = ByteArrayUtils.concat(new byte[] {0, 0}, ByteArrayUtils.concat(PacketEncoder.longToBytes(12),
                ByteArrayUtils.concat(PacketEncoder.longToBytes(34), PacketEncoder.shortToBytes(items.length))));
        return ByteArrayUtils.concat(PacketEncoder.appendChecksum(head), PacketEncoder.appendChecksum(items));
    }

    @Test
    public void studentPositionsParseFromThePeersReply() {
        // The id 4000000000 is beyond int range, so it checks ids are read as unsigned or long
        // values without sign loss.
        List<UdpStuBean> students = DataTypeUtil.parseStuPositions(reply(7, 118873970, 31933590, 4000000000L, 118874114, 31932747));

        assertEquals(2, students.size());
        assertEquals(7, students.get(0).getStuId());
        // The raw longitude 118873970 comes back as 118.873970 degrees, divided by a million.
        assertEquals(118.873970, students.get(0).getLog(), 1e-6);
        assertEquals(31.933590, students.get(0).getLat(), 1e-6);
        assertEquals(4000000000L, students.get(1).getStuId());
    }

    @Test
    public void shortOrCorruptRepliesGiveNoStudents() {
        byte[] good = reply(7, 118873970, 31933590);
        byte[] corrupt = good.clone();
        // Flipping one bit in an otherwise valid reply must make a checksum fail and yield no
        // students.
        corrupt[20] ^= 1;
        assertTrue(DataTypeUtil.parseStuPositions(corrupt).isEmpty());
        // Three bytes are too short to hold a head, and dropping the last two bytes cuts the reply
        // short; both give an empty list.
        assertTrue(DataTypeUtil.parseStuPositions(new byte[] {0, 0, 1}).isEmpty());
        assertTrue(DataTypeUtil.parseStuPositions(java.util.Arrays.copyOf(good, good.length - 2)).isEmpty());
        assertTrue(DataTypeUtil.parseStuPositions(null).isEmpty());
    }

    @Test
    public void statusBitsReadMostSignificantFirst() {
        // The most significant bit comes first: 0x81 gives "10000001", and "0101" reads back as 5.
        assertEquals("10000001", DataTypeUtil.byteToBinaryString((byte) 0x81));
        assertEquals(5, DataTypeUtil.binaryStringToByte("0101"));
        // Trailing zero bytes do not appear in the decoded string.
        assertEquals("京A", DataTypeUtil.bytesToUtf8String(new byte[] {(byte) 0xE4, (byte) 0xBA, (byte) 0xAC, 'A', 0, 0}));
    }
}
