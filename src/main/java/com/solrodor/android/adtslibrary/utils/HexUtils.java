/*
 * Renders bytes as two lowercase hex characters each, e.g. {0x0A,(byte)0xFF} gives "0aff". Null or
 * empty input returns null, not "".
 */
package com.solrodor.android.adtslibrary.utils;

public class HexUtils {
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if ((bytes == null) || (bytes.length <= 0)) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
