package com.solrodor.xueche.emp.utils;

import com.baidu.mapapi.model.LatLng;
import com.solrodor.android.adtslibrary.comm.bytes.ByteArrays;
import com.solrodor.android.adtslibrary.comm.bytes.ByteConverter;
import com.solrodor.xueche.emp.module.responseAttribute.UdpStuBean;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers of the route files, the vehicle reports and the bus peer's replies.
 */
public class DataTypeUtil {
    /** The bus peer's reply head: [00 00][schoolId][employeeId][len], then its xor byte. */
    private static final int STU_HEAD_LENGTH = 12;
    private static final int STU_ITEM_LENGTH = 12;

    public static byte[] concatBytes(byte[] a, byte[] b) {
        return ByteArrays.concat(a, b);
    }

    public static byte[] intToOneByte(int value) {
        return ByteConverter.intToByte(value);
    }

    public static byte[] intToTwoBytes(int value) {
        return ByteConverter.shortToBytes(value);
    }

    public static byte[] longToFourBytes(long value) {
        return ByteConverter.longToBytes(value);
    }

    public static byte[] copyPayload(byte[] data, int length) {
        return ByteConverter.subBytes(data, 0, length);
    }

    /** Eight characters '0'/'1', most significant bit first. */
    public static String byteToBinaryString(byte b) {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            sb.append((b >> i) & 1);
        }
        return sb.toString();
    }

    /** The value of a string of '0'/'1' characters (at most 8). */
    public static byte binaryStringToByte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }

    /** UTF-8 text of the bytes without their trailing zero padding. */
    public static String bytesToUtf8String(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /**
     * The points of a route file read in chunks (FileUtils.readFileChunks): the first chunk is the
     * head; each later 8-byte chunk is latitude and longitude x 1e6, big-endian.
     */
    public static List<LatLng> parseBusLinePositions(List<byte[]> chunks) {
        List<LatLng> points = new ArrayList<>();
        if (chunks == null) {
            return points;
        }
        for (int i = 0; i < chunks.size(); i++) {
            byte[] chunk = chunks.get(i);
            if (i == 0 || chunk == null || chunk.length != 8) {
                continue;
            }
            ByteBuffer buffer = ByteBuffer.wrap(chunk);
            points.add(new LatLng(buffer.getInt() / 1e6, buffer.getInt() / 1e6));
        }
        return points;
    }

    /**
     * The students in a position reply of the bus peer: a 12-byte head and its xor byte, then
     * [stuId u32][lng x 1e6][lat x 1e6] per student and the xor byte of those, little-endian.
     * A reply that is short or fails a checksum gives an empty list.
     */
    public static List<UdpStuBean> parseStuPositions(byte[] data) {
        List<UdpStuBean> students = new ArrayList<>();
        if (data == null || data.length < STU_HEAD_LENGTH + 1 || xor(data, 0, STU_HEAD_LENGTH) != data[STU_HEAD_LENGTH]) {
            return students;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int length = buffer.getShort(10) & 0xffff;
        int start = STU_HEAD_LENGTH + 1;
        if (length % STU_ITEM_LENGTH != 0 || data.length < start + length + 1
                || xor(data, start, length) != data[start + length]) {
            return students;
        }
        for (int offset = start; offset < start + length; offset += STU_ITEM_LENGTH) {
            UdpStuBean bean = new UdpStuBean();
            bean.setStuId(buffer.getInt(offset) & 0xffffffffL);
            bean.setLog(buffer.getInt(offset + 4) / 1e6);
            bean.setLat(buffer.getInt(offset + 8) / 1e6);
            students.add(bean);
        }
        return students;
    }

    private static byte xor(byte[] data, int from, int length) {
        byte sum = 0;
        for (int i = from; i < from + length; i++) {
            sum ^= data[i];
        }
        return sum;
    }
}
