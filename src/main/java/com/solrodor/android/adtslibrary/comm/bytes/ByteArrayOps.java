/*
 * Byte-array helpers that render uppercase hex, join two arrays, copy a range clipped to the
 * array's end, and find the first occurrence of one byte sequence inside another. indexOf is
 * indexOfFrom started at position 0.
 */
package com.solrodor.android.adtslibrary.comm.bytes;

public class ByteArrayOps {
    public static final String toHex(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);

        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF gives 0..255, so (byte)-1 becomes "ff" rather than a sign-extended
            // value; one-digit results get a leading 0, e.g. 0x0A gives "0A". An empty array gives
            // "".
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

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
        // The length is clipped to what remains after offset: with 5 bytes, offset 3 and length 4,
        // 2 bytes are copied. An offset past the end yields an empty array.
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

    public static int indexOf(byte[] t, byte[] s) {
        return indexOfFrom(0, t, s);
    }

    public static int indexOfFrom(int pos, byte[] t, byte[] s) {
        // Null or empty arrays, or a pattern longer than the data, all give -1.
        if ((t == null) || (t.length == 0) || (s == null) || (s.length == 0) || (t.length < s.length)) {
            return -1;
        }
        // i stops at the last start where s still fits. Example: t={1,2,3,2,3}, s={2,3}, pos 2
        // gives 3.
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
