/*
 * Byte-array helpers: joining two arrays, copying a range clipped to the array's end, decoding 1,
 * 2 or 4 bytes as a little-endian int, reading a byte as unsigned, and finding a byte sequence.
 * indexOf is indexOfFrom started at position 0.
 */
package com.solrodor.android.adtslibrary.comm.bytes;

public class ByteArrays {
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        for (int i = 0; (i < a.length) && (a != null); i++) {
            result[i] = a[i];
        }
        for (int i = 0; (i < b.length) && (b != null); i++) {
            result[(a.length + i)] = b[i];
        }
        return result;
    }

    public static byte[] subBytes(byte[] bytes, int offset, int length) {
        // With 5 bytes, offset 3 and length 4, only 2 bytes are copied. An offset past the end
        // yields an empty array.
        if (bytes.length - offset < length) {
            length = bytes.length - offset;
        }
        if (length < 0) {
            length = 0;
        }
        byte[] newbs = new byte[length];
        for (int i = 0; i < length; i++) {
            newbs[i] = bytes[(i + offset)];
        }
        return newbs;
    }

    // Little-endian conversion.
    public static int bytesToInt(byte[] data) {
        // Only lengths 1, 2 and 4 are decoded, with byte 0 least significant: {0x34,0x12} gives
        // 0x1234 (4660). Any other length gives -1.
        if (data.length == 1) {
            return unsignedByte(data[0]);
        }
        if (data.length == 2) {
            return (data[1] & 0xFF) << 8 | (data[0] & 0xFF) << 0;
        }
        if (data.length == 4) {
            return (data[3] & 0xFF) << 24 | (data[2] & 0xFF) << 16 | (data[1] & 0xFF) << 8 | (data[0] & 0xFF) << 0;
        }
        return -1;
    }

    public static int unsignedByte(byte b) {
        int rc = b;
        // A negative byte is shifted into 0..255, e.g. (byte)0xF0 is -16 and becomes 240.
        if (rc < 0) {
            rc += 256;
        }
        return rc;
    }

    public static int indexOf(byte[] t, byte[] s) {
        return indexOfFrom(0, t, s);
    }

    public static int indexOfFrom(int pos, byte[] t, byte[] s) {
        // Returns the first index at or after pos where all of s matches. Null or empty arrays, or
        // s longer than t, give -1.
        if ((t == null) || (t.length == 0) || (s == null) || (s.length == 0) || (t.length < s.length)) {
            return -1;
        }
        for (int i = pos; i <= t.length - s.length; i++) {
            boolean sign = true;
            for (int j = 0; j < s.length; j++) {
                if (t[(i + j)] != s[j]) {
                    sign = false;
                    break;
                }
            }
            if (sign) {
                return i;
            }
        }
        return -1;
    }
}
