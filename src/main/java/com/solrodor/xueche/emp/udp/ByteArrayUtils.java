/*
 * Byte helpers for the UDP packets: joining two arrays and writing an int as four little-endian
 * bytes.
 */
package com.solrodor.xueche.emp.udp;

public class ByteArrayUtils {
    public static final String TAG = ByteArrayUtils.class.getSimpleName();

    public ByteArrayUtils() {
    }

    /**
     * Joining with an empty array gives a copy of the same length, so the callers' extra concat
     * with new byte[0] changes nothing.
     */
    public static byte[] concat(byte[] data, byte[] data_tag) {
        byte[] result = new byte[data.length + data_tag.length];

        int i;
        for(i = 0; i < data.length && data != null; ++i) {
            result[i] = data[i];
        }

        for(i = 0; i < data_tag.length && data_tag != null; ++i) {
            result[i + data.length] = data_tag[i];
        }

        return result;
    }

    // 小端序写入4字节
    public static byte[] intToBytes(int i) {
        // For example, 0x12345678 yields {0x78, 0x56, 0x34, 0x12}.
        byte[] data = new byte[4];
        data[3] = (byte)(i >> 24);
        data[2] = (byte)(i >> 16);
        data[1] = (byte)(i >> 8);
        data[0] = (byte)(i >> 0);
        return data;
    }
}
